/*
 * Gives one unit of work its own set of nineteen DAOs over a shared database. The constructor
 * copies each DAO's configuration from the map the master built and attaches an identity scope of
 * the requested type to each copy. It then builds the DAOs on those copies and registers each DAO
 * under its entity class for the base class's generic entity methods. Because the copies belong to
 * this session, its caches are separate from those of any other session over the same database.
 * clear empties those caches, and the getters return the DAOs built once in the constructor.
 */
package cn.evlalia.core.database.sqlite.greendao;

import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;
import cn.evlalia.core.database.sqlite.databean.MedicineInspectionBean;
import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;
import cn.evlalia.core.database.sqlite.databean.PatientMessageInfoBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;
import cn.evlalia.core.model.bean.AlarmBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations. Each copy carries this session's identity
     * scope, and clear empties every one of them.
     */
    private final DaoConfig alarmBeanDaoConfig;
    private final DaoConfig assistantBeanDaoConfig;
    private final DaoConfig bandBloodPressureBeanDaoConfig;
    private final DaoConfig bandHeartBeanDaoConfig;
    private final DaoConfig bandOxygenBeanDaoConfig;
    private final DaoConfig bandSleepBeanDaoConfig;
    private final DaoConfig bandStepBeanDaoConfig;
    private final DaoConfig doctorBeanDaoConfig;
    private final DaoConfig keyWordBeanDaoConfig;
    private final DaoConfig medicBoxBeanDaoConfig;
    private final DaoConfig medicNameBoxInfoBeanDaoConfig;
    private final DaoConfig medicineInspectionBeanDaoConfig;
    private final DaoConfig patientMessageDetailBeanDaoConfig;
    private final DaoConfig patientMessageInfoBeanDaoConfig;
    private final DaoConfig planBeanDaoConfig;
    private final DaoConfig recordBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig userRelativeBeanDaoConfig;
    private final DaoConfig userSmartBandBeanDaoConfig;

    /**
     * Assigned once in the constructor and returned unchanged by the getters for the whole life of
     * the session.
     */
    private final AlarmBeanDao alarmBeanDao;
    private final AssistantBeanDao assistantBeanDao;
    private final BandBloodPressureBeanDao bandBloodPressureBeanDao;
    private final BandHeartBeanDao bandHeartBeanDao;
    private final BandOxygenBeanDao bandOxygenBeanDao;
    private final BandSleepBeanDao bandSleepBeanDao;
    private final BandStepBeanDao bandStepBeanDao;
    private final DoctorBeanDao doctorBeanDao;
    private final KeyWordBeanDao keyWordBeanDao;
    private final MedicBoxBeanDao medicBoxBeanDao;
    private final MedicNameBoxInfoBeanDao medicNameBoxInfoBeanDao;
    private final MedicineInspectionBeanDao medicineInspectionBeanDao;
    private final PatientMessageDetailBeanDao patientMessageDetailBeanDao;
    private final PatientMessageInfoBeanDao patientMessageInfoBeanDao;
    private final PlanBeanDao planBeanDao;
    private final RecordBeanDao recordBeanDao;
    private final UserBeanDao userBeanDao;
    private final UserRelativeBeanDao userRelativeBeanDao;
    private final UserSmartBandBeanDao userSmartBandBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for its generic, entity-class based operations.
        super(db);

        // clone gives this session its own DaoConfig, so the identity scope attached next belongs
        // to this session only. The master's map stays untouched and can serve the next session.
        // If the master never registered a class, get returns null and the clone call throws
        // NullPointerException, which stops the whole session from being built.
        alarmBeanDaoConfig = daoConfigMap.get(AlarmBeanDao.class).clone();
        // With IdentityScopeType.Session this attaches a cache of loaded objects keyed by primary
        // key. With IdentityScopeType.None, no cache is attached.
        alarmBeanDaoConfig.initIdentityScope(type);

        // Each remaining configuration follows the same clone-then-scope pair, keyed by its own
        // DAO class. The scope must be set before the DAOs below are built.
        assistantBeanDaoConfig = daoConfigMap.get(AssistantBeanDao.class).clone();
        assistantBeanDaoConfig.initIdentityScope(type);

        bandBloodPressureBeanDaoConfig = daoConfigMap.get(BandBloodPressureBeanDao.class).clone();
        bandBloodPressureBeanDaoConfig.initIdentityScope(type);

        bandHeartBeanDaoConfig = daoConfigMap.get(BandHeartBeanDao.class).clone();
        bandHeartBeanDaoConfig.initIdentityScope(type);

        bandOxygenBeanDaoConfig = daoConfigMap.get(BandOxygenBeanDao.class).clone();
        bandOxygenBeanDaoConfig.initIdentityScope(type);

        bandSleepBeanDaoConfig = daoConfigMap.get(BandSleepBeanDao.class).clone();
        bandSleepBeanDaoConfig.initIdentityScope(type);

        bandStepBeanDaoConfig = daoConfigMap.get(BandStepBeanDao.class).clone();
        bandStepBeanDaoConfig.initIdentityScope(type);

        doctorBeanDaoConfig = daoConfigMap.get(DoctorBeanDao.class).clone();
        doctorBeanDaoConfig.initIdentityScope(type);

        keyWordBeanDaoConfig = daoConfigMap.get(KeyWordBeanDao.class).clone();
        keyWordBeanDaoConfig.initIdentityScope(type);

        medicBoxBeanDaoConfig = daoConfigMap.get(MedicBoxBeanDao.class).clone();
        medicBoxBeanDaoConfig.initIdentityScope(type);

        medicNameBoxInfoBeanDaoConfig = daoConfigMap.get(MedicNameBoxInfoBeanDao.class).clone();
        medicNameBoxInfoBeanDaoConfig.initIdentityScope(type);

        medicineInspectionBeanDaoConfig = daoConfigMap.get(MedicineInspectionBeanDao.class).clone();
        medicineInspectionBeanDaoConfig.initIdentityScope(type);

        patientMessageDetailBeanDaoConfig = daoConfigMap.get(PatientMessageDetailBeanDao.class).clone();
        patientMessageDetailBeanDaoConfig.initIdentityScope(type);

        patientMessageInfoBeanDaoConfig = daoConfigMap.get(PatientMessageInfoBeanDao.class).clone();
        patientMessageInfoBeanDaoConfig.initIdentityScope(type);

        planBeanDaoConfig = daoConfigMap.get(PlanBeanDao.class).clone();
        planBeanDaoConfig.initIdentityScope(type);

        recordBeanDaoConfig = daoConfigMap.get(RecordBeanDao.class).clone();
        recordBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        userRelativeBeanDaoConfig = daoConfigMap.get(UserRelativeBeanDao.class).clone();
        userRelativeBeanDaoConfig.initIdentityScope(type);

        userSmartBandBeanDaoConfig = daoConfigMap.get(UserSmartBandBeanDao.class).clone();
        userSmartBandBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because a DAO reads the
        // identity scope from its config when it is constructed. Passing this gives each DAO a
        // reference to the session that owns it.
        alarmBeanDao = new AlarmBeanDao(alarmBeanDaoConfig, this);
        assistantBeanDao = new AssistantBeanDao(assistantBeanDaoConfig, this);
        bandBloodPressureBeanDao = new BandBloodPressureBeanDao(bandBloodPressureBeanDaoConfig, this);
        bandHeartBeanDao = new BandHeartBeanDao(bandHeartBeanDaoConfig, this);
        bandOxygenBeanDao = new BandOxygenBeanDao(bandOxygenBeanDaoConfig, this);
        bandSleepBeanDao = new BandSleepBeanDao(bandSleepBeanDaoConfig, this);
        bandStepBeanDao = new BandStepBeanDao(bandStepBeanDaoConfig, this);
        doctorBeanDao = new DoctorBeanDao(doctorBeanDaoConfig, this);
        keyWordBeanDao = new KeyWordBeanDao(keyWordBeanDaoConfig, this);
        medicBoxBeanDao = new MedicBoxBeanDao(medicBoxBeanDaoConfig, this);
        medicNameBoxInfoBeanDao = new MedicNameBoxInfoBeanDao(medicNameBoxInfoBeanDaoConfig, this);
        medicineInspectionBeanDao = new MedicineInspectionBeanDao(medicineInspectionBeanDaoConfig, this);
        patientMessageDetailBeanDao = new PatientMessageDetailBeanDao(patientMessageDetailBeanDaoConfig, this);
        patientMessageInfoBeanDao = new PatientMessageInfoBeanDao(patientMessageInfoBeanDaoConfig, this);
        planBeanDao = new PlanBeanDao(planBeanDaoConfig, this);
        recordBeanDao = new RecordBeanDao(recordBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        userRelativeBeanDao = new UserRelativeBeanDao(userRelativeBeanDaoConfig, this);
        userSmartBandBeanDao = new UserSmartBandBeanDao(userSmartBandBeanDaoConfig, this);

        // registerDao maps each entity class to its DAO. The generic methods of
        // AbstractDaoSession, such as insert(entity) or load(Class, key), can then find the right
        // DAO from an object's class. An entity class that is not registered here cannot go
        // through those methods.
        registerDao(AlarmBean.class, alarmBeanDao);
        registerDao(AssistantBean.class, assistantBeanDao);
        registerDao(BandBloodPressureBean.class, bandBloodPressureBeanDao);
        registerDao(BandHeartBean.class, bandHeartBeanDao);
        registerDao(BandOxygenBean.class, bandOxygenBeanDao);
        registerDao(BandSleepBean.class, bandSleepBeanDao);
        registerDao(BandStepBean.class, bandStepBeanDao);
        registerDao(DoctorBean.class, doctorBeanDao);
        registerDao(KeyWordBean.class, keyWordBeanDao);
        registerDao(MedicBoxBean.class, medicBoxBeanDao);
        registerDao(MedicNameBoxInfoBean.class, medicNameBoxInfoBeanDao);
        registerDao(MedicineInspectionBean.class, medicineInspectionBeanDao);
        registerDao(PatientMessageDetailBean.class, patientMessageDetailBeanDao);
        registerDao(PatientMessageInfoBean.class, patientMessageInfoBeanDao);
        registerDao(PlanBean.class, planBeanDao);
        registerDao(RecordBean.class, recordBeanDao);
        registerDao(UserBean.class, userBeanDao);
        registerDao(UserRelativeBean.class, userRelativeBeanDao);
        registerDao(UserSmartBandBean.class, userSmartBandBeanDao);
    }

    /**
     * Empties the identity scope held in each config, so later loads read rows again from the
     * database instead of returning cached objects. For example, with Session scope, loading
     * doctor 5, clearing, and loading 5 again gives two different objects with equal data. The
     * DAOs and configs stay in place, so the session remains usable afterwards.
     */
    public void clear() {
        alarmBeanDaoConfig.clearIdentityScope();
        assistantBeanDaoConfig.clearIdentityScope();
        bandBloodPressureBeanDaoConfig.clearIdentityScope();
        bandHeartBeanDaoConfig.clearIdentityScope();
        bandOxygenBeanDaoConfig.clearIdentityScope();
        bandSleepBeanDaoConfig.clearIdentityScope();
        bandStepBeanDaoConfig.clearIdentityScope();
        doctorBeanDaoConfig.clearIdentityScope();
        keyWordBeanDaoConfig.clearIdentityScope();
        medicBoxBeanDaoConfig.clearIdentityScope();
        medicNameBoxInfoBeanDaoConfig.clearIdentityScope();
        medicineInspectionBeanDaoConfig.clearIdentityScope();
        patientMessageDetailBeanDaoConfig.clearIdentityScope();
        patientMessageInfoBeanDaoConfig.clearIdentityScope();
        planBeanDaoConfig.clearIdentityScope();
        recordBeanDaoConfig.clearIdentityScope();
        userBeanDaoConfig.clearIdentityScope();
        userRelativeBeanDaoConfig.clearIdentityScope();
        userSmartBandBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Like every getter below, returns the single DAO built in the constructor, so repeated calls
     * give the same instance with the same cache.
     */
    public AlarmBeanDao getAlarmBeanDao() {
        return alarmBeanDao;
    }

    public AssistantBeanDao getAssistantBeanDao() {
        return assistantBeanDao;
    }

    public BandBloodPressureBeanDao getBandBloodPressureBeanDao() {
        return bandBloodPressureBeanDao;
    }

    public BandHeartBeanDao getBandHeartBeanDao() {
        return bandHeartBeanDao;
    }

    public BandOxygenBeanDao getBandOxygenBeanDao() {
        return bandOxygenBeanDao;
    }

    public BandSleepBeanDao getBandSleepBeanDao() {
        return bandSleepBeanDao;
    }

    public BandStepBeanDao getBandStepBeanDao() {
        return bandStepBeanDao;
    }

    /**
     * The DOCTOR_BEAN DAO, working through this session's own doctor configuration and its
     * identity scope.
     */
    public DoctorBeanDao getDoctorBeanDao() {
        return doctorBeanDao;
    }

    public KeyWordBeanDao getKeyWordBeanDao() {
        return keyWordBeanDao;
    }

    public MedicBoxBeanDao getMedicBoxBeanDao() {
        return medicBoxBeanDao;
    }

    public MedicNameBoxInfoBeanDao getMedicNameBoxInfoBeanDao() {
        return medicNameBoxInfoBeanDao;
    }

    public MedicineInspectionBeanDao getMedicineInspectionBeanDao() {
        return medicineInspectionBeanDao;
    }

    public PatientMessageDetailBeanDao getPatientMessageDetailBeanDao() {
        return patientMessageDetailBeanDao;
    }

    public PatientMessageInfoBeanDao getPatientMessageInfoBeanDao() {
        return patientMessageInfoBeanDao;
    }

    public PlanBeanDao getPlanBeanDao() {
        return planBeanDao;
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public UserRelativeBeanDao getUserRelativeBeanDao() {
        return userRelativeBeanDao;
    }

    public UserSmartBandBeanDao getUserSmartBandBeanDao() {
        return userSmartBandBeanDao;
    }

}
