/*
 * Shows a title and a block of inspection text handed in through start. BaseActivity2 drives the
 * hooks: initContentView inflates and binds the layout, initData hides the right button and fills
 * the title and EditText from the Intent extras, and initListener makes the back button close the
 * screen.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ResearchInspectDetailActivity extends BaseActivity2 {

    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * Uses plain startActivity, so nothing is returned; both values travel as extras and are read
     * back in initData.
     */
    public static void start(Context context,String title,String inspectContent){
        Intent intent = new Intent(context,ResearchInspectDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("inspect_content",inspectContent);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        addView(View.inflate(this,R.layout.activity_research_inspect_detail,null));
        // Binding runs after addView so etContent can be found among the activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        hideButton(mRightButton);
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        String inspectContent = getIntent().getStringExtra("inspect_content");
        // A missing or empty extra leaves the EditText as the layout defines it.
        if(!TextUtils.isEmpty(inspectContent)){
            etContent.setText(inspectContent);
        }
    }

    @Override
    protected void initListener() {
        mBackButton.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
    }

    @Override
    protected void loadData() {

    }
}
