// Stand-in for AutoLayout's per-view helper under the obfuscated name the app uses
// (com.example.autolayoutlib.c.a_2): made for one view, it scales that view's tree once it is laid
// out in a parent (see utils.AutoLayoutHelper).
package com.example.autolayoutlib.c;

import android.view.View;

import com.example.autolayoutlib.utils.AutoLayoutHelper;

public class a_2 {

    public a_2(final View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AutoLayoutHelper.autoSize(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
