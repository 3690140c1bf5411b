package cn.evlalia.core.model.event;

/**
 * Posted after a box or band was bound (or the bind screen closed); subscribers reload.
 * Carries no fields.
 */
public class BindSuccessEvent {
}
