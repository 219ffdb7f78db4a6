/*
 * A LinearLayout that adds no behavior; its three constructors pass straight to LinearLayout so it
 * can be created in code or from XML.
 */
package com.ixrelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TyLinearLayout extends LinearLayout {
    public TyLinearLayout(Context context) {
        super(context);
    }

    public TyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
