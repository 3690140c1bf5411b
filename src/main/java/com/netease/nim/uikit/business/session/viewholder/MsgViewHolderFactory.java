/*
 * Maps each message to a row-holder class and to an integer view type, which is that class's index
 * in an ordered list. The static block puts the five built-in holders at indices 0 to 4. register
 * appends custom holders after them, so their view types depend on registration order. getViewType
 * and getHolder are inverse lookups through the same list. Every public method is synchronized on
 * the class because registration and lookup share the two static collections.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which row kind shows a message: the kit's own kinds by message type, the app's custom messages by
 * the class of their attachment (registered through NimUIKit.registerMsgItemViewHolder).
 */
public final class MsgViewHolderFactory {

    /**
     * Keyed by attachment class. Registering the same attachment class again replaces its holder
     * here, while the earlier holder keeps its place in allHolders.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> customHolders =
            new HashMap<>();
    /** Every row kind, its index is its view type. */
    private static final List<Class<? extends MsgViewHolderBase>> allHolders = new ArrayList<>();

    static {
        allHolders.add(MsgViewHolderText.class);
        allHolders.add(MsgViewHolderPicture.class);
        allHolders.add(MsgViewHolderAudio.class);
        allHolders.add(MsgViewHolderFile.class);
        allHolders.add(MsgViewHolderTip.class);
    }

    private MsgViewHolderFactory() {
    }

    public static synchronized void register(Class<? extends MsgAttachment> attachment,
                                             Class<? extends MsgViewHolderBase> holder) {
        customHolders.put(attachment, holder);
        // The check keeps one index per holder class even when several attachment classes share
        // that holder.
        if (!allHolders.contains(holder)) {
            allHolders.add(holder);
        }
    }

    public static synchronized Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        MsgTypeEnum type = message.getMsgType();
        if (type == null) {
            return MsgViewHolderText.class;
        }
        switch (type) {
            case text:
                return MsgViewHolderText.class;
            case image:
            case video:
                return MsgViewHolderPicture.class;
            case audio:
                return MsgViewHolderAudio.class;
            case file:
                return MsgViewHolderFile.class;
            case tip:
            case notification:
            case avchat:
                return MsgViewHolderTip.class;
            case custom:
                MsgAttachment attachment = message.getAttachment();
                // Walks from the attachment's own class up through its superclasses, so a holder
                // registered for a base attachment class also covers subclasses, and the most
                // specific registered class wins. For example, with B extending A and only A
                // registered, a B attachment gets A's holder. A null attachment skips the loop.
                for (Class<?> c = attachment == null ? null : attachment.getClass(); c != null; c = c.getSuperclass()) {
                    Class<? extends MsgViewHolderBase> holder = customHolders.get(c);
                    if (holder != null) {
                        return holder;
                    }
                }
                // Custom messages whose attachment class is unregistered fall back to the text
                // row.
                return MsgViewHolderText.class;
            default:
                return MsgViewHolderText.class;
        }
    }

    public static synchronized int getViewType(IMMessage message) {
        // Every class getViewHolderByType can return is in allHolders: the built-ins come from the
        // static block, and each custom value is added in register. So the index found here is
        // never -1.
        return allHolders.indexOf(getViewHolderByType(message));
    }

    public static synchronized Class<? extends MsgViewHolderBase> getHolder(int viewType) {
        // A view type outside the list throws IndexOutOfBoundsException.
        return allHolders.get(viewType);
    }
}
