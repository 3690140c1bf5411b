/*
 * Shows a fixed row of single-character boxes for a verification code, sized and styled from XML
 * attributes read once in the constructor. Callers put characters in with setCharAt and remove
 * them with deleteLast; the view takes no input of its own. When the last box gets text, getResult
 * joins all boxes in order and passes the string to the finish listener.
 */
package cn.evlalia.core.ui.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

public class UserVerificationCodeView extends LinearLayout {

    public enum InputType {
        NUMBER, NUMBERPASSWORD, TEXT, TEXTPASSWORD
    }

    private Context context;

    private int codeLength;// 密码位数

    private int itemWidth;

    private int itemHeight;

    private int textColor;

    private float textSize;

    private int itemBackground;

    /**
     * Time of the last accepted deletion in milliseconds; deleteLast ignores calls that come
     * within 100 ms of it.
     */
    private long lastDeleteTime = 0;

    private OnCodeFinishListener listener;

    public UserVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Values are read by index from the VerificationCodeView styleable, each with a default
        // used when the attribute is unset: 4 boxes, 120 px width and height, black text, 12 px
        // text and no background.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        codeLength = a.getInteger(4, 4);
        a.getInt(3, InputType.NUMBER.ordinal());
        itemWidth =
                a.getDimensionPixelSize(7, 120);
        itemHeight =
                a.getDimensionPixelSize(2, 120);

        textColor = a.getColor(5, Color.BLACK);
        // Read as a pixel size and later applied with COMPLEX_UNIT_PX, so it is not scaled again.
        textSize = a.getDimensionPixelSize(6, 12);
        itemBackground = a.getResourceId(0, 0);
        // The TypedArray is recycled once every field is read, and createItems runs only after
        // that so every box sees the final values.
        a.recycle();
        createItems();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Creates one TextView per code character.
     */
    @SuppressLint("ResourceAsColor")
    private void createItems() {
        for (int i = 0; i < codeLength; i++) {
            TextView codeItem = new TextView(context);
            codeItem.setCursorVisible(false);
            styleItem(codeItem, i);
            addView(codeItem);
        }
    }

    /**
     * Lays out one box with a fixed size from the attributes, a dp_6 margin on the left and right,
     * centred text limited to one line, and the configured background.
     */
    private void styleItem(TextView codeItem, int position) {
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        params.bottomMargin = 0;
        params.topMargin = 0;
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.CENTER;
        codeItem.setLayoutParams(params);
        codeItem.setGravity(Gravity.CENTER);
        // The id equals the index, so the boxes' ids run from 0 to codeLength-1.
        codeItem.setId(position);
        codeItem.setCursorVisible(false);
        codeItem.setIncludeFontPadding(false);
        codeItem.setMaxEms(1);
        codeItem.setTextColor(textColor);
        codeItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        codeItem.setMaxLines(1);
        codeItem.setPadding(0, 0, 0, 0);
        codeItem.setBackgroundResource(itemBackground);
    }

    /**
     * Set the character at the specified position, where index starts counting from zero.
     */
    public void setCharAt(String character, int position) {
        // Positions at or above codeLength are ignored. Completion is tested only on the last box,
        // so with 4 boxes setCharAt(x, 3) calls the listener even if earlier boxes are empty.
        if(position<codeLength){
            ((TextView) getChildAt(position)).setText(character);
            //has set all char;
            if (((TextView) getChildAt(codeLength - 1)).getText().length() > 0) {
                getResult();
            }

        }
    }

    /**
     * Clears the rightmost non-empty box, scanning from the end. Example: for boxes "1","2","",""
     * it clears index 1. A call within 100 ms of the last deletion still finds that box but leaves
     * it alone, and the early return keeps it from clearing an earlier box.
     */
    public void deleteLast() {
        long currentTime = System.currentTimeMillis();
        for (int position = codeLength - 1; position >= 0; position--) {
            TextView textView = (TextView) getChildAt(position);
            if (textView.getText().length() >= 1) {
                if (currentTime - lastDeleteTime >100){
                    textView.setText("");
                    lastDeleteTime = currentTime;
                }
                return;
            }
        }
    }


    /**
     * Joins each box's text from left to right; empty boxes add nothing, so the string can be
     * shorter than codeLength.
     */
    private void getResult() {
        StringBuilder result = new StringBuilder();
        for (int position = 0; position < codeLength; position++) {
            TextView textView = ((TextView) getChildAt(position));
            result.append(textView.getText());
        }
        if (listener != null){
            listener.onCodeFinish(result.toString());
        }
    }

    /**
     * Receives the joined code each time the last box is set while non-empty, which can happen
     * more than once.
     */
    public interface OnCodeFinishListener {
        public void onCodeFinish(String code);
    }
}
