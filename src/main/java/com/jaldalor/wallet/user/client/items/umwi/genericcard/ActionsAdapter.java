/*
 * List adapter for barcode format choices; each row shows a BarcodeBitmap's image and its format
 * name. It keeps its own actions list alongside ArrayAdapter's storage, and getCount, getItem and
 * getView read only its own list. Items must therefore go in through add or addAction and be
 * removed through clear, so that the two lists stay in step.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;

class ActionsAdapter extends ArrayAdapter {
    /**
     * Raw list of BarcodeBitmap entries whose order gives the row positions used by getAction.
     */
    ArrayList actions = null;

    ActionsAdapter(Context context) {
        super(context, R.layout.umwi_generic_card_actions_cell_layout);
        actions = new ArrayList();
    }

    public BarcodeBitmap getAction(int position) {
        return (BarcodeBitmap) actions.get(position);
    }

    public void addAction(BarcodeBitmap action) {
        actions.add(action);
        // Also passed to ArrayAdapter's add, which by default notifies observers so that the list
        // view redraws.
        super.add(action);
    }

    @Override
    public void add(Object action) {
        // Any object that is not a BarcodeBitmap throws ClassCastException here.
        addAction((BarcodeBitmap) action);
    }

    @Override
    public void clear() {
        super.clear();
        // The list is replaced rather than emptied, so a list read earlier from the field keeps
        // its contents.
        actions = new ArrayList();
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = null;
        TextView numberText = null;
        // A row is inflated only when no recycled view is supplied. Its two child views are cached
        // in a CardViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.umwi_generic_card_actions_cell_layout, parent, false);
            image = (ImageView) convertView.findViewById(R.id.image_formats_preview);
            numberText = (TextView) convertView.findViewById(R.id.text_formats_cell_name);
            CardViewHolder holder = new CardViewHolder();
            holder.image = image;
            holder.numberText = numberText;
            convertView.setTag(holder);
        } else {
            CardViewHolder holder = (CardViewHolder) convertView.getTag();
            image = holder.image;
            numberText = holder.numberText;
        }
        BarcodeBitmap action = getAction(position);
        image.setImageBitmap(action.getBitmap());
        numberText.setText(action.getFormat().toString());
        return convertView;
    }
}
