package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * Replacement for the auto-layout library's RelativeLayout: the px sizes and margins its children
 * declare are design units, scaled to this screen by AutoLayout.getUnitSize().
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = super.generateLayoutParams(attrs);
        float unit = AutoLayout.getUnitSize();
        if (lp.width > 0) lp.width = Math.round(lp.width * unit);
        if (lp.height > 0) lp.height = Math.round(lp.height * unit);
        lp.setMargins(Math.round(lp.leftMargin * unit), Math.round(lp.topMargin * unit),
                Math.round(lp.rightMargin * unit), Math.round(lp.bottomMargin * unit));
        return lp;
    }
}
