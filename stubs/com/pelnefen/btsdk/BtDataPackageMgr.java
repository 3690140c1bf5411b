/*
 * Stand-in for the pillbox SDK's BtDataPackageMgr (packet layer of the native "ltblesdk"): puts
 * the box's 20-byte notifications back together into business packets for BluetoothLeService, and
 * in the SDK's test mode carries the app's packets to the box. Written from BtSdkMain's calls.
 */
package com.pelnefen.btsdk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BtDataPackageMgr {

    /** Frame: marker, task type, store id (4 bytes), payload length (4 bytes), payload. */
    static final byte FRAME_MARKER = (byte) 0xA5;
    static final int HEADER_LEN = 10;

    private static BtDataPackageMgr instance;

    private BluetoothLeService service;
    private String hzkFileName;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public static synchronized BtDataPackageMgr getInstance() {
        if (instance == null) {
            instance = new BtDataPackageMgr();
        }
        return instance;
    }

    /** Keeps the lattice font file the names are drawn with and starts with an empty buffer. */
    public void init(String hzkFileName) {
        this.hzkFileName = hzkFileName;
        pending.reset();
    }

    public String getHzkFileName() {
        return hzkFileName;
    }

    public void setBleService(BluetoothLeService service) {
        this.service = service;
        pending.reset();
    }

    /** One notification from the box; a completed packet goes to the service's receive queue. */
    public void handleBaseBlePackage(byte[] data, int len) {
        if (data == null || len <= 0) {
            return;
        }
        if (pending.size() == 0 && data[0] != FRAME_MARKER) {
            return;
        }
        pending.write(data, 0, Math.min(len, data.length));
        byte[] buffer = pending.toByteArray();
        if (buffer.length < HEADER_LEN) {
            return;
        }
        ByteBuffer header = ByteBuffer.wrap(buffer);
        header.get();
        byte taskType = header.get();
        int storeId = header.getInt();
        int bodyLen = header.getInt();
        if (buffer.length < HEADER_LEN + bodyLen) {
            return;
        }
        byte[] body = new byte[bodyLen];
        System.arraycopy(buffer, HEADER_LEN, body, 0, bodyLen);
        pending.reset();
        if (buffer.length > HEADER_LEN + bodyLen) {
            pending.write(buffer, HEADER_LEN + bodyLen, buffer.length - HEADER_LEN - bodyLen);
        }
        if (service != null) {
            service.deliver(new LtBleBusiData(taskType, storeId, body));
        }
    }

    /** Sends one business packet through the service; 0 when it was handed over. */
    public int sendData(byte[] data, int len, byte taskType, byte sitetag) {
        if (service == null) {
            return 1;
        }
        if (data == null || len <= 0 || len > data.length) {
            return 2;
        }
        byte[] body = new byte[len];
        System.arraycopy(data, 0, body, 0, len);
        return service.sendByteArray(body, taskType, sitetag) ? 0 : 3;
    }

    public void stopSendData() {
        if (service != null) {
            service.stopSending();
        }
    }

    /** The frame a box notifies a business packet in. */
    static byte[] frame(byte taskType, int storeId, byte[] body) {
        ByteBuffer out = ByteBuffer.allocate(HEADER_LEN + body.length);
        out.put(FRAME_MARKER).put(taskType).putInt(storeId).putInt(body.length).put(body);
        return out.array();
    }
}
