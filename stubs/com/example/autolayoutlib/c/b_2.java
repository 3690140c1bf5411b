// Stand-in for AutoLayout's auto-size call under the obfuscated name the app uses
// (com.example.autolayoutlib.c.b_2): a(view) = AutoLayoutHelper.autoSize.
package com.example.autolayoutlib.c;

import android.view.View;

import com.example.autolayoutlib.utils.AutoLayoutHelper;

public class b_2 {

    public static void a(View view) {
        AutoLayoutHelper.autoSize(view);
    }
}
