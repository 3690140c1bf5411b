/*
 * Holds the signed-in user's profile in two roles: as a row of the older user table through the
 * IDB methods, and as one shared object through the two getInstance methods. Only fourteen values
 * cross that table. cursorToBean reads them into this same instance and beanToValues writes them,
 * so showId, every field from province to qrCodeUrl, mid and bindingDoctor are lost on a round
 * trip. getInstance(Context) swaps in the stored user for the current token user id. getInstance()
 * only returns or lazily creates the shared object.
 */
package cn.evlalia.core.database.sqlite.databean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.IDB;
import cn.evlalia.core.database.sqlite.dao.UserDao;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The user's profile as the server sends it (fields named as its JSON) and as USER_BEAN stores it;
 * province, city and town hold region ids, area their names. The older screens keep it in the user
 * table of HeartDB.
 */
public class UserBean implements Serializable, IDB<UserBean> {

    /**
     * Fixed so that serialized profiles stay compatible while the field set does.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local key, left out of both the table mapping and equals, so two beans loaded for the same
     * user under different keys still compare equal.
     */
    private Long mid;
    private String userId;
    private String showId;
    private String name;
    private String sex;
    private String birthday;
    private String avatar;
    private String tel;
    private String type;
    /**
     * Kept as an int here but stored as text in the user table; cursorToBean and beanToValues
     * convert between the two.
     */
    private int status;
    private String doctorId;
    private String height;
    private String weight;
    private String waistline;
    private String area;
    private String address;
    /**
     * These three are public as well as having accessors, so other code can change them without
     * going through the setters; equals still compares them.
     */
    public String province;
    public String city;
    public String town;
    private String marriage;
    private String education;
    private String ethnicity;
    private String bank;
    private String bankCardNumber;
    private String idCard;
    private String realStatus;
    private String wechatBindStatus;
    private String qrCodeUrl;

    // The doctors the user is bound to, as the server lists them; not stored in USER_BEAN.
    private List<DoctorBean> bindingDoctor;

    // The signed-in user, shared by the screens that edit the profile.
    private static UserBean instance;

    /**
     * Leaves every reference field null and status 0; this is the empty bean that getInstance()
     * creates.
     */
    public UserBean() {
    }

