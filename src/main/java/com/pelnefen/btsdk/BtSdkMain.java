/*
 * Manages one BLE device connection for the app as a process-wide singleton. connectDevice()
 * checks the current state, registers a broadcast receiver and binds or reuses BluetoothLeService,
 * and that service's broadcasts then drive the state. The flags mDevConnected,
 * mDevConnectingByUser and mDevDisconnectingByUser are shared with the main-looper handler, and
 * they decide whether a state change reaches the listener or is counted as a silent reconnect.
 * Connect and disconnect each arm a delayed runnable: the connect timeout closes the service and
 * passes control to the disconnect timeout, which unregisters, unbinds and reports the final code.
 * init() must come first, because connectDevice() refuses to run without a context, a listener and
 * a file name.
 */
package com.pelnefen.btsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Common Ble Bluetooth SDK
 */
public class BtSdkMain
{
    private static final String TAG = "BtSdkMain";

    /**
     * Created lazily by getInstance(), since the constructor is private.
     */
    private static BtSdkMain mInstance = null;
    private Context mContext = null;
    private IBtSdkMainListener mListener = null;

    /**
     * Public and static, so other classes can see the bound service. It is set in
     * onServiceConnected() and set to null by close on disconnect or timeout, by a failed
     * initialize(), or when the system reports the service disconnected.
     */
    public static BluetoothLeService mBluetoothLeService = null;
    private boolean m_isServiceStart = false;    //service
    private String mDeviceAddress = null;
    /**
     * switchConnectState() decrements this for each state change that arrives while no user
     * connect is pending, and connectDevice() and disConnectDevicePrivate() reset it to 0. A GATT
     * disconnect is reported to the listener only while it is exactly 0.
     */
    public int mReconnectCnt = 0;
    /**
     * Static, so the value set through setMaxReconnectCnt() is shared by every caller. It is
     * clamped there to at least 1.
     */
    private static int MAX_RECONNECT_CNT = 5;
    /**
     * connectDevice() sets this to 3, and each status-133 failure broadcast takes one. That allows
     * two reconnect attempts before code 4 is reported.
     */
    private int mRetryConnectCnt = 0;  //error code=133 retry connect times
    /**
     * Becomes true on a successful switchConnectState(true, …) or on any data broadcast. A
     * disconnect, a timeout or a failure sets it back to false.
     */
    private boolean mDevConnected = false; //device connected
    /**
     * While true, the next switchConnectState() clears it and sends its code to the listener
     * through handler message 3. While false, that method counts the change as a reconnect.
     */
    private boolean mDevConnectingByUser = false;//in connecting
    /**
     * disConnectDevicePrivate() sets this, and mDevDisconnectTmoutRunnable clears it. While it is
     * set, GATT disconnects are not reported and connectDevice() returns 6.
     */
    private boolean mDevDisconnectingByUser = false;//in disconnecting
    /**
     * 50 000 ms from connectDevice() or a handler reconnect until mConnTmoutRunnable runs. Any
     * switchConnectState() call cancels it.
     */
    public final static int CONNECT_DEV_TIMEOUT_MS=1000*50; //connect self timeout check ms
    /**
     * 4 000 ms delay before mDevDisconnectTmoutRunnable finishes a user disconnect or a timed-out
     * connect.
     */
    public final static int DISCONNECT_DEV_TIMEOUT_MS=1000*4; //disconnect self timeout check ms
    /**
     * Set by the GATT connected broadcast and cleared on disconnect. Service discovery completes
     * the connect only while it is true.
     */
    private boolean connect_status_bit = false;
    /**
     * Passed to BtDataPackageMgr init by init() and again by every connectDevice().
     * connectDevice() returns 7 while it is null.
     */
    private String m_hzkFileName = null;
    /**
     * Records that bindService() succeeded, so clearBleService() calls unbindService() at most
     * once per bind.
     */
    private boolean mIsBindService  = false;
    /**
     * Set only when connectDevice() gets the literal address testDevAddress. Connecting then
     * reports success without a scan, and sendData() goes through BtDataPackageMgr instead of the
     * service.
     */
    public boolean mTestMode = false;

