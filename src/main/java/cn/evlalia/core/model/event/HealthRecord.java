package cn.evlalia.core.model.event;

/**
 * Tells the health pages which life record was saved: 1 sport, 2 diet, 3 sleep.
 */
public class HealthRecord {
    public int type;
}
