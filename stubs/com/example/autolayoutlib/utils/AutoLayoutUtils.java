// Stand-in for AutoLayout's auto-size call under the name the app uses
// (com.example.autolayoutlib.utils.AutoLayoutUtils): apply = AutoLayoutHelper.autoSize.
package com.example.autolayoutlib.utils;

import android.view.View;

public class AutoLayoutUtils {

    public static void apply(View view) {
        AutoLayoutHelper.autoSize(view);
    }
}
