// Stand-in for AutoLayout's auto-size call under this other package the app imports
// (com.example.autolayoutlib.helper.AutoLayoutHelper): adaptLayout = utils.AutoLayoutHelper.autoSize.
package com.example.autolayoutlib.helper;

import android.view.View;

public class AutoLayoutHelper {

    public static void adaptLayout(View view) {
        com.example.autolayoutlib.utils.AutoLayoutHelper.autoSize(view);
    }
}
