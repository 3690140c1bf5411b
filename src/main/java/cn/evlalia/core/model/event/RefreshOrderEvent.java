package cn.evlalia.core.model.event;

/**
 * Posted when a referral appointment was made or cancelled: the appointment list reloads.
 */
public class RefreshOrderEvent {
}
