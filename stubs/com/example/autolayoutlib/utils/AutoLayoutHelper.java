// Stand-in for AutoLayout's auto-size calls (com.example.autolayoutlib.utils.AutoLayoutHelper), which
// are not served: scales a view tree's sizes, margins, paddings and text sizes from the design size
// to the screen (see AutoLayoutConfig), each view once. adapt, adjust, auto, autoSize, scaleView and
// applyAutoLayout are that one call under the names the app uses. Made for one view, a helper
// scales that view's tree once the view is attached to a window.
package com.example.autolayoutlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.autolayoutlib.config.AutoLayoutConfig;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoLayoutHelper {

    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public AutoLayoutHelper(final View view) {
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

    public static void autoSize(View view) {
        if (view == null) {
            return;
        }
        float scale = AutoLayoutConfig.getInstance().getScale(view.getContext());
        if (scale != 1f) {
            scaleTree(view, scale);
        }
    }

    public static void adapt(View view) {
        autoSize(view);
    }

    public static void adjust(View view) {
        autoSize(view);
    }

    public static void auto(View view) {
        autoSize(view);
    }

    public static void scaleView(View view) {
        autoSize(view);
    }

    public static void applyAutoLayout(View view) {
        autoSize(view);
    }

    public static void adaptLayout(View view) {
        autoSize(view);
    }

    private static void scaleTree(View view, float scale) {
        if (SCALED.add(view)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    params.width = Math.round(params.width * scale);
                }
                if (params.height > 0) {
                    params.height = Math.round(params.height * scale);
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                            Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
                }
                view.setLayoutParams(params);
            }
            view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                    Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i), scale);
            }
        }
    }
}
