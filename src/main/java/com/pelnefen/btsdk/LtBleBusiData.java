package com.pelnefen.btsdk;

import java.nio.charset.Charset;

/**
 * One business packet received from the box: its task type (see BtTaskType), the store id it was
 * sent under and its payload (JSON text for the JSON task).
 */
public class LtBleBusiData {
    public byte taskType;
    public int storeId;
    public byte[] data;

    public LtBleBusiData(byte taskType, int storeId, byte[] data) {
        this.taskType = taskType;
        this.storeId = storeId;
        this.data = data;
    }

    @Override
    public String toString() {
        String body = data == null ? "null" : new String(data, Charset.forName("UTF-8"));
        return "LtBleBusiData{taskType=" + taskType + ", storeId=" + storeId + ", data=" + body + "}";
    }
}
