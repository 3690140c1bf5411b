package cn.evlalia.core.model.event;

/**
 * Posted when a diagnosis page is done: the diagnosis screen closes, open web pages reload.
 * Carries no fields.
 */
public class CloseEvent2 {
}
