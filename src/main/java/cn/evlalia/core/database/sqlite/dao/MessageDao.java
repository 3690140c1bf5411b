/*
 * Keeps each consultation message as a detail row and an optional content row, linked only by
 * equal send times. Writes look up the row of the same send time and reuse its key, so
 * insertOrReplace overwrites it instead of adding a duplicate. The batch and alias methods all go
 * through insert or delete, and session reads re-attach each content with a separate lookup.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;
import cn.evlalia.core.database.sqlite.databean.PatientMessageInfoBean;
import cn.evlalia.core.database.sqlite.greendao.PatientMessageDetailBeanDao;
import cn.evlalia.core.database.sqlite.greendao.PatientMessageInfoBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The consultation messages: each message row with its content row, both keyed by the send time
 * in milliseconds.
 */
public class MessageDao {

    private static PatientMessageDetailBeanDao detailDao() {
        return UserDatabase.getInstance().getDaoSession().getPatientMessageDetailBeanDao();
    }

    private static PatientMessageInfoBeanDao infoDao() {
        return UserDatabase.getInstance().getDaoSession().getPatientMessageInfoBeanDao();
    }

    /**
     * limit(1) keeps unique() from failing on duplicate send times; no match gives null.
     */
    private static PatientMessageDetailBean findDetail(long sendTime) {
        return (PatientMessageDetailBean) detailDao().queryBuilder()
                .where(PatientMessageDetailBeanDao.Properties.SendTime.eq(sendTime)).limit(1).unique();
    }

    private static PatientMessageInfoBean findInfo(long sendTime) {
        return (PatientMessageInfoBean) infoDao().queryBuilder()
                .where(PatientMessageInfoBeanDao.Properties.SendTime.eq(sendTime)).limit(1).unique();
    }

    /**
     * Stores the message and its content, replacing what was stored for the same send time.
     */
    public static void insert(PatientMessageDetailBean message) {
        PatientMessageDetailBean stored = findDetail(message.getSendTime());
        // Reusing the stored key makes the write replace that row; otherwise the key is cleared so
        // one the caller set cannot overwrite another message. Example: a detail stored as pmId 7
        // at time 1000, saved again with time 1000, stays pmId 7.
        message.setPmId(stored == null ? null : stored.getPmId());
        detailDao().insertOrReplace(message);
        PatientMessageInfoBean content = message.getMessage();
        // Without content only the detail row is written; content stored earlier for this send
        // time stays as it was.
        if (content != null) {
            // Copying the send time onto the content is what lets findInfo and queryBySession find
            // it later, since nothing else links the two rows.
            content.setSendTime(message.getSendTime());
            PatientMessageInfoBean storedContent = findInfo(message.getSendTime());
            content.setId(storedContent == null ? null : storedContent.getId());
            infoDao().insertOrReplace(content);
        }
    }

    public static void save(PatientMessageDetailBean message) {
        insert(message);
    }

    public static void insertAll(List<PatientMessageDetailBean> messages) {
        // Each message is written on its own, so two entries with the same send time end as one
        // row holding the later entry.
        for (PatientMessageDetailBean message : messages) {
            insert(message);
        }
    }

    public static void saveAll(List<PatientMessageDetailBean> messages) {
        insertAll(messages);
    }

    /**
     * Deletes the message sent at sendTime and its content.
     */
    public static void delete(long sendTime) {
        // The two deletes are independent: a content row is removed even when no detail row exists
        // for that time, and missing rows are skipped.
        PatientMessageDetailBean stored = findDetail(sendTime);
        if (stored != null) {
            detailDao().delete(stored);
        }
        PatientMessageInfoBean storedContent = findInfo(sendTime);
        if (storedContent != null) {
            infoDao().delete(storedContent);
        }
    }

    public static void deleteBySendTime(long sendTime) {
        delete(sendTime);
    }

    /**
     * The messages of one session, oldest first, each with its content.
     */
    public static List<PatientMessageDetailBean> queryBySession(String sessionId) {
        List<PatientMessageDetailBean> messages = detailDao().queryBuilder()
                .where(PatientMessageDetailBeanDao.Properties.SessionId.eq(sessionId))
                .orderAsc(PatientMessageDetailBeanDao.Properties.SendTime).list();
        for (PatientMessageDetailBean message : messages) {
            message.setMessage(findInfo(message.getSendTime()));
        }
        return messages;
    }

    public static void updateAvatar(long sendTime, String avatar) {
        PatientMessageDetailBean stored = findDetail(sendTime);
        if (stored != null) {
            stored.setAvatar(avatar);
            detailDao().update(stored);
        }
    }
}
