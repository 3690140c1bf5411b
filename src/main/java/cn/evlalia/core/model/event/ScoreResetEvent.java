package cn.evlalia.core.model.event;

/**
 * Posted when the credit score was exchanged (and so reset): the mine tab reloads it.
 */
public class ScoreResetEvent {
}
