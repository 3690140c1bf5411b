/*
 * Image view that always measures as a square, with its height forced to equal its width whatever
 * the height spec or drawable size.
 */
package com.netease.nim.uikit.business.session.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class NimSquareImageView extends AppCompatImageView {
    public NimSquareImageView(Context context) {
        super(context);
    }

    public NimSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NimSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from getDefaultSize with a zero minimum, so an EXACTLY or AT_MOST width
        // of 300 gives a 300 by 300 view, while an UNSPECIFIED width gives 0 by 0. That width is
        // then passed as an EXACTLY spec for both sides.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec)
        );
        //得到当前ImageView的宽度
        int measureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        //把当前的ImageView的宽度，同时设置给高度
        super.onMeasure(measureSpec, measureSpec);

    }
}
