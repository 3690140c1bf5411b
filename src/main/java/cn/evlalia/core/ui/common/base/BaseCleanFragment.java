/*
 * Base fragment that keeps the attaching context and forwards lifecycle and visibility events to
 * two analytics SDKs, VdsAgent and Umeng's MobclickAgent, then calls cancelAll on the
 * OkHttpManager singleton when destroyed. Subclasses that override these callbacks must call super
 * to keep the reporting.
 */
package cn.evlalia.core.ui.common.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import cn.evlalia.core.utils.okhttp.OkHttpManager;

@Instrumented
public class BaseCleanFragment extends Fragment {
    /**
     * getClass() gives the runtime subclass, so each concrete fragment reports under its own
     * simple class name; a subclass named HomeFragment yields "HomeFragment".
     */
    public String pageName = getClass().getSimpleName();
    /**
     * The hosting activity, set on attach.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each resumed period under the same
        // pageName.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpManager.getInstance().cancelAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
