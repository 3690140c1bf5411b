// Stand-in for LeanCloud push's AVBroadcastReceiver (cn.leancloud.push), which is in LeanCloud's
// realtime package that Maven Central does not serve: the base of the app's push receivers,
// which handle the broadcasts themselves in onReceive.
package cn.leancloud.push;

import android.content.BroadcastReceiver;

public abstract class AVBroadcastReceiver extends BroadcastReceiver {
}
