package com.pelnefen.btsdk;

/**
 * What BtSdkMain reports to its user: the connect result, the result and progress of a send, and
 * each business packet the box sends back.
 */
public interface IBtSdkMainListener {

    /**
     * 0 connected, 1 link lost, 3 Bluetooth could not start, 4 timeout or GATT 133 three times,
     * 5 disconnected at the user's request.
     */
    void onConnect(int retCode);

    /** retCode 0 when the box took the whole packet; the packet's length, task and store id. */
    void onSendDataResult(int retCode, int bodyTotalLen, int taskId, int storeId);

    void onRecvData(LtBleBusiData data);

    void onSendProgress(int recvDataLen, int bodyTotalLen);
}
