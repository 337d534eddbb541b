/*
 * Checkbox preference whose summary text is aligned to the end edge when the configuration uses
 * right-to-left layout.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.util.AppUtils;

public class WalletCheckBoxPreference extends CheckBoxPreference
{
    private Configuration configuration = null;

    public WalletCheckBoxPreference(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // Kept so onCreateView can check the layout direction.
        this.configuration = getContext().getResources().getConfiguration();
    }

    @SuppressLint("NewApi")
    @Override
    protected View onCreateView(final ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        // flip for rtl devices
        if (AppUtils.isJellyBeanMr1OrLater() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            TextView summaryTextView = (TextView) view.findViewById(android.R.id.summary);
            if (summaryTextView != null)
            {
                // END resolves against the layout direction rather than a fixed left or right
                // side.
                summaryTextView.setGravity(Gravity.END);
            }
        }
        return view;
    }
}
