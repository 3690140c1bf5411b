/*
 * An EditText that moves the cursor to the end of its text after every touch; each constructor
 * installs the same touch listener, so inflated and code-built instances behave alike.
 */
package cn.evlalia.core.ui.common.custom_edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CursorEditText extends AppCompatEditText {
    public CursorEditText(Context context) {
        super(context);
        setupTouchListener();
    }

    public CursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public CursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The widget handles the touch first, so focus and its own caret placement still
                // happen, and then the caret is moved to the end; returning true consumes the
                // event so the default handling does not run a second time.
                v.onTouchEvent(event);
                CursorEditText.this.setSelection(CursorEditText.this.getText().length());
                return true;
            }
        });
    }
}