    /**
     * Singleton
     */
    public static BtSdkMain getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating one.
        if(BtSdkMain.mInstance == null) {
            synchronized (BtSdkMain.class) {
                if (BtSdkMain.mInstance == null) {
                    BtSdkMain.mInstance = new BtSdkMain();
                }
            }
        }
        return BtSdkMain.mInstance;
    }

    private BtSdkMain() {
    }

    /**
     *  set Params, first call init before all other operations
     * @param context
     */
    public void init(Context context, IBtSdkMainListener pListener, String hzkFileName) {
        Log.i(TAG, "init........");
        mContext = context;
        mListener = pListener;
        m_hzkFileName = hzkFileName;
        // connectDevice() repeats this call with the stored name before every connect.
        BtDataPackageMgr.getInstance().init(m_hzkFileName);
    }

    public String getHzkFileName() {
        return m_hzkFileName;
    }

    /**
     * Lets code that holds a service reference check that it is the instance currently held here
     * and that the device is marked connected.
     */
    public boolean checkServiceConnectIsValid(BluetoothLeService pBleService) {
        return (pBleService == mBluetoothLeService && mDevConnected==true);
    }

    /**
     * mHandler
     */
    private Handler mHandler = null;
    /**
     * Creates the main-looper handler on first use. All reconnects, timeouts and connect callbacks
     * from this class therefore run on the main thread.
     */
    private Handler getHandler() {
        if(mHandler!=null){
            return mHandler;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is a reconnect request from reconnectBleDevice(). It is skipped when
                // the service is gone or the device is already marked connected, and each attempt
                // restarts the 50 s connect timeout.
                if (msg.what == 1) {
                    Log.d(TAG, "re Connect");
                    if (null != mBluetoothLeService && !mDevConnected) {
                        Log.d(TAG, "re Connect 1");
                        final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                        Log.d(TAG, "re Connect request result=" + result);
                        startConnectTimeout();
                    }
                }
                else if(msg.what==3) {
                    if(null!=mListener) {
                        //delay 50ms before callback
                        final int retCode = msg.arg1;
                        Log.i(TAG, "handleMessage(what=3): send callback, retCode="+retCode );

                        // The message was already delayed 50 ms, so the listener hears the result
                        // about 100 ms after switchConnectState().
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // mListener is read when the runnable runs, so a listener set
                                // through updateListener() in the meantime receives the code.
                                mListener.onConnect(retCode);
                            }
                        }, 50);
                    }
                    else {
                        Log.i(TAG, "handleMessage(what=3): send callback, retCode=" + msg.arg1+",but mListener==null");
                    }
                }
                super.handleMessage(msg);
            }
        };
        return mHandler;
    }

    /**
     * Replaces only the context and listener. The file name and connection state stay as they
     * were, and later callbacks go to the new listener.
     */
    public void updateListener(Context context, IBtSdkMainListener pListener) {
        Log.i(TAG, "updateListener........");
        mContext = context;
        mListener = pListener;
    }

    public void startConnectTimeout() {
        //prepare check timeout
        getHandler().removeCallbacks(mConnTmoutRunnable);
        getHandler().postDelayed(mConnTmoutRunnable, CONNECT_DEV_TIMEOUT_MS);
    }

    /**
     * connect target ble device
     * @param deviceAddress device address
     * @return 0 on success, else an error code
     */
    public int connectDevice(String deviceAddress) {
        // The checks run in order and the first match returns: 3 for an empty address, 7 when not
        // initialised, 1 when already connected to this address, 4 when connected to another, 5
        // while connecting, and 6 while disconnecting.
        if(deviceAddress==null || deviceAddress.isEmpty()){
            Log.e(TAG, "connectDevice() null==deviceAddress");
            return 3;
        }
        else if(mContext==null || mListener==null || null==m_hzkFileName){
            Log.e(TAG, "connectDevice() null==mContext||null==mListener||null==m_hzkFileName");
            return 7;
        }
        else if(mDevConnected==true && mDeviceAddress!=null){
            // Reconnecting to the same address counts as success. The connecting flag is set so
            // switchConnectState() sends code 0 to the listener again.
            if(mDeviceAddress.compareTo(deviceAddress)==0){
                //already connect to device
                Log.i(TAG, "connectDevice() already connect, return");
                mDevConnectingByUser = true;
                switchConnectState(true, 0);
                return 1;
            }
            else{
                //already connect to other device, so must first disconnect other
                Log.e(TAG, "connectDevice() already connect other dev["+mDeviceAddress+"], must first disconnect it");
                return 4;
            }
        }
        else if(mDevConnectingByUser==true){
            //already called connectDevice, in connecting....
            Log.e(TAG, "connectDevice() in connecting, please wait...");
            return 5;
        }
        else if(mDevDisconnectingByUser==true){
            //already called disConnectDevice, in disconnecting...
            Log.e(TAG, "connectDevice() in disconnecting, please wait...");
            return 6;
        }
        Log.i(TAG, "Android BleSDK version: 16, connectDevice()..." + deviceAddress);
        // A fresh attempt clears the reconnect count and allows three status-133 failures before
        // code 4.
        mReconnectCnt = 0;
        mRetryConnectCnt = 3;
        mDeviceAddress = deviceAddress;
        // The timeout is armed before binding or scanning, so a service that never answers still
        // ends in mConnTmoutRunnable.
        startConnectTimeout();
        if(mDeviceAddress!=null && mDeviceAddress.equals("testDevAddress")){
            mTestMode = true;
        }
        else{
            mTestMode = false;
        }
        //sdk init
        BtDataPackageMgr.getInstance().init(getHzkFileName());
        //register broadcast
        try {
            // API 33 and later require an export flag for receivers registered at runtime, and
            // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app. Exceptions are printed
            // and the connect goes on.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Binding is asynchronous. On success this returns 0 at once and onServiceConnected() goes
        // on to initialize and scan. On failure the receiver is unregistered, the listener gets
        // code 3, and this returns 2.
        if(mBluetoothLeService==null){
            BluetoothLeService.checkAndClearOldService();
            // start mBluetoothLeService, init ble connect ...
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            boolean isSuc= mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            if(isSuc){
                //wait for onServiceConnected callback
                Log.i(TAG, "init() starting mBluetoothLeService...");
                mIsBindService = true;
                mDevConnectingByUser = true;
                mDevDisconnectingByUser = false;
                return 0;
            }
            else{
                Log.i(TAG, "init() start mBluetoothLeService maybe failed!");
                // Passing false means the listener hears only code 3 from switchConnectState(),
                // not release code 5.
                clearBleService(false);
                // Set just before switchConnectState() so that call counts as a user connect and
                // notifies the listener.
                mDevConnectingByUser = true;
                switchConnectState(false, 3);
                return 2;
            }
        }
        else{
            // With a service still bound, the connect goes straight to scanning for the stored
            // address. In test mode it succeeds at once instead.
            mDevConnectingByUser = true;
            mDevDisconnectingByUser = false;

            if(mTestMode) {
                switchConnectState(true, 0);
            }
            else {
                mBluetoothLeService.scanLeDevice(true, mDeviceAddress);
            }
            return 0;
        }
    }

    /**
     * ReConnect
     */
    public void reconnectBleDevice() {
        // The reconnect runs on the handler's main-looper thread. Callers here are the status-133
        // and disconnect branches of the receiver.
        Message msg = new Message();
        msg.what = 1;
        getHandler().sendMessage(msg);
    }

    /**
     * method for use low layer class
     * send ble data
     * @param dataToSend data content
     * @param taskType dataType(see BtTaskType)
     * @param sitetag site id, use for identify one site data when transport multi site data
     * @return TRUE or FALSE
     */
    public boolean sendData(byte[] dataToSend, BtTaskType taskType, int sitetag) {
        Log.d(TAG, "sendData() ");
        // Returns false without sending for null or empty data, an unconnected device or a missing
        // service. Otherwise the result depends on test mode.
        if(null==dataToSend || 0==dataToSend.length) {
            Log.e(TAG, "data is null !");
            return false;
        }
        if (mDevConnected==false) {
            Log.e(TAG, "not connect to Device!");
            return false;
        }
        if (null==mBluetoothLeService) {
            Log.e(TAG, "null==mBluetoothLeService");
            return false;
        }
        if(mTestMode){
            // Test mode packs the data through BtDataPackageMgr, and a return of 0 counts as
            // success. The (byte) cast keeps the low 8 bits of the site tag, so 300 becomes 44.
            int ret = BtDataPackageMgr.getInstance().sendData(dataToSend, dataToSend.length, taskType.getByteValue(), (byte)sitetag);
            if(ret==0) {
                return true;
            }
            return false;
        }
        else {
            // The service receives the bytes with the task's code from BtTaskType, 1 to 4, and the
            // full int site tag.
            final boolean result = mBluetoothLeService.sendByteArray(dataToSend, taskType.getByteValue(), sitetag);
            return result;
        }
    }

    public void onResume() {
        Log.e(TAG, "onResume");
    }

    public void onPause() {
        if(mContext==null){
            Log.e(TAG, "null==mContext");
            return;
        }
    }

    public void stopSendData() {
        // Leaves the connection state unchanged.
        BtDataPackageMgr.getInstance().stopSendData();
    }

    /**
     * program exit , clear related resources, make sure call
     */
    public void stopSdk() {
        // Without init() there is nothing to release. A disconnect starts only while connected or
        // connecting, using the stored address, and the receiver and binding are released later by
        // mDevDisconnectTmoutRunnable.
        if(mContext==null){
            Log.e(TAG, "stopSdk null==mContext");
            return;
        }
        Log.e(TAG, "stopSdk ");
        if(mDevConnected==true || mDevConnectingByUser==true){
            disConnectDevice(mDeviceAddress);
        }

    }

    /**
     * set the max reconnect count, at least 1
     * @param maxCnt
     */
    public void setMaxReconnectCnt(int maxCnt) {
        // Values below 1, including 0 and negatives, become 1. The field is static, so the change
        // applies to every caller.
        if(maxCnt<1){
            MAX_RECONNECT_CNT = 1;
        }
        else{
            MAX_RECONNECT_CNT = maxCnt;
        }
    }

    /**
     * return device reconnect times when disconnect
     */
    public int getMaxReconnectCnt() {
        return MAX_RECONNECT_CNT;
    }

    //----------------------------------

    /**
     * get device isConnect, after connectDevice() success then call
     * @param deviceAddress devieAddress
     * @return 0:not connect 1:connected 2:connected, but need reconnect
     */
    public int isDevConnected(String deviceAddress) {
        // Returns 0 for an empty address, no connection, another device's address or a missing
        // service. It returns 1 when the service also reports a live link, and 2 when this side
        // still marks the device connected but the service does not.
        if(deviceAddress==null || deviceAddress.isEmpty()){
            Log.e(TAG, "isDevConnected() null==deviceAddress");
            return 0;
        }
        else if(mDevConnected==false || mDeviceAddress==null) {
            Log.e(TAG, "isDevConnected() no connect");
            return 0;
        }
        else if(mDeviceAddress.compareTo(deviceAddress)==0) {
            if(mBluetoothLeService!=null) {
                if(mBluetoothLeService.isconnect()==true){
                    Log.e(TAG, "isDevConnected() TRUE.");
                    return 1;
                }
                else {
                    Log.e(TAG, "isDevConnected() TRUE, but need reconnect");
                    return 2;
                }
            }
            else{
                Log.e(TAG, "isDevConnected() null==mBluetoothLeService");
                return 0;
            }
        }
        else{
            Log.e(TAG, "isDevConnected() deviceAddress!=owner");
            return 0;
        }
    }

    /**
     * device isconnecting, true/false,after connectDevice() call then for sure
     * @return TRUE or FALSE
     */
    public boolean isDevConnecting() {
        return mDevConnectingByUser;
    }

    /**
     * device isDisconnecting, true/false, after disConnectDevice() call then for sure
     * @return TRUE or FALSE
     */
    public boolean isDevDisconnecting() {
        return mDevDisconnectingByUser;
    }

    /**
     * disconnect target device
     * @param deviceAddress device address
     * @return 0 on success, else an error code
     */
    public int disConnectDevice(String deviceAddress) {
        // Returns 1 for an empty address, 2 when nothing is connected or connecting, 3 without a
        // context, and otherwise 0 once teardown has started. The listener hears code 5 after the
        // 4 s timeout, or 0.5 s after an ACL disconnect broadcast.
        if(deviceAddress==null || deviceAddress.isEmpty()){
            Log.e(TAG, "disConnectDevice() null==deviceAddress");
            return 1;
        }
        Log.e(TAG, "disConnectDevice() deviceAddress=[" + deviceAddress+"]");
        //disconnect ble
        if (isDevConnected(deviceAddress)==0 && isDevConnecting()==false) {
            Log.e(TAG, "disConnectDevice() ["+deviceAddress+"] no connect!");
            return 2;
        }
        else if(mContext==null){
            Log.e(TAG, "disConnectDevice() null==mContext");
            return 3;
        }
        disConnectDevicePrivate();
        Log.e(TAG, "disConnectDevice() end!");
        return 0;
    }

    private void disConnectDevicePrivate() {
        // Cleared before the service is closed, so sendData() and isDevConnected() treat the
        // device as gone at once.
        mDevConnected = false; //mark unconnected
        mReconnectCnt = 0;
        if (null != mBluetoothLeService) {
            // The service is closed and dropped, so the next connect binds a fresh one.
            mBluetoothLeService.close();
            mBluetoothLeService = null;
        }
        //mark disconnect and will callback when disconnect timeout or receive the disconnect broadcast
        mDevDisconnectingByUser = true;
        // When this runnable runs, it finds mDevDisconnectingByUser set, so it unregisters,
        // unbinds and reports 5. An ACL disconnect broadcast reposts it with a 0.5 s delay.
        getHandler().postDelayed(mDevDisconnectTmoutRunnable, DISCONNECT_DEV_TIMEOUT_MS);
    }

    /**
     * unregister receiver, unbind service, optionally notify the listener
     * @param isNeddReleaseBleService
     */
    private void clearBleService(final boolean isNeddReleaseBleService) {
        // Each step is wrapped on its own, so a receiver that was never registered does not stop
        // the unbind. The bind flag is cleared even when unbindService() throws, so a second call
        // skips it.
        Log.i(TAG, "clearBleService");
        try {
            mContext.unregisterReceiver(mGattUpdateReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(mIsBindService) {
                mContext.unbindService(mServiceConnection);
                mIsBindService = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            mIsBindService = false;
        }
        // Code 5 goes straight to the listener here, without the handler delay that
        // switchConnectState() uses.
        if(isNeddReleaseBleService && mListener != null){
            mListener.onConnect(5);
        }
    }

    /**
     * check the discovered services and finish the connection for JDY devices
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // The service sorts the discovered services into type 2, type 1 or anything else, and
        // anything else is only logged. For either known type, success is reported only if the
        // GATT connected broadcast was seen, and then the module is set up through enable_JDY_ble
        // calls.
        if (gattServices == null){
            Log.i(TAG, "displayGattServices() ERROR: gattServices == null");
            return;
        }
        //Loops through available GATT Services.
        if (gattServices.size() > 0 && mBluetoothLeService.get_connected_status(gattServices) ==2)   //(JDY-06  JDY-08
        {
            // Each successful discovery rearms one automatic reconnect in the receiver's
            // disconnect branch.
            connect_count = 0;
            if (connect_status_bit == true)
            {
                Log.i(TAG, "displayGattServices() [JDY-06 JDY-08] connect device success!!");
                // The listener is told before the module setup calls below run.
                switchConnectState(true, 0);
                // Add JDY_ble init commands  ---START---
                BluetoothLeService.delayMs(100);
                // Type 2 gets enable_JDY_ble(0) and then enable_JDY_ble(1), with a delayMs(100)
                // before, between and after.
                mBluetoothLeService.enable_JDY_ble(0);
                BluetoothLeService.delayMs(100);
                mBluetoothLeService.enable_JDY_ble(1);
                BluetoothLeService.delayMs(100);
                //  ----END----
            }
            else
            {
                Log.e(TAG, "displayGattServices() [JDY-06 JDY-08] device not connect");
            }
        }
        else if (gattServices.size() > 0 && mBluetoothLeService.get_connected_status(gattServices) ==1)//(JDY-09  JDY-10)
        {
            // Type 1 takes the same path but gets only enable_JDY_ble(0).
            connect_count = 0;
            if (connect_status_bit == true)
            {
                Log.i(TAG, "displayGattServices() [JDY-09 JDY-10] connect device success!!");
                switchConnectState(true, 0);
                BluetoothLeService.delayMs(100);
                mBluetoothLeService.enable_JDY_ble(0);
            }
            else
            {
                Log.e(TAG, "displayGattServices() [JDY-09 JDY-10] device not connect");
            }
        }
        else
        {
            Log.e(TAG,"displayGattServices() ERROR: device not JDY serial");
        }
    }

    /**
     * These action names must match the ones the service broadcasts. ACL_DISCONNECTED comes from
     * the system and is used only to shorten the disconnect cleanup to 0.5 s.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_GATT_CONNECT_FAIL133");
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_DATA_AVAILABLE");
        //business packet receive
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_BUSI_RECV_DATA");
        //business send result, when upload target device
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_BUSI_SEND_DATA_RESULT");
        //send progress view
        intentFilter.addAction("com.letosdk.bluetooth.le.ACTION_BUSI_SEND_PROGRESS");

        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return intentFilter;
    }

    //-----------

    /**
     * update the connect state and notify the listener when connecting by user
     * @param isConnectDev
     * @param retCode
     */
    public void switchConnectState(boolean isConnectDev, int retCode) {
        boolean oldConnect = mDevConnected; //preserve old connect state
        // Any state change, success or failure, ends the connect timeout.
        getHandler().removeCallbacks(mConnTmoutRunnable);
        mDevConnected = isConnectDev;
        // Outside a user connect the change is counted in mReconnectCnt and the listener is not
        // told.
        if (mDevConnectingByUser==false) {
            //connectDevice not notify callback, only deal as reconnect case
            mReconnectCnt--;
            Log.i(TAG, "switchConnectState: reconnect, no need callback.  isConnectDev=" + isConnectDev + ", retCode=" + retCode);
            return;
        }
        // Cleared before sending, so of several calls in a row only the first reaches the
        // listener, unless the flag is set again in between.
        mDevConnectingByUser = false; //none in connecting
        //delay 50ms before callback
        Log.i(TAG, "switchConnectState: (" + (mDevConnected ? "true" : "false") + ") delay 50ms, send callback, retCode=" + retCode);
        // Dropping any queued message 3 keeps at most one result waiting in the queue. A runnable
        // already posted by handleMessage still runs.
        getHandler().removeMessages(3);
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = retCode;
        getHandler().sendMessageDelayed(msg, 50);
    }

    //-------------------------------------------
    //------------Begin BlueTooth Receiver-----
    //-------------------------------------------
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            // Stored before initialize(); if initialization fails with code 3 it is unbound and
            // dropped again.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            Log.d(TAG, "onServiceConnected() mBleService=" + mBluetoothLeService);
            // If initialize() fails, the receiver is unregistered, the service unbound and
            // dropped, and the listener gets code 3.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                clearBleService(false);
                mBluetoothLeService = null;
                switchConnectState(false, 3);
                return;
            }

            //add for BtDataPackageMgr
            BtDataPackageMgr.getInstance().setBleService(mBluetoothLeService);
            // direct connect
            if(mTestMode) {
                // Test mode reports success without scanning.
                switchConnectState(true, 0);
            }
            else {
                // start scan
                mBluetoothLeService.scanLeDevice(true, mDeviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "mServiceConnection, onServiceDisconnected:  clear mBluetoothLeService");
            // Only the reference is dropped. The flags stay as they are, and mIsBindService stays
            // true, so clearBleService() still calls unbindService().
            mBluetoothLeService = null;
        }
    };

    /**
     * Stays -1 until the first successful service discovery sets it to 0. A disconnect while it is
     * 0 sets it to 1 and starts one reconnect.
     */
    private int connect_count = -1; // flag first connect device

    /**
     * Handles various events fired by the Service.
     * ACTION_GATT_CONNECTED: connected to a GATT server.
     * ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
     * ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read
     * or notification operations.
     * ACTION_BUSI_SEND_PROGRESS: send progress
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mGattUpdateReceiver.onReceive() action=" + action);
            if ("com.letosdk.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // This only records the link. Success is reported later, from service discovery.
                connect_status_bit = true;
            }
            else if ("com.letosdk.bluetooth.le.ACTION_GATT_CONNECT_FAIL133".equals(action)) {
                // mRetryConnectCnt starts at 3, so failures 1 and 2 reconnect and failure 3
                // reports code 4.
                mRetryConnectCnt--; //error code=133 retry connect
                if (mRetryConnectCnt>0) {
                    reconnectBleDevice();
                }
                else {
                    //retries exhausted
                    switchConnectState(false, 4);
                }
            }
            else if ("com.letosdk.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                //Disconnected: when user disconnect Ble, then will not notify connect failure(when has reconnect, will mReconnectCnt > 0 )
                if (mDevDisconnectingByUser==false) {
                    // A non-zero count means switchConnectState() has counted a change outside a
                    // user connect since the last reset, and this drop is then not reported.
                    if(mReconnectCnt==0) {
                        Log.i(TAG, "disconnect, notify to APP, retCode==1");
                        // Reported as a user connect's result, so switchConnectState() sends it.
                        mDevConnectingByUser = true;
                        switchConnectState(false, 1);
                    }
                    else{ //reconnect, ignore callback, for connectDevice call switchConnectState()
                        Log.i(TAG, "ignore disconnect, mReconnectCnt="+mReconnectCnt);
                    }
                }
                connect_status_bit = false;
                // Runs whoever disconnected. Only the first drop after a discovery reconnects,
                // because the count then moves to 1, and after a user disconnect the handler finds
                // no service and does nothing.
                if (connect_count == 0 ) { //re-connect ble
                    connect_count = 1;
                    reconnectBleDevice();
                }
            }
            else if ("com.letosdk.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Show all the supported services and characteristics on the user interface.
                displayGattServices(mBluetoothLeService == null ? null : mBluetoothLeService.getSupportedGattServices());
            }
            else if ("com.letosdk.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                //Remote device reports
                mDevConnected = true; //Remote information report!!, the effective connection is established!!
                // Null extras are ignored. The length passed on is the array length.
                byte[] data = intent.getByteArrayExtra("com.letosdk.bluetooth.le.EXTRA_DATA");
                if (data != null ) {
                    BtDataPackageMgr.getInstance().handleBaseBlePackage(data, data.length);
                }
            }
            else if("com.letosdk.bluetooth.le.ACTION_BUSI_RECV_DATA".equals(action)) {
                // business packet receive
                if(mListener!=null) {
                    // The broadcast is only a signal. One item is taken from the service per
                    // broadcast and passed to the listener when present.
                    LtBleBusiData dataStruc = null;
                    if (mBluetoothLeService != null) {
                        dataStruc = mBluetoothLeService.getNextRecvBleData();
                    }
                    if (dataStruc!=null) {
                        mListener.onRecvData(dataStruc);
                    }
                }
            }
            else if("com.letosdk.bluetooth.le.ACTION_BUSI_SEND_DATA_RESULT".equals(action)) {
                // Missing extras read as -1. All four values reach the listener unchanged.
                int retCode = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_RET", -1);
                int bodyTotalLen = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_LEN", -1);
                int taskId = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_TASKID", -1);
                int storeId  = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_STOREID", -1);
                Log.i(TAG, "receiver: ACTION_BUSI_SEND_DATA_RESULT "+retCode+","+bodyTotalLen+","+taskId+","+storeId);
                if(mListener!=null) {
                    mListener.onSendDataResult(retCode, bodyTotalLen, taskId, storeId);
                }
            }
            else if("com.letosdk.bluetooth.le.ACTION_BUSI_SEND_PROGRESS".equals(action)) {
                // The progress count travels in the same extra key as the send result's return
                // code.
                int recvDataLen = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_RET", -1);
                int bodyTotalLen = intent.getIntExtra("com.letosdk.bluetooth.le.EXTRA_SENDRLT_LEN", -1);

                Log.i(TAG, "receiver: ACTION_BUSI_SEND_PROGRESS "+recvDataLen+","+bodyTotalLen);
                if(mListener!=null) {
                    mListener.onSendProgress(recvDataLen, bodyTotalLen);
                }
            }
            else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                //disconnect notify restart
                getHandler().removeCallbacks(mDevDisconnectTmoutRunnable);
                // Replaces the pending disconnect runnable, so cleanup runs 0.5 s after the link
                // drops instead of after up to 4 s. With neither flag set, that run does nothing.
                getHandler().postDelayed(mDevDisconnectTmoutRunnable, 500); //0.5S do disconnect Dealwith
            }
        }
    };

    //-------------------------------------------
    //------------End BlueTooth Receiver-----
    //-------------------------------------------
    //---------------------------------------
    // Timer
    //---------------------------------------
    private Runnable mConnTmoutRunnable = new Runnable() {
        // After 50 s with no state change the service is closed and dropped. Cleanup and code 4
        // follow 4 s later in mDevDisconnectTmoutRunnable, provided a connect is still pending
        // then.
        public void run() {
            Log.i(TAG, "mConnTmoutRunnable: clear, first try to disconnect service,then clearBleService in mDevDisconnectTmoutRunnable");
            if (mBluetoothLeService != null) {
                mBluetoothLeService.close();
                mBluetoothLeService = null;
            }
            getHandler().postDelayed(mDevDisconnectTmoutRunnable, DISCONNECT_DEV_TIMEOUT_MS); //4S later do disconnect Dealwith
        }
    };

    private Runnable mDevDisconnectTmoutRunnable = new Runnable() {
        public void run() {
            // A user disconnect takes priority over a pending connect, and only one branch runs.
            // With neither flag set the run changes nothing.
            if (mDevDisconnectingByUser) {
                Log.i(TAG, "mDevDisconnectTmoutRunnable: dealwith disconnectDevice");
                mDevDisconnectingByUser = false;
                clearBleService(true);
            }
            else if (mDevConnectingByUser) {
                Log.i(TAG, "mDevDisconnectTmoutRunnable: dealwith connect timeout");
                // Code 4 reaches the listener through switchConnectState(), which also clears the
                // connecting flag.
                clearBleService(false);
                switchConnectState(false, 4);
            }
        }
    };
    //---------------------------
    static{
        // The native library loads when the class is initialised, before getInstance() can return.
        // If it cannot be found, class initialisation fails.
        Log.i(TAG, "static code ........");
        System.loadLibrary("ltblesdk");
    }
}
