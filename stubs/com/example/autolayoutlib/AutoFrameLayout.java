// Stand-in for AutoLayout's AutoFrameLayout (com.example.autolayoutlib), which is not served: a
// FrameLayout whose children are scaled from the design size to the screen when it is inflated
// (see utils.AutoLayoutHelper).
package com.example.autolayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.autolayoutlib.utils.AutoLayoutHelper;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
