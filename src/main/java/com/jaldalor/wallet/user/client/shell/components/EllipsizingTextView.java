package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that ends a text cut off at its line limit with an ellipsis.
 */
public class EllipsizingTextView extends TextView
{
    public EllipsizingTextView(Context context)
    {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
