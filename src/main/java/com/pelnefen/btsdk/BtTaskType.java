/*
 * Maps each data task type to the one-byte code sent with BLE data, 1 to 4 in declaration order,
 * and maps codes back to types.
 */
package com.pelnefen.btsdk;

public enum BtTaskType {
    VOICE,    //voice file
    PIXELS,   //img in show, color bitmap
    JSON,   //Json data
    USRNAME;

    public byte getByteValue() {
        switch (this) {
            case VOICE:
                return 1;
            case PIXELS:
                return 2;
            case JSON:
                return 3;
            case USRNAME:
                return 4;
        }
        // Java needs a return after a switch on an enum even when every constant has a case.
        return 0;
    }

    /**
     * unknown values map to VOICE
     * @param value
     */
    public static BtTaskType fromByteValue(byte value) {
        switch (value) {
            case 1:
                return VOICE;
            case 2:
                return PIXELS;
            case 3:
                return JSON;
            case 4:
                return USRNAME;
        }
        // Unknown codes such as 0 or 9 become VOICE, so isValidValue() is the way to tell them
        // apart from a real 1.
        return VOICE;
    }

    public static boolean isValidValue(byte value) {
        switch (value) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
