/*
 * Activity that shows a network error layout; start() launches it from a given context, and
 * tapping the refresh text opens the network dialog from DialogUtils with this activity as its
 * context.
 */
package cn.evlalia.core.ui.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * desc: 网络异常页面
 */

public class NetWorkExceptionActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NetWorkExceptionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_exception);
        findViewById(R.id.tv_refresh_net_work).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // NetWorkExceptionActivity.this is needed because plain this is the anonymous
                // listener, not a Context.
                DialogUtils.showNetworkDialog(NetWorkExceptionActivity.this);
            }
        });
    }
}
