/*
 * Checks a set of runtime permissions and runs an action only when all are granted, asking the
 * user for any that are missing. request collects the denied permissions, finds the Activity
 * behind the context and adds a view-less RequestFragment that holds the action and the missing
 * permissions. The fragment asks in onCreate and receives the answer in
 * onRequestPermissionsResult. It then removes itself and either runs the action or shows a denial
 * toast. The action therefore runs either at once inside request or later, when the answer
 * arrives.
 */
package cn.evlalia.core.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * {@code PermissionRequester.with(context).request(action, permissions)}: runs the action at once
 * when every permission is granted; otherwise asks for the missing ones and runs it once the
 * user grants them all. A refusal shows a toast and the action does not run.
 */
public class PermissionRequester {

    private static final String TAG = "permission_requester";
    private static final int REQUEST_CODE = 0x7e11;

    private final Context context;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    public void request(Runnable action, String... permissions) {
        if (context == null || action == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        // Before Android M, permissions are granted at install time, so nothing counts as missing
        // and the action runs at once; null permissions behave the same way.
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            action.run();
            return;
        }
        Activity activity = activityOf(context);
        // Without a live Activity there is no host for the fragment, so the request is treated as
        // refused.
        if (activity == null || activity.isFinishing()) {
            ToastUtils2.show(context, R.string.utils_permission_denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.action = action;
        fragment.permissions = missing.toArray(new String[0]);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; the fragment's onCreate then starts the system prompt.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        // Walks the wrapper chain, such as a themed wrapper around an Activity, until it reaches
        // an Activity or a context that wraps nothing.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** A view-less fragment that asks for the permissions and receives the answer. */
    public static class RequestFragment extends Fragment {
        Runnable action;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to ask
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Starts as false on an empty result, which the system delivers when the request is
            // interrupted, so only a non-empty, fully granted answer runs the action.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Activity activity = getActivity();
            // The fragment removes itself whether or not the permissions were granted, so each
            // request leaves no fragment behind.
            remove();
            if (granted) {
                action.run();
            } else if (activity != null) {
                ToastUtils2.show(activity, R.string.utils_permission_denied);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
