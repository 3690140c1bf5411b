package cn.evlalia.core.ui.band.event;

/**
 * The band reported its settings; they are stored in BandDataStore.
 */
public class BandSettingChangedEvent {
}
