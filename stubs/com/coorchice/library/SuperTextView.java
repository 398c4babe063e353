// Stand-in for the SuperTextView library (com.coorchice.library), which no registry serves.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView drawn plainly on a GradientDrawable background: a solid fill and a stroke (one dp
 * wide by default) whose colours the code sets.
 */
public class SuperTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int solid = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                context.getResources().getDisplayMetrics()));
        // A background given in the layout stays until the code sets a colour.
        if (getBackground() == null) {
            applyShape();
        }
    }

    public int getSolid() {
        return solid;
    }

    /** Fills the background with this colour. */
    public void setSolid(int color) {
        solid = color;
        applyShape();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Draws the border in this colour. */
    public void setStrokeColor(int color) {
        strokeColor = color;
        applyShape();
    }

    private void applyShape() {
        shape.setColor(solid);
        shape.setStroke(strokeWidth, strokeColor);
        if (getBackground() != shape) {
            setBackground(shape);
        } else {
            invalidate();
        }
    }
}
