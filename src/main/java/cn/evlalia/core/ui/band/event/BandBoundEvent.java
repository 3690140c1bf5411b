package cn.evlalia.core.ui.band.event;

/**
 * A band was bound and stored.
 */
public class BandBoundEvent {
}
