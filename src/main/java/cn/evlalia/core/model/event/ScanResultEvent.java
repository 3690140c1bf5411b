package cn.evlalia.core.model.event;

/**
 * The text of a scanned code.
 */
public class ScanResultEvent {
    public String text;
}
