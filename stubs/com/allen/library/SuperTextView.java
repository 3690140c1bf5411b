// Stand-in for SuperTextView (com.allen.library.SuperTextView), which is not served: a label in a
// rounded outline. setShapeStrokeColor(colour) sets the outline colour and useShape() applies the
// colours and redraws the outline, as in the library. a(text) sets the label, a(colour) the text and
// outline colour, d(colour) the text colour: these three keep the obfuscated names its callers use,
// since which of the library's text setters (left, centre, right) they are is not known. The setters
// return the view for chaining.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private int textColor;
    private int strokeColor = Color.TRANSPARENT;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
    }

    public SuperTextView a(String text) {
        setText(text);
        return this;
    }

    /** Text and outline colour. */
    public SuperTextView a(int color) {
        textColor = color;
        strokeColor = color;
        return this;
    }

    /** Outline colour. */
    public SuperTextView setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Text colour. */
    public SuperTextView d(int color) {
        textColor = color;
        return this;
    }

    /** Applies the colours: the text, and a rounded 1dp outline as the background. */
    public SuperTextView useShape() {
        setTextColor(textColor);
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        outline.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics()));
        outline.setStroke((int) Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())), strokeColor);
        setBackground(outline);
        return this;
    }
}
