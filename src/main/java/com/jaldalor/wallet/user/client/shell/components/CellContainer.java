/*
 * Builds a cell with a header and a body by inflating a flat or a normal layout into itself, then
 * caching the header container, header title and body container. The XML constructor reads a title
 * and a flat flag from styled attributes, while the code constructor takes the flag directly and
 * sets no title. Callers fill the body through setBodyView or getBody, and setHeaderTitle shows
 * the header as it sets its text.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldalor.wallet.user.client.AppStyleables;
import com.jaldalor.wallet.user.client.shell.components.form.FormHeader;
import com.jaldalor.wallet.user.client.wallegro.R;

public class CellContainer extends RelativeLayout
{
    private RelativeLayout headerContainer = null;
    private RelativeLayout bodyContainer = null;
    private FormHeader headerTitleView = null;

    public CellContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.CellContainer, 0, 0);
        // Index 0 is read as the title and index 1 as the flat flag, which defaults to false;
        // recycle must come after these reads.
        String title = a.getString(0);
        boolean flat = a.getBoolean(1, false);
        a.recycle();

        inflateLayout(context, flat);

        // With no title, the header keeps the visibility the inflated layout gives it; only
        // setHeaderTitle forces it visible.
        if (title != null)
        {
            this.setHeaderTitle(title);
        }
    }

    public CellContainer(Context context, boolean flat)
    {
        super(context);
        inflateLayout(context, flat);
    }

    private void inflateLayout(Context context, boolean flat)
    {
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (flat)
            inf.inflate(R.layout.ui_component_flat_cell_container, this, true);
        else
            inf.inflate(R.layout.ui_component_cell_container, this, true);

        // These lookups need the inflate above to have run first, since both layouts must supply
        // the same three ids.
        headerContainer = (RelativeLayout) findViewById(R.id.layout_component_cell_header_container);
        headerTitleView = (FormHeader) findViewById(R.id.layout_component_cell_header_title);
        bodyContainer = (RelativeLayout) findViewById(R.id.layout_component_cell_body_container);
    }

    public RelativeLayout getBody()
    {
        return bodyContainer;
    }

    /**
     * Adds the specified view to the body of the cell.
     *
     * @param bodyView The view to insert into the body
     */
    public void setBodyView(View bodyView)
    {
        // Replaces rather than appends: earlier body content is removed first, so after this call
        // the body holds just this view.
        bodyContainer.removeAllViews();
        bodyContainer.addView(bodyView);
    }

    /**
     * Sets the cell title.
     *
     * @param title The title
     */
    public void setHeaderTitle(String title)
    {
        headerContainer.setVisibility(View.VISIBLE);
        headerTitleView.setHeaderTitle(title);
    }

}
