/*
 * Converts between the pillbox Bluetooth SDK's values and the plugin's protobuf messages. A task
 * code from Dart becomes the SDK's task type, and the SDK's send results, send progress and
 * received data become messages for Dart. Each method is a standalone static conversion with no
 * shared state.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import com.google.protobuf.ByteString;
import com.pelnefen.btsdk.BtTaskType;
import com.pelnefen.btsdk.LtBleBusiData;

/**
 * Converters between the box SDK's values and the plugin's Protos messages.
 */
class ProtoHelper {

    /** The SDK's task type for a task code from Dart (1 voice, 2 pixels, 3 JSON, 4 user name). */
    static BtTaskType toBtTaskTypeProto(int taskId) {
        // The code is narrowed to a byte, so only values in the byte range reach the SDK
        // unchanged; 257 would arrive as 1.
        return BtTaskType.fromByteValue((byte) taskId);
    }

    static Protos.SendDataResult toSendDataResultProto(int retCode, int bodyTotalLen, int taskId, int storeId) {
        return Protos.SendDataResult.newBuilder()
                .setRetCode(retCode)
                .setBodyTotalLen(bodyTotalLen)
                .setTaskId(taskId)
                .setStoreId(storeId)
                .build();
    }

    static Protos.ReceiveData toReceiveDataProto(LtBleBusiData data) {
        Protos.ReceiveData.Builder builder = Protos.ReceiveData.newBuilder()
                .setTaskType(data.taskType)
                .setStoreId(data.storeId);
        // A null payload leaves the data field unset, so Dart reads an empty byte string.
        if (data.data != null) {
            builder.setData(ByteString.copyFrom(data.data));
        }
        return builder.build();
    }

    static Protos.SendDataProgress toSendDataProgressProto(int recvDataLen, int bodyTotalLen) {
        return Protos.SendDataProgress.newBuilder()
                .setRecvDataLen(recvDataLen)
                .setBodyTotalLen(bodyTotalLen)
                .build();
    }
}
