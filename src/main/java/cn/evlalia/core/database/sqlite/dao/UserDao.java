package cn.evlalia.core.database.sqlite.dao;

import android.content.Context;
import android.text.TextUtils;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.database.sqlite.greendao.UserBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

/**
 * The stored profiles, one row per user id.
 */
public class UserDao {

    private static UserBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getUserBeanDao();
    }

    /** The stored user with this id, or null. */
    public static UserBean getUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return dao().queryBuilder().where(UserBeanDao.Properties.UserId.eq(userId)).limit(1).unique();
    }

    public static UserBean queryUser(String userId) {
        return getUser(userId);
    }

    public static UserBean queryByUserId(String userId) {
        return getUser(userId);
    }

    public static UserBean findUser(String userId) {
        return getUser(userId);
    }

    /**
     * The user signed in with this access token: the stored profile of the session's user id when
     * the token is the session's, else null.
     */
    public static UserBean findUserByToken(String token) {
        Context context = XZLApplication.getContext();
        if (TextUtils.isEmpty(token) || !TextUtils.equals(token, TokenStore.getAccessToken(context))) {
            return null;
        }
        return getUser(TokenStore.getUserId(context));
    }

    /**
     * Stores the user under userId, replacing what was stored for that id.
     */
    public static void saveUser(String userId, UserBean user) {
        user.setUserId(userId);
        insert(user);
    }

    /**
     * Stores the user, replacing the row of the same user id.
     */
    public static void insert(UserBean user) {
        UserBean stored = getUser(user.getUserId());
        user.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(user);
    }

    public static void deleteAll() {
        dao().deleteAll();
    }

    public static void updateDoctorId(String userId, String doctorId) {
        UserBean user = getUser(userId);
        if (user != null) {
            user.setDoctorId(doctorId);
            dao().update(user);
        }
    }

    public static void updateAvatar(String userId, String avatar) {
        UserBean user = getUser(userId);
        if (user != null) {
            user.setAvatar(avatar);
            dao().update(user);
        }
    }

    /** Real-name status: UN_CERTIFIED or CERTIFIED. */
    public static void updateRealStatus(String userId, String realStatus) {
        UserBean user = getUser(userId);
        if (user != null) {
            user.setRealStatus(realStatus);
            dao().update(user);
        }
    }

    /** WeChat binding of the account, e.g. BIND once bound. */
    public static void updateLoginType(String userId, String wechatBindStatus) {
        UserBean user = getUser(userId);
        if (user != null) {
            user.setWechatBindStatus(wechatBindStatus);
            dao().update(user);
        }
    }
}
