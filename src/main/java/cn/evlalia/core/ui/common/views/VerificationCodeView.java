/*
 * Builds one row of codeLength text boxes and lays a full-size EditText over them, with
 * transparent text and background and no cursor, so taps and keyboard input go to that field.
 * Every change to the field's text goes through afterTextChanged to showCode. showCode copies
 * character i into box i and blanks the remaining boxes. The length filter keeps the text at most
 * codeLength long, and the listener fires from showCode whenever the text length equals
 * codeLength.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * A code typed on the keyboard, one character per box. An invisible field over the boxes takes the
 * typing; when every box is filled the listener gets the code.
 * Attributes as UserVerificationCodeView (styleable VerificationCodeView).
 */
public class VerificationCodeView extends FrameLayout {

    private final LinearLayout boxes;
    private final EditText input;
    private final int codeLength;
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        int itemBackground = a.getResourceId(R.styleable.VerificationCodeView_vcv_et_bg, 0);
        // These defaults are raw pixels (120 px boxes, 48 px text) and are not scaled by density.
        int itemHeight = a.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_height, 120);
        int itemWidth = a.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_width, 120);
        codeLength = a.getInteger(R.styleable.VerificationCodeView_vcv_et_number, 6);
        int textColor = a.getColor(R.styleable.VerificationCodeView_vcv_et_text_color, Color.BLACK);
        float textSize = a.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_text_size, 48);
        a.recycle();

        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        for (int i = 0; i < codeLength; i++) {
            TextView box = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.leftMargin = margin;
            params.rightMargin = margin;
            box.setLayoutParams(params);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(textColor);
            // The size read above is already in pixels, so the unit is PX to avoid scaling it a
            // second time.
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            box.setMaxLines(1);
            if (itemBackground != 0) {
                box.setBackgroundResource(itemBackground);
            }
            boxes.addView(box);
        }
        // The boxes are added first; FrameLayout draws later children on top, so the input field
        // added below covers them.
        addView(boxes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        input = new EditText(context);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Input beyond codeLength characters is dropped, so showCode never sees more text than
        // there are boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        // MATCH_PARENT makes the field cover the whole view, so a tap anywhere on the boxes
        // focuses it.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** The characters typed so far. */
    public String getCode() {
        return input.getText().toString();
    }

    /** Empties every box. */
    public void clear() {
        // This goes through the text watcher just as typing does, so showCode blanks every box.
        input.setText("");
    }

    private void showCode(String code) {
        for (int i = 0; i < codeLength; i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Fires on every change that leaves the text at full length, so it can be called again if
        // the text is edited while full; a partial code never reaches the listener.
        if (code.length() == codeLength && listener != null) {
            listener.onCodeFinish(code);
        }
    }

    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }
}
