package cn.evlalia.core.model.event;

/**
 * Posted when a blood pressure reading has been saved; the pressure curve reloads. Carries no
 * fields.
 */
public class PressureSavedEvent {
}
