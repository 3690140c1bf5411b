/*
 * Shows the expert-team page inside the shared title layout. launch opens it, initViews inflates
 * the content, and initListeners hides the right title button and sets the title. initEvents makes
 * the left title area close the page.
 */
package cn.evlalia.core.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.TitleActivity;

/**
 * 专家团 </br>
 */
public class DoctorActivity extends TitleActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DoctorActivity.class));
    }

    @Override
    protected void initViews() {
        // A null parent means the inflated root's layout params are not applied until addView
        // attaches it.
        super.addView(View.inflate(this, R.layout.activity_doctor, null));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle2(getString(R.string.doctor_introduction_title));
    }

    @Override
    protected void initEvents() {
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
