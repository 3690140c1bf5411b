package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.database.sqlite.greendao.UserRelativeBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The user's relatives and their notification settings, one row per relativeId.
 */
public class RelativeDao {

    private static UserRelativeBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getUserRelativeBeanDao();
    }

    private static UserRelativeBean find(String relativeId) {
        if (relativeId == null) {
            return null;
        }
        return dao().queryBuilder().where(UserRelativeBeanDao.Properties.RelativeId.eq(relativeId)).limit(1).unique();
    }

    public static List<UserRelativeBean> queryAll() {
        return dao().queryBuilder().orderAsc(UserRelativeBeanDao.Properties.Mid).list();
    }

    /**
     * Stores the relative, replacing the row of the same relativeId.
     */
    public static void save(UserRelativeBean relative) {
        UserRelativeBean stored = find(relative.getRelativeId());
        relative.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(relative);
    }

    public static void insert(UserRelativeBean relative) {
        save(relative);
    }

    /**
     * Stores the relative as the one with this relativeId.
     */
    public static void update(String relativeId, UserRelativeBean relative) {
        relative.setRelativeId(relativeId);
        save(relative);
    }

    /**
     * Stores the notification choices (review, missed dose, plan push) the bean carries as those
     * of the relative with this relativeId; the rest of the stored relative stays.
     */
    public static void updateRelative(String relativeId, UserRelativeBean settings) {
        UserRelativeBean stored = find(relativeId);
        if (stored != null) {
            stored.setReviewNotify(settings.getReviewNotify());
            stored.setMasNotify(settings.getMasNotify());
            stored.setPushPlanNotify(settings.getPushPlanNotify());
            dao().update(stored);
        }
    }

    public static void updateSmsEnable(String relativeId, boolean smsEnable) {
        UserRelativeBean stored = find(relativeId);
        if (stored != null) {
            stored.setSmsEnable(smsEnable);
            dao().update(stored);
        }
    }

    public static void updateAvatar(String relativeId, String avatar) {
        UserRelativeBean stored = find(relativeId);
        if (stored != null) {
            stored.setAvatar(avatar);
            dao().update(stored);
        }
    }

    public static void delete(String relativeId) {
        UserRelativeBean stored = find(relativeId);
        if (stored != null) {
            dao().delete(stored);
        }
    }
}
