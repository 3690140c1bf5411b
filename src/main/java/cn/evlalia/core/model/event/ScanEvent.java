package cn.evlalia.core.model.event;

/**
 * Asks the scan screen to handle the code it last read again (bind it once more).
 */
public class ScanEvent {
}
