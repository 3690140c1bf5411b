package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

/**
 * Names of the members of a team chat (the doctor team): a member has no name of its own in the
 * team, so it is its account's name.
 */
public final class TeamHelper {

    private TeamHelper() {
    }

    /** The member's name, "我" for the logged-in account. */
    public static String getTeamMemberDisplayName(String teamId, String account) {
        if (account != null && TextUtils.equals(account, NimUIKit.getAccount())) {
            return NimUIKit.getContext().getString(R.string.nim_me);
        }
        return getDisplayNameWithoutMe(teamId, account);
    }

    /** The member's name, also for the logged-in account. */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
