/*
 * Draws the letters A to Z in equal rows down a vertical strip and reports which letter a finger
 * is over. onSizeChanged caches the size and the row height that both onDraw and onTouchEvent rely
 * on. Touch handling updates selectedIndex and notifies the listener only when the row changes. It
 * then invalidates the view so the selected letter is redrawn in the highlight colour.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

public class QuickIndexView extends View {
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public QuickIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QuickIndexView(Context context) {
        this(context, null);
    }

    private Paint paint; //给控件绘制颜色用

    /**
     * 绘制控件颜色初始化
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is whatever ToastUtils2.toPx returns for 10. Centre alignment makes the x
        // passed to drawText the middle of each letter.
        paint.setTextSize(ToastUtils2.toPx(10.0F));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float viewWidth;  //这个控件的宽
    private float viewHeight;  //这个控件的高
    private float letterHeight;

    /**
     * 获取控件高度宽度就是在这里有用
     *
     * @param w 控件宽度
     * @param h 控件高度
     * @param o 原宽度
     * @param x 原高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int o, int x) {
        super.onSizeChanged(w, h, o, x);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Each letter gets an equal share of the height; a 520 px view gives 20 px rows.
        letterHeight = viewHeight / letters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            //计算出来的text高就是baseline，就是offset
            float letterY = (letterHeight / 2) + measureTextHeight(letter) / 2 + letterHeight * i;
            paint.setColor(i == selectedIndex ? getResources().getColor(R.color.primary_blue_2b) : Color.BLACK);
            drawLetter(canvas, letter, letterY);

            //画出每一个字母
            //x就是宽度中的一半
        }
    }

    /**
     * 测量字母的高度
     *
     * @param letter 字母
     * @return 字母高 px
     */
    private int measureTextHeight(String letter) {
        Rect bounds = new Rect();//边框
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        //返回高
        return bounds.height();
    }

    private void drawLetter(Canvas canvas, String letter, float letterY) {
        canvas.drawText(letter, viewWidth / 2, letterY, paint);
    }

    private float touchY;
    //当前选中的字母位置
    private int selectedIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Lifting the finger or a cancelled gesture clears the highlight and tells the listener the touch ended.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (listener != null) {
                    listener.onTouchReleased();
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                // Truncating to int maps y = 45 with 20 px rows to index 2, letter C. A y slightly
                // above the top, such as -10, truncates to 0. Points further above, or below the
                // last row, give indexes that the range check rejects.
                int index = (int) (touchY / letterHeight);
                //解决应条目多次调用onTouchEvent的问题
                if (index != selectedIndex) {
                    // An out-of-range index is still stored, so no letter is highlighted while the
                    // finger is outside the rows.
                    selectedIndex = index;

                    //保证数组的角标不要越界
                    if (selectedIndex >= 0 && selectedIndex < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[selectedIndex]);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Redraws on every event so the highlight follows the touch or disappears after release.
        invalidate();
        // Returning true keeps the later MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private OnTouchLetterChangeListener listener;

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChanged(String str);

        void onTouchReleased();
    }
}
