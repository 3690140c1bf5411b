package cn.evlalia.core.ui.band.event;

/**
 * Band records were stored (fetched from the server or measured).
 */
public class BandDataUpdateEvent {
}
