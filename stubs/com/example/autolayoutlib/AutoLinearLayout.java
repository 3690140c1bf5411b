// Stand-in for AutoLayout's AutoLinearLayout (com.example.autolayoutlib), which is not served: a
// LinearLayout whose children are scaled from the design size to the screen when it is inflated
// (see utils.AutoLayoutHelper).
package com.example.autolayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.autolayoutlib.utils.AutoLayoutHelper;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            AutoLayoutHelper.autoSize(getChildAt(i));
        }
    }
}
