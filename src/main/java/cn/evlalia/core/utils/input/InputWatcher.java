package cn.evlalia.core.utils.input;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a form's submit button enabled only while every watched field holds text; a disabled
 * button is shown half transparent.
 */
public class InputWatcher implements TextWatcher {

    private final Activity activity;
    private final TextView submitView;
    private final List<EditText> fields = new ArrayList<>();

    public InputWatcher(Activity activity, TextView submitView) {
        this.activity = activity;
        this.submitView = submitView;
    }

    /** Adds fields that must not be empty, and updates the button at once. */
    public void watch(EditText... editTexts) {
        for (EditText editText : editTexts) {
            fields.add(editText);
            editText.addTextChangedListener(this);
        }
        update();
    }

    private void update() {
        if (activity.isFinishing()) {
            return;
        }
        boolean filled = true;
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                filled = false;
                break;
            }
        }
        submitView.setEnabled(filled);
        submitView.setAlpha(filled ? 1f : 0.5f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
