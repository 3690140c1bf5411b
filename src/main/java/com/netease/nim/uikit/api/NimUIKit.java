/*
 * Holds the chat kit's process-wide settings as static state. init records the application context
 * and the options, and installs a default profile provider. The account and a fallback context
 * live in DemoCache, which the rest of the kit shares. Message row registrations go to
 * MsgViewHolderFactory, and the team and one-to-one input panel setups are kept here for the chat
 * screens to read. init should run before the getters: until then getOptions returns null and
 * getContext falls back to DemoCache.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.DemoCache;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * The chat kit's entry: its settings, the profiles it shows, the rows of the app's own message
 * kinds and the input panels of team and one-to-one chats.
 */
public final class NimUIKit {

    private static Context context;
    private static UIKitOptions options;
    private static UserInfoProvider userInfoProvider;
    private static SessionCustomization commonTeamSessionCustomization;
    private static SessionCustomization commonP2PSessionCustomization;

    private NimUIKit() {
    }

    /** Starts the kit; profiles come from the IM server until the app sets its own provider. */
    public static void init(Context context, UIKitOptions options) {
        // The application context is kept so the static field does not hold an activity; the given
        // context is used only when it has no application context.
        NimUIKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NimUIKit.options = options != null ? options : new UIKitOptions();
        // DemoCache is filled only while it is empty, so a context it already holds is kept; it
        // stores the application context itself.
        if (DemoCache.getContext() == null) {
            DemoCache.setContext(context);
        }
        // A provider set before init is kept. The default one only asks the IM SDK's UserService,
        // and it returns null for a null account without calling the service.
        if (userInfoProvider == null) {
            userInfoProvider = new UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String account) {
                    return account == null ? null : NIMClient.getService(UserService.class).getUserInfo(account);
                }
            };
        }
    }

    public static Context getContext() {
        // Falls back to DemoCache's context when init has not run.
        return context != null ? context : DemoCache.getContext();
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    /** The logged-in IM account. */
    public static String getAccount() {
        return DemoCache.getAccount();
    }

    public static void setAccount(String account) {
        DemoCache.setAccount(account);
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    /** Messages whose attachment is of this class are shown by rows of this kind. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }
}
