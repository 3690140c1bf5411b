/*
 * Maps UserBean objects to rows of the USER_BEAN table for greenDAO: an auto-increment long key,
 * one NOT NULL integer status and twenty-six nullable text columns. Every Property ordinal is used
 * three ways: as the column position in createTable, as the statement parameter minus one in
 * bindValues, and as the cursor column relative to offset in readKey and readEntity. Inserting
 * runs bindValues and then updateKeyAfterInsert, which stores the new row id in mid for getKey and
 * hasKey. Because status sits in the middle at ordinal 9, it is the one field bound and read
 * without a null check, and the fields on either side of it must keep their indexes.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.UserBean;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BEAN".
 */
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Sole primary-key property, mapped to _id: ordinal 0, parameter 1, cursor column offset +
         * 0.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * Text properties bind at ordinal + 1; UserId, ordinal 1, binds at parameter 2.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ShowId = new Property(2, String.class, "showId", false, "SHOW_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        /**
         * The only primitive field: an int with no null state, so its column is INTEGER NOT NULL.
         * Ordinal 9 makes it parameter 10.
         */
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        /**
         * DoctorId follows status at ordinal 10, so it binds at parameter 11 and reads from offset
         * + 10; inserting a new property before it would shift every later index.
         */
        public final static Property DoctorId = new Property(10, String.class, "doctorId", false, "DOCTOR_ID");
        public final static Property Height = new Property(11, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(12, String.class, "weight", false, "WEIGHT");
        public final static Property Waistline = new Property(13, String.class, "waistline", false, "WAISTLINE");
        public final static Property Area = new Property(14, String.class, "area", false, "AREA");
        public final static Property Address = new Property(15, String.class, "address", false, "ADDRESS");
        public final static Property Province = new Property(16, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(17, String.class, "city", false, "CITY");
        public final static Property Town = new Property(18, String.class, "town", false, "TOWN");
        public final static Property Marriage = new Property(19, String.class, "marriage", false, "MARRIAGE");
        public final static Property Education = new Property(20, String.class, "education", false, "EDUCATION");
        public final static Property Ethnicity = new Property(21, String.class, "ethnicity", false, "ETHNICITY");
        public final static Property Bank = new Property(22, String.class, "bank", false, "BANK");
        /**
         * Worked example: BankCardNumber has ordinal 23, so it binds at parameter 24 and, with
         * offset 0, reads from column 23.
         */
        public final static Property BankCardNumber = new Property(23, String.class, "bankCardNumber", false, "BANK_CARD_NUMBER");
        public final static Property IdCard = new Property(24, String.class, "idCard", false, "ID_CARD");
        public final static Property RealStatus = new Property(25, String.class, "realStatus", false, "REAL_STATUS");
        public final static Property WechatBindStatus = new Property(26, String.class, "wechatBindStatus", false, "WECHAT_BIND_STATUS");
        /**
         * Highest ordinal is 27, so a row spans 28 cursor columns and a statement takes 28
         * parameters.
         */
        public final static Property QrCodeUrl = new Property(27, String.class, "qrCodeUrl", false, "QR_CODE_URL");
    }

    /**
     * Builds the DAO from greenDAO's table configuration with no session.
     */
    public UserBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the session to the base class.
     */
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, so an existing table is left alone
        // instead of causing an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the ordinals. STATUS is NOT NULL to match the primitive
        // field, and _id is filled by SQLite whenever it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SHOW_ID\" TEXT," + // 2: showId
                "\"NAME\" TEXT," + // 3: name
                "\"SEX\" TEXT," + // 4: sex
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"TEL\" TEXT," + // 7: tel
                "\"TYPE\" TEXT," + // 8: type
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"DOCTOR_ID\" TEXT," + // 10: doctorId
                "\"HEIGHT\" TEXT," + // 11: height
                "\"WEIGHT\" TEXT," + // 12: weight
                "\"WAISTLINE\" TEXT," + // 13: waistline
                "\"AREA\" TEXT," + // 14: area
                "\"ADDRESS\" TEXT," + // 15: address
                "\"PROVINCE\" TEXT," + // 16: province
                "\"CITY\" TEXT," + // 17: city
                "\"TOWN\" TEXT," + // 18: town
                "\"MARRIAGE\" TEXT," + // 19: marriage
                "\"EDUCATION\" TEXT," + // 20: education
                "\"ETHNICITY\" TEXT," + // 21: ethnicity
                "\"BANK\" TEXT," + // 22: bank
                "\"BANK_CARD_NUMBER\" TEXT," + // 23: bankCardNumber
                "\"ID_CARD\" TEXT," + // 24: idCard
                "\"REAL_STATUS\" TEXT," + // 25: realStatus
                "\"WECHAT_BIND_STATUS\" TEXT," + // 26: wechatBindStatus
                "\"QR_CODE_URL\" TEXT);"); // 27: qrCodeUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true nothing
        // happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Statements may serve several entities, so earlier bindings are cleared; a null text
        // field is then stored as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        // A null mid leaves _id unbound, and SQLite assigns a new id on insert.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        // Each text field is bound only when non-null, at its ordinal plus one.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String showId = entity.getShowId();
        if (showId != null) {
            stmt.bindString(3, showId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        // Bound every time, without a null check, because getStatus yields a primitive; the int
        // widens to long, so status 2 binds as 2L.
        stmt.bindLong(10, entity.getStatus());
        // From here on each index is one past the status position: doctorId is ordinal 10 and
        // parameter 11.
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(11, doctorId);
        }
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(12, height);
        }
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(13, weight);
        }
        String waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindString(14, waistline);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(15, area);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(17, province);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(18, city);
        }
        String town = entity.getTown();
        if (town != null) {
            stmt.bindString(19, town);
        }
        String marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindString(20, marriage);
        }
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(21, education);
        }
        String ethnicity = entity.getEthnicity();
        if (ethnicity != null) {
            stmt.bindString(22, ethnicity);
        }
        String bank = entity.getBank();
        if (bank != null) {
            stmt.bindString(23, bank);
        }
        String bankCardNumber = entity.getBankCardNumber();
        if (bankCardNumber != null) {
            stmt.bindString(24, bankCardNumber);
        }
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(25, idCard);
        }
        String realStatus = entity.getRealStatus();
        if (realStatus != null) {
            stmt.bindString(26, realStatus);
        }
        String wechatBindStatus = entity.getWechatBindStatus();
        if (wechatBindStatus != null) {
            stmt.bindString(27, wechatBindStatus);
        }
        // Last parameter, 28, for ordinal 27; any field added after it would take parameter 29.
        String qrCodeUrl = entity.getQrCodeUrl();
        if (qrCodeUrl != null) {
            stmt.bindString(28, qrCodeUrl);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for Android's raw SQLiteStatement; both must bind the
     * same fields at the same indexes or the two statement kinds would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Cleared for the same reason as in the other overload.
        stmt.clearBindings();

        // As above, a null mid lets SQLite generate the key.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String showId = entity.getShowId();
        if (showId != null) {
            stmt.bindString(3, showId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
        // Always bound, for the same reason as in the other overload.
        stmt.bindLong(10, entity.getStatus());
        // Same shifted indexes as the other overload: ordinal 10 at parameter 11.
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(11, doctorId);
        }
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(12, height);
        }
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(13, weight);
        }
        String waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindString(14, waistline);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(15, area);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(17, province);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(18, city);
        }
        String town = entity.getTown();
        if (town != null) {
            stmt.bindString(19, town);
        }
        String marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindString(20, marriage);
        }
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(21, education);
        }
        String ethnicity = entity.getEthnicity();
        if (ethnicity != null) {
            stmt.bindString(22, ethnicity);
        }
        String bank = entity.getBank();
        if (bank != null) {
            stmt.bindString(23, bank);
        }
        String bankCardNumber = entity.getBankCardNumber();
        if (bankCardNumber != null) {
            stmt.bindString(24, bankCardNumber);
        }
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(25, idCard);
        }
        String realStatus = entity.getRealStatus();
        if (realStatus != null) {
            stmt.bindString(26, realStatus);
        }
        String wechatBindStatus = entity.getWechatBindStatus();
        if (wechatBindStatus != null) {
            stmt.bindString(27, wechatBindStatus);
        }
        // qrCodeUrl goes to parameter 28, the last one.
        String qrCodeUrl = entity.getQrCodeUrl();
        if (qrCodeUrl != null) {
            stmt.bindString(28, qrCodeUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0; a NULL _id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 28 consecutive columns starting at offset, one constructor
        // argument per ordinal. NULL text columns become null fields, while status is read with
        // getInt and no null check because its column is NOT NULL.
        UserBean entity = new UserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // doctorId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // height
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // weight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // waistline
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // area
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // address
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // province
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // city
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // town
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // marriage
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // education
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ethnicity
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // bank
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // bankCardNumber
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // idCard
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // realStatus
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // wechatBindStatus
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // qrCodeUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Overwrites every field of the given entity from the row, setting text fields to null for
        // NULL columns, so nothing from an earlier state remains.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No null check, since the column is NOT NULL and the field is a primitive int.
        entity.setStatus(cursor.getInt(offset + 9));
        // Columns after status keep the offset + ordinal rule: doctorId is read from offset + 10.
        entity.setDoctorId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeight(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWeight(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWaistline(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArea(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setProvince(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCity(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTown(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMarriage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEducation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setEthnicity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBank(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBankCardNumber(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIdCard(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRealStatus(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setWechatBindStatus(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Last column, offset + 27, matching parameter 28 in bindValues.
        entity.setQrCodeUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // The insert's row id becomes mid, so a later getKey returns it and hasKey is true; the
        // same id is returned.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBean entity) {
        // Reads mid directly, so the entity must be non-null; true once mid was set by the caller
        // or after insert.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO change entities in place, as updateKeyAfterInsert and the
        // three-argument readEntity do.
        return true;
    }

}
