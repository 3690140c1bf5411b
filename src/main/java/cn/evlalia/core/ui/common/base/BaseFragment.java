/*
 * Abstract fragment that inflates a shared title layout and runs four subclass hooks in a fixed
 * order once the activity exists: initViews, initData, setListeners, loadData. Subclasses place
 * their own view in the layout's content container with addContentView, and can show or hide one
 * loading dialog held in a single field.
 */
package cn.evlalia.core.ui.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class BaseFragment extends BaseCleanFragment {
    private LoadingDialog loadingDialog;
    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The hooks run after onCreateView and before super.onActivityCreated, so views found
        // through getView() are already inflated.
        initViews();
        initData();
        setListeners();
        loadData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_title, container, false);
    }

    public void addContentView(View view) {
        // getView() is non-null only after onCreateView returns, so call this from initViews or
        // later; -1 is MATCH_PARENT for width and height.
        LinearLayout llContent = (LinearLayout) getView().findViewById(R.id.view_contenner);
        llContent.addView(view, new LinearLayout.LayoutParams(-1, -1));
        AutoLayoutHelper.adaptLayout(llContent);
    }

    public void showLoading() {
        try {
            // Dismissing first keeps at most one dialog referenced; any exception here is
            // swallowed so callers need no checks.
            hideLoading();
            loadingDialog = new LoadingDialog(context, false);
            loadingDialog.show();
            VdsAgent.showDialog((Dialog) loadingDialog);
        } catch (Exception ignored) {
        }
    }

    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    protected abstract void setListeners();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void loadData();

}
