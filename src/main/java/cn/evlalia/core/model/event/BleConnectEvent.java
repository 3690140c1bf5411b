package cn.evlalia.core.model.event;

/**
 * Bluetooth was switched on for a pending box action; subscribers resume it. No fields.
 */
public class BleConnectEvent {
}