    /**
     * Takes every profile value but leaves bindingDoctor null.
     */
    public UserBean(Long mid, String userId, String showId, String name, String sex,
            String birthday, String avatar, String tel, String type, int status, String doctorId,
            String height, String weight, String waistline, String area, String address,
            String province, String city, String town, String marriage, String education,
            String ethnicity, String bank, String bankCardNumber, String idCard, String realStatus,
            String wechatBindStatus, String qrCodeUrl) {
        this.mid = mid;
        this.userId = userId;
        this.showId = showId;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.avatar = avatar;
        this.tel = tel;
        this.type = type;
        this.status = status;
        this.doctorId = doctorId;
        this.height = height;
        this.weight = weight;
        this.waistline = waistline;
        this.area = area;
        this.address = address;
        this.province = province;
        this.city = city;
        this.town = town;
        this.marriage = marriage;
        this.education = education;
        this.ethnicity = ethnicity;
        this.bank = bank;
        this.bankCardNumber = bankCardNumber;
        this.idCard = idCard;
        this.realStatus = realStatus;
        this.wechatBindStatus = wechatBindStatus;
        this.qrCodeUrl = qrCodeUrl;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWaistline() {
        return waistline;
    }

    public void setWaistline(String waistline) {
        this.waistline = waistline;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    public String getWechatBindStatus() {
        return wechatBindStatus;
    }

    public void setWechatBindStatus(String wechatBindStatus) {
        this.wechatBindStatus = wechatBindStatus;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
    public List<DoctorBean> getBindingDoctor() {
        return bindingDoctor;
    }

    public void setBindingDoctor(List<DoctorBean> bindingDoctor) {
        this.bindingDoctor = bindingDoctor;
    }

    /**
     * The signed-in user held in memory; an empty bean until one is loaded.
     */
    public static synchronized UserBean getInstance() {
        // Created lazily on the first call. The method is synchronized on the class, so two
        // threads calling at once still get the same object.
        if (instance == null) {
            instance = new UserBean();
        }
        return instance;
    }

    /**
     * The signed-in user as stored in the database, which then becomes the instance held in
     * memory; the held one when nothing is stored for the current user id.
     */
    public static synchronized UserBean getInstance(Context context) {
        // If the lookup returns null, the instance already held is kept, which may be the empty
        // one. Otherwise the reference is replaced, so anyone still holding the old object edits
        // one that is no longer shared.
        UserBean stored = UserDao.getUser(TokenStore.getUserId(context));
        if (stored != null) {
            instance = stored;
        }
        // Delegating here covers the case where nothing is stored and no instance exists yet: it
        // returns a fresh empty bean instead of null. The nested call takes the same class lock
        // again, which Java allows.
        return getInstance();
    }

    @Override
    public UserBean cursorToBean(Cursor cursor) {
        // Only the fourteen mapped columns are read. Every other field keeps the value this
        // instance already had, so reusing a filled bean leaves its unmapped values from before.
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        doctorId = cursor.getString(cursor.getColumnIndex("doctorId"));
        sex = cursor.getString(cursor.getColumnIndex("sex"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        tel = cursor.getString(cursor.getColumnIndex("tel"));
        type = cursor.getString(cursor.getColumnIndex("type"));
        birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        String statusText = cursor.getString(cursor.getColumnIndex("status"));
        // For example, "2" becomes 2, while NULL or "" becomes 0. Any other non-numeric text makes
        // Integer.parseInt throw NumberFormatException out of this method.
        status = statusText == null || statusText.isEmpty() ? 0 : Integer.parseInt(statusText);
        weight = cursor.getString(cursor.getColumnIndex("weight"));
        height = cursor.getString(cursor.getColumnIndex("height"));
        waistline = cursor.getString(cursor.getColumnIndex("waistline"));
        area = cursor.getString(cursor.getColumnIndex("area"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        // Mirrors cursorToBean column for column, so a column added to one must be added to the
        // other.
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("name", name);
        cv.put("doctorId", doctorId);
        cv.put("sex", sex);
        cv.put("avatar", avatar);
        cv.put("tel", tel);
        cv.put("type", type);
        cv.put("birthday", birthday);
        // Written as text to match how cursorToBean parses it: status 0 is stored as "0" and read
        // back as 0.
        cv.put("status", String.valueOf(status));
        cv.put("weight", weight);
        cv.put("height", height);
        cv.put("waistline", waistline);
        cv.put("area", area);
        cv.put("address", address);
        return cv;
    }

    /**
     * Two users are equal when every profile value is equal; the local key is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than an exact class check, so a subclass instance with the same
        // values also compares equal.
        if (!(o instanceof UserBean)) {
            return false;
        }
        UserBean other = (UserBean) o;
        // Compares every profile value, including the public region fields. mid and bindingDoctor
        // are left out, so differing doctor lists do not make two users unequal.
        return status == other.status
                && Objects.equals(userId, other.userId) && Objects.equals(showId, other.showId)
                && Objects.equals(name, other.name) && Objects.equals(sex, other.sex)
                && Objects.equals(birthday, other.birthday) && Objects.equals(avatar, other.avatar)
                && Objects.equals(tel, other.tel) && Objects.equals(type, other.type)
                && Objects.equals(doctorId, other.doctorId) && Objects.equals(height, other.height)
                && Objects.equals(weight, other.weight) && Objects.equals(waistline, other.waistline)
                && Objects.equals(area, other.area) && Objects.equals(address, other.address)
                && Objects.equals(province, other.province) && Objects.equals(city, other.city)
                && Objects.equals(town, other.town) && Objects.equals(marriage, other.marriage)
                && Objects.equals(education, other.education) && Objects.equals(ethnicity, other.ethnicity)
                && Objects.equals(bank, other.bank) && Objects.equals(bankCardNumber, other.bankCardNumber)
                && Objects.equals(idCard, other.idCard) && Objects.equals(realStatus, other.realStatus)
                && Objects.equals(wechatBindStatus, other.wechatBindStatus)
                && Objects.equals(qrCodeUrl, other.qrCodeUrl);
    }

    @Override
    public int hashCode() {
        // Hashes four values that equals also compares, so equal beans always share a hash. All
        // four are mutable, so changing one while the bean is in a HashSet or is a HashMap key
        // leaves it filed under its old hash.
        return Objects.hash(userId, name, tel, avatar);
    }
}
