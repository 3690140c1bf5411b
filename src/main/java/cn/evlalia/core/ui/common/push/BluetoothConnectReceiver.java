/*
 * Handles Bluetooth pairing requests. When the device's name contains ApiUrls.boxDeviceName, it
 * confirms pairing and starts bonding through reflection helpers and stops the broadcast. Any
 * other device only gets a toast saying it is not the target box.
 */
package cn.evlalia.core.ui.common.push;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.reflect.ReflectUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 配对广播
 */

public class BluetoothConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the GrowingIO SDK before any handling.
        VdsAgent.onBroadcastReceiver(this,context,intent);
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            Log.e("AppGlobal_MqttTag", "弹出配对请求!!!!!!!");
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(ApiUrls.boxDeviceName)) {
                //1.确认配对
                try {

                    ReflectUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true);
                    // abortBroadcast stops this ordered broadcast from reaching lower-priority
                    // receivers, so they never see this pairing request.
                    abortBroadcast();
                    //2.设置 PIN 进行配对
                    ReflectUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, "");
                    ReflectUtils.cancelPairingUserInput(bluetoothDevice.getClass(), bluetoothDevice);
                    ReflectUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                } catch (Exception e) {
                    // If any step throws, the remaining steps are skipped and the failure is only
                    // printed.
                    e.printStackTrace();
                }
            } else {
                // Reached when the device has no name or its name lacks boxDeviceName; pairing is
                // left alone.
                ToastUtils2.showToast(context, context.getString(R.string.machine_box_is_not_taget));
            }
        }
    }
}
