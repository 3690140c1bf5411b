/*
 * Lets the user edit text handed in through start and returns it trimmed as a
 * VoiceTextEditContentEvent on EventBus. loadContent fills the editor, and both the title bar's
 * back view and the system back key go through submitContent, which posts the event and finishes.
 * Every finish plays the down_in and down_out transition.
 */
package cn.evlalia.core.ui.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;

import com.netease.nim.uikit.business.session.event.VoiceTextEditContentEvent;

import org.greenrobot.eventbus.EventBus;

public class VoiceContentEditActivity extends BaseActivity2 {

    @BindView(R.id.et_content)
    EditText etContent;


    public static void start(Context context,String copyContent) {
        Intent intent = new Intent(context, VoiceContentEditActivity.class);
        intent.putExtra("edit_content", copyContent);
        context.startActivity(intent);


    }

    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.activity_voice_content_edit, null);
        addView(view);

        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        hideButton(titleButton);
        titleIcon.setVisibility(View.GONE);

        // The title bar shows a gray text action in place of the hidden button and icon.
        titleActionText.setText("收起");
        titleActionText.setTextColor(getResources().getColor(R.color.primary_gray_66));
        titleActionText.setVisibility(View.VISIBLE);

        titleExtraText.setVisibility(View.GONE);

        // Hides the keyboard first, when a focused view can supply a window token, then submits
        // the edited text.
        backView.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) backView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null) { //隐藏输入法键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            submitContent();
        });
        setTitleText("编辑内容");
    }



    @Override
    protected void initListener() {
    }


    @Override
    protected void loadContent() {
        String content = getIntent().getStringExtra("edit_content");
        etContent.setText(content);
        // Places the cursor after the last character; this needs the edit_content extra to be
        // non-null.
        etContent.setSelection(content.length());
    }



    private void submitContent() {
        // Leading and trailing whitespace is dropped before the text is posted.
        String trim = etContent.getText().toString().trim();
        EventBus.getDefault().post(new VoiceTextEditContentEvent(trim));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        submitContent();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so that every close path exits with the down_in and down_out
        // animations.
        overridePendingTransition(R.anim.down_in, R.anim.down_out);
    }

}
