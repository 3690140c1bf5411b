/*
 * Shows an in-app upgrade prompt fed by the Beta upgrade API. onCreate binds the views, then
 * initViews fills the version name and feature text from Beta.getUpgradeInfo and syncs the button
 * label and progress bar with the current download task. The download listener registered in
 * initViews and the download-button click both pass tasks to updateDownloadState, so every status
 * change lands in one place. The bindings and the listener are released in onDestroy, and the back
 * key is ignored, so the screen is left from its close control.
 */
package cn.evlalia.core.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.NumberProgressBar;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * description： 弹窗更新的页面
 * <br> ---------------------------------------
 */
public class UpgradeActivity extends BaseActivity {

    @BindView(R.id.tv_update_version_name)
    TextView tvUpdateVersionName;
    @BindView(R.id.tv_update_app_content)
    TextView tvUpdateAppContent;
    @BindView(R.id.tv_complete_update_app)
    TextView tvCompleteUpdateApp;
    @BindView(R.id.npb_bar)
    NumberProgressBar npb_bar;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_app_upgrade);
        // bind must run after setContentView because it looks up views in the inflated layout; the
        // returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        npb_bar.setReachedBarHeight(30);
        npb_bar.setUnreachedBarHeight(30);
        npb_bar.setUnreachedBarColor(getResources().getColor(R.color.bg_f4f4f4));

        // A task may already exist from an earlier download, so the label and progress are synced
        // before any listener event arrives.
        updateDownloadState(Beta.getStrategyTask());
        final UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();

        // Without upgrade info the version and feature views keep the text the layout gives them.
        if (upgradeInfo != null) {
            tvUpdateVersionName.setText(upgradeInfo.versionName);
            tvUpdateAppContent.setText(upgradeInfo.newFeature);
        }

        // All three callbacks go to updateDownloadState; the failure code and message are not
        // used, so a failed task only shows what its status maps to.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                updateDownloadState(downloadTask);
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                updateDownloadState(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                updateDownloadState(downloadTask);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0, 0 turns off the enter and exit animations when the screen starts or pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views and the listener registered in initViews; after unbind the view
        // fields are null.
        unbinder.unbind();
        Beta.unregisterDownloadListener();
    }

    /**
     * 修改状态
     */
    public void updateDownloadState(final DownloadTask downloadTask) {
        // A null task is ignored and leaves the screen unchanged.
        if (downloadTask != null) {
            // Statuses 0, 4 and 5 share the start label, and statuses not listed change nothing.
            switch (downloadTask.getStatus()) {
                case 0:
                case 4:
                case 5:
                    tvCompleteUpdateApp.setText(getString(R.string.user_app_update_start));
                    break;
                case 3:
                    tvCompleteUpdateApp.setText(getString(R.string.user_app_update_ing));
                    break;
                case 2:
                    // Progress is a whole percent: 3,500,000 saved of 7,000,000 gives
                    // 100*3,500,000/7,000,000 = 50. Multiplying before dividing keeps whole-number
                    // division from truncating to 0, and the length check skips the divide when
                    // the total is zero.
                    if (downloadTask.getTotalLength() > 0) {
                        npb_bar.setProgress((int) (100 * downloadTask.getSavedLength() / downloadTask.getTotalLength()));
                    }
                    tvCompleteUpdateApp.setText(getString(R.string.user_app_update_pause));
                    break;
                case 1:
                    // Status 1 fills the bar to 100 and shows the user_app_update_now label.
                    npb_bar.setProgress(100);
                    tvCompleteUpdateApp.setText(getString(R.string.user_app_update_now));
                    if (downloadTask.getStatus() == 2) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.rl_app_version_close, R.id.tv_complete_update_app})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_app_version_close:
                // Closing cancels any running download before finishing the screen.
                Beta.cancelDownload();
                finish();
                break;
            case R.id.tv_complete_update_app:
                // The task returned by startDownload is shown at once, and later changes arrive
                // through the listener.
                updateDownloadState(Beta.startDownload());
                break;
            default:
                break;
        }
    }
}
