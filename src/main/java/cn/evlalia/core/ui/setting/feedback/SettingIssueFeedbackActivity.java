/*
 * Feedback screen with an issue text box and an email row, whose label and hint are set in code.
 * The submit button is tied to the issue box through an InputWatcher. Tapping submit checks the
 * issue text and shows the prompt string as a toast when the text is empty.
 */
package cn.evlalia.core.ui.setting.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.utils.input.InputWatcher;

public class SettingIssueFeedbackActivity extends TitleActivity implements View.OnClickListener{
    private EditText issueEdit;
    private String issueContent;
    private RelativeLayout emailLayout;
    private EditText emailEdit;
    private TextView submitButton;
    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle(R.string.menu_set_feedback);
    }

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_issue_feedback, null));
        issueEdit = (EditText)findViewById(R.id.inIssue);
        emailLayout = (RelativeLayout) findViewById(R.id.inEmail);
        ((TextView)emailLayout.findViewById(R.id.commonLeft1)).setText(getString(R.string.tv_email));
        emailEdit = (EditText)emailLayout.findViewById(R.id.commonLeft2);
        emailEdit.setHint(getString(R.string.et_email_default));
        submitButton = (TextView)findViewById(R.id.tv_finsh);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        submitButton.setOnClickListener(this);
        rl_title_left.setOnClickListener(this);
        // The watcher is given the submit button and watches only the issue box, not the email
        // field.
        InputWatcher watcher = new InputWatcher(this , submitButton);
        watcher.watch(issueEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_left:
                finish();
                break;

            case R.id.tv_finsh:

                // initScreenParams reads the issue box into issueContent on each call. For
                // example, "" gives the et_issue_content string, which is shown, and "abc" gives
                // null.
                if (initScreenParams() != null){
                    showToast(initScreenParams());
                }
                break;
        }
    }

    // Returns an error message when the issue text is empty, otherwise null
    private String initScreenParams() {
        this.issueContent = issueEdit.getText().toString();
        return TextUtils.isEmpty(issueContent) ? getString(R.string.et_issue_content) : null;
    }
}
