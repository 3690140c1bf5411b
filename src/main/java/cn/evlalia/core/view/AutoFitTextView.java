/*
 * TextView that shrinks its text size until one measured line fits the view's width minus padding.
 * The size from XML becomes the upper bound and a styled attribute gives the lower bound. Each
 * text change, and each width change, reruns a binary search over that range. The search measures
 * with a scratch Paint copied from the view's own.
 */
package cn.evlalia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.evlalia.core.R;

public class AutoFitTextView extends AppCompatTextView {
    private Paint paint = new Paint();
    private float minTextSize;
    private float maxTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView,
            defStyle, 0);
        // Index 0 of the styleable array is the minimum size, defaulting to 10 px when unset.
        minTextSize = a.getDimension(0, 10);
        a.recycle();
        // Read after super has applied the XML size, so the starting size becomes the upper search
        // bound.
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 自适应调节字体大小
     */
    private void fitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        // Example: width 300 with 16 px padding on each side gives targetWidth 268.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

        // 从当前显示的字体大小向下查找测量，小于给定的文字的边框宽度
        paint.set(this.getPaint());
        paint.setTextSize(maxTextSize);
        float size = paint.measureText(text);

        if (size <= targetWidth) {
            // 宽度足够，直接显示
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }

        // 对字体大小进行再次计算．
        float low = minTextSize;
        float high = maxTextSize;
        // The loop stops when the bounds are within half a pixel. low is always minTextSize or a
        // size measured narrower than targetWidth, so minTextSize is kept even when text still
        // overflows at that size.
        while (high - low > 0.5f) {
            float value = (high + low) / 2;
            paint.setTextSize(value);
            // 测量字体
            float width = paint.measureText(text);
            if (width >= targetWidth) {
                high = value;

            } else {
                low = value;

            }
        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // getWidth() is 0 before the first layout, so fitText returns early here and onSizeChanged
        // does the fitting once a width exists.
        fitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitText(this.getText().toString(), w);
        }
    }
}
