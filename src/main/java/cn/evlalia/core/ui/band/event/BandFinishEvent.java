package cn.evlalia.core.ui.band.event;

/**
 * The band was unbound and forgotten.
 */
public class BandFinishEvent {
}
