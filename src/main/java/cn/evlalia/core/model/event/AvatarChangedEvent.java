package cn.evlalia.core.model.event;

/**
 * Carries the address of a newly uploaded avatar. Subscribers read it as avatarUrl or as avatar;
 * both hold the same value.
 */
public class AvatarChangedEvent {
    public final String avatarUrl;
    public final String avatar;

    public AvatarChangedEvent(String url) {
        this.avatarUrl = url;
        this.avatar = url;
    }
}
