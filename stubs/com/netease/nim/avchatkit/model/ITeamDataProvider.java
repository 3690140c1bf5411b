// Stand-in for the NetEase AV-chat kit's ITeamDataProvider (com.netease.nim.avchatkit.model), which
// is not served at a version with the called API: the names team calls show for the members.
package com.netease.nim.avchatkit.model;

public interface ITeamDataProvider {

    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}
