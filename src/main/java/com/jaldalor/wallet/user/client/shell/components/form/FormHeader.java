/*
 * Compound view that inflates a header layout into itself and shows one line of text in its
 * TextView. The text is read from index 0 of the AppStyleables.FormHeader attribute array in the
 * layout XML, and setHeaderTitle can replace it later. On API 17 and above, the text's layout and
 * text direction follow the locale.
 */
package com.jaldalor.wallet.user.client.shell.components.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.AppStyleables;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

public class FormHeader extends RelativeLayout {

    private String headerText = null;
    private TextView headerView = null;

    @SuppressLint("NewApi")
    public FormHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById call below can reach text_form_header.
        inflater.inflate(R.layout.ui_component_form_header, this, true);

        // Get header view
        headerView = (TextView) findViewById(R.id.text_form_header);

        // Get styled attributes
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppStyleables.FormHeader, 0, 0);

        // Get text from styled attributes
        headerText = styledAttributes.getString(0);

        // Styled attributes is no longer needed
        styledAttributes.recycle();

        // Set text
        headerView.setText(headerText);

        // Set text direction
        if (AppUtils.isJellyBeanMr1OrLater()) {
            // These setters exist only from API 17, which is why the version check and the NewApi
            // suppression are there.
            headerView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            headerView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    /**
     * Changes only the shown text; the headerText field keeps the value read from the attributes.
     */
    public void setHeaderTitle(String title) {
        headerView.setText(title);
    }
}
