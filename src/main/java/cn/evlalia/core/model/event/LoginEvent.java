package cn.evlalia.core.model.event;

/**
 * Posted after a WeChat login or bind; subscribers refresh the bind state. Carries no fields.
 */
public class LoginEvent {
}
