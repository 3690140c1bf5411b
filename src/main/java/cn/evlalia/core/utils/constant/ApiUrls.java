/*
 * Holds the backend's endpoint addresses as mutable static strings that are all rebuilt from one
 * server URL, plus fixed codes and the shared run-time state that screens read and write. The
 * static initializer calls setServerUrl before any endpoint is read. setServerUrl normalizes the
 * URL, derives baseUrl, builds each REST endpoint through api() and each web page through page(),
 * and then copies SESSION_URL into Constants. Inside setServerUrl, baseUrl has to be set before
 * the first api() call, because api() reads it. Many fields share one address through chained
 * assignment. Only setServerUrl is synchronized; the state fields are plain statics that any
 * caller may write.
 */
package cn.evlalia.core.utils.constant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.config.Constants;

/**
 * The backend's endpoints and the state screens share at run time.
 *
 * Endpoints hang off the server URL, a setting: the system property {@value #SERVER_URL_PROPERTY}
 * read when this class loads, default {@value #DEFAULT_SERVER_URL}, or {@link #setServerUrl} at
 * run time (tests point it at the backend stand-in). REST endpoints live under
 * {@link #getBaseUrl()} = server + "api/v0", web pages under server + "pages/". Callers append
 * path parameters themselves, e.g. {@code NOTICES + "/" + uuid}.
 */
public final class ApiUrls {

    /**
     * The property is read once, when the class first loads; setting it later changes nothing
     * unless setServerUrl is called again.
     */
    public static final String SERVER_URL_PROPERTY = "evlalia.server.url";
    /**
     * The default already ends with "/", but setServerUrl would add one if it did not.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
    /** The text-to-speech service HomeActivity asks for voice files; default server + "tts". */
    public static final String TTS_URL_PROPERTY = "evlalia.tts.url";

    /**
     * It always ends with "/" after setServerUrl, because page() and the other derived values
     * append their paths without a separator.
     */
    private static String serverUrl;

    /** The REST root without a trailing slash; web forms relay "/api/v0/x" as baseUrl + "/x". */
    public static String baseUrl;
    /**
     * This is server + "images/avatars/" and ends with a slash, so a file name can be appended
     * directly.
     */
    public static String imageBaseUrl;
    /**
     * setServerUrl recomputes it on each call, and a set TTS property wins over the server-derived
     * default each time.
     */
    public static String TTS_URL;

    // ---- Account, sign-in and registration
    public static String TOKEN_URL, OAUTH_TOKEN, LOGIN_URL, loginUrl, tokenUrl, LOGOUT;
    /**
     * Fields assigned in one chain hold the same string when setServerUrl finishes, but each is an
     * independent field: writing one afterwards leaves the others unchanged until the next
     * setServerUrl.
     */
    public static String REGISTER_URL, registerUrl;
    public static String VCODE_URL, sendCodeUrl, identifyingCodeUrl, VERIFY_CODE;
    public static String USER_VERIFICATION_URL, sendVerifyCodeUrl;
    public static String VERIFY_IMAGE_URL, VERIFY_CODE_URL;
    public static String RESET_PASSWORD, RESET_PASSWORD_URL, CHANGE_PASSWORD;
    public static String USER_URL, USER_INFO, UPDATE_USER_INFO;
    public static String DEVICE_INFO_URL, LOGIN_LOG_URL, loginLogUrl, LOGIN_ALL_DATA, CHECK_ENTER_APP;
    public static String HOSPITAL_INFO, USER_SETTINGS;
    public static String wechatLoginUrl, BIND_WECHAT_URL, bindWeChatUrl;
    public static String REAL_NAME, OCR_ID_CARD, OCR_ID_CARD_RESULT, FACE_RECOGNITION, FACE_RECOGNITION_RESULT;
    public static String GET_REGIONS, REGION_LIST, REGIONS;
    public static String USER_RELATIVES, URL_USER_RELATIVE, RELATIVE_URL, RELATIVE_UPDATE_URL;
    public static String USER_CREDIT_SCORE, CREDIT_EXCHANGE, USER_PAY_INFO;

    // ---- Uploads and documents
    public static String UPLOAD_URL, IMAGE_URL, IMAGE_UPLOAD_URL, AVATAR_UPLOAD, PHOTO_UPLOAD;
    public static String DOCUMENT_UPLOAD, DOCUMENT_UPLOAD_URL, DOCUMENT_IMAGES, URL_DOCUMENT_IMAGES;
    public static String DOCUMENT_HISTORY, DOCUMENT_TYPE_COUNT;

    // ---- Medical record
    public static String PATIENT_INFO_URL, PATIENT_INFO, DIAGNOSIS_URL, PATIENT_DIAGNOSIS_INFO;
    public static String TREATMENT_URL, PATIENT_TREATMENT_INFO, MEDICAL_RECORD_URL, PATIENT_CASE_INFO;
    public static String PATIENT_INSPECTION_INFO;

    // ---- Health records
    public static String PRESSURE_URL, PRESSURE_AND_RATE_ADD, PRESSURE_AND_RATE_HISTORY, PRESSURE_GRAPH_HISTORY;
    public static String SUGAR_ADD, SUGAR_HISTORY_URL, SUGAR_HISTORY, sugarHistory;
    public static String HEALTH_INDEX, HEALTH_INDEX_URL, INSPECTIONS, HEALTH_INSPECTION, URIC_ACID_HISTORY;
    public static String SLEEP_DATA_URL, SLEEP_HISTORY, SPORT_DATA_URL, SPORT_CONDITION_URL;
    public static String STEP_HISTORY_URL, UPLOAD_STEP_COUNT;
    public static String bmr, dietList, DIET_HISTORY;

    // ---- Smart band
    public static String BAND_SLEEP, sleepUrl, BAND_SLEEP_UPLOAD;
    public static String BAND_HEART_RATE, heartUrl, BAND_HEART_UPLOAD;
    public static String BAND_OXYGEN_URL, oxygenUrl, BAND_OXYGEN_UPLOAD;
    public static String BAND_PRESSURE_URL, pressureUrl, BAND_BLOOD_PRESSURE_UPLOAD;
    public static String BAND_STEP_UPLOAD;

    // ---- Medication plans, records and the pillbox
    public static String planUrl, apiPlanUrl, MEDIC_PLANS, medicPlanUrl;
    public static String medicineUrl, medicDetailUrl, medicNameBoxUrl, MEDIC_MANUAL;
    public static String MEDIC_SUGGESTION_URL, SEARCH_MEDIC_URL, SCAN_SEARCH_URL;
    public static String MEDIC_RECORDS, RECORD_OPERATIONS, DAY_RECORD_URL, CALENDAR_STATUS_URL, MEDIC_TIME_LINE;
    public static String MEDIC_CLOCK_OFF_URL, SUBMIT_CLOCK_OFF_URL, MEDIC_VIDEO_CONFIRM_URL;
    public static String BOX_INFO_URL, boxVolumeUrl;

    // ---- Chat, consultations, notices
    public static String CHAT_LOGIN_INFO, CHAT_PING, PATIENT_SESSIONS, PATIENT_SESSION, SESSION_URL;
    public static String SESSION_MESSAGE, MESSAGE_URL, SESSION_READ, READ_MESSAGE_URL;
    public static String ORDER_DOCTOR_INFO, orderDoctorInfoUrl, UPDATE_ORDER_STATUS, USER_ORDER_STATUS;
    public static String DOCTOR_GOODS_DETAIL, DOCTOR_APPOINTMENT_INFO, ILLNESS_URL;
    public static String DOCTOR_DEPARTMENT, DEPARTMENT_TYPES_URL, DOCTOR_ADVICE_MESSAGES, DOCTOR_CONSULT_LIST;
    public static String NOTICES, REMIND_UNREAD_COUNT, HEALTH_NEWS;

    // ---- Doctors, bookings, orders, payment
    public static String DOCTOR_LIST, CONSULT_DOCTOR, doctorListUrl, DOCTOR_DETAIL, DOCTOR_INFO, OWN_DOCTORS;
    public static String BIND_DOCTOR, SCAN_QR_CODE, URL_QR_SCAN;
    public static String APPOINTMENTS, ORDER_APPOINTMENTS, DAY_APPOINTMENT_INFO;
    public static String ORDER_ORGANIZATIONS, ORDER_DEPARTMENTS, ORDER_DOCTORS;
    public static String USER_BOOK_HOSPITAL_LIST, bookDoctorInfoUrl, GET_USER_VISIT_DATES;
    public static String GET_USER_ORDERS, GET_USER_ORDER_LIST, USER_ORDER_DETAIL, payUrl;

    // ---- Research projects and clinical trials
    public static String RESEARCH_PROJECT_LIST, RESEARCH_PROJECT_DETAIL, RESEARCH_PROJECT, RESEARCH_QUESTION;
    public static String PROJECT_FILE, PROJECT_FILE_URL, PROJECT_EXIT, QUESTION_SCALE_DETAIL, SUBJECT_QUESTION_URL;
    public static String CLINICAL_PROJECTS, CLINICAL_PROJECT_OVER, CRO_INQUIRY_LIST, CRO_INQUIRY_STATUS;

    // ---- Web pages shown in the app's WebViews
    public static String USER_AGREEMENT, USER_AGREEMENT_URL, userAgreementUrl;
    public static String MEDICINE_DESCRIPTION_URL, MEDIC_MANUAL_URL, SIDE_EFFECT_FORM;
    public static String SLEEP_DETAIL_URL, SPORT_DETAIL_URL, SPORT_RECORD_URL, dietDetail;
    public static String DOCTOR_TEAM, doctorTeamUrl, DOCTOR_CONSULT_PAGE, URL_MY_DOCTOR;
    public static String PROJECT_FILE_WEB, PROJECT_FILE_PAGE, PROJECT_INVITATION_PAGE_URL;
    public static String QUESTION_TABLE_PAGE, QUESTION_TABLE_PAGE_URL;

    static {
        // System.getProperty with a default never returns null, so the initial url is never null.
        // setServerUrl(null) called elsewhere would throw at endsWith before any field changes.
        setServerUrl(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL));
    }

    /**
     * The class is never instantiated; all of its members are static.
     */
    private ApiUrls() {
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Points every endpoint at the server, e.g. "http://127.0.0.1:8080/". */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
        // This must come before the api() calls below. Otherwise they would be built on the
        // previous server, or on "null" during the first run.
        baseUrl = serverUrl + "api/v0";
        imageBaseUrl = serverUrl + "images/avatars/";
        TTS_URL = System.getProperty(TTS_URL_PROPERTY, serverUrl + "tts");

        TOKEN_URL = OAUTH_TOKEN = LOGIN_URL = loginUrl = tokenUrl = api("oauth/token");
        LOGOUT = api("oauth/logout");
        REGISTER_URL = registerUrl = api("users/register");
        VCODE_URL = sendCodeUrl = identifyingCodeUrl = VERIFY_CODE = api("vcodes");
        USER_VERIFICATION_URL = sendVerifyCodeUrl = api("users/verification");
        VERIFY_IMAGE_URL = api("captcha");
        VERIFY_CODE_URL = api("captcha/verify");
        RESET_PASSWORD = RESET_PASSWORD_URL = api("users/password");
        CHANGE_PASSWORD = api("users/me/password");
        USER_URL = USER_INFO = UPDATE_USER_INFO = api("users/me");
        DEVICE_INFO_URL = api("users/me/devices");
        LOGIN_LOG_URL = loginLogUrl = api("users/me/login-logs");
        LOGIN_ALL_DATA = api("users/me/all-data");
        CHECK_ENTER_APP = api("users/me/enter-app");
        HOSPITAL_INFO = api("users/me/hospital");
        USER_SETTINGS = api("users/me/settings");
        wechatLoginUrl = api("wechat/user-info");
        BIND_WECHAT_URL = bindWeChatUrl = api("users/me/wechat");
        REAL_NAME = api("users/me/real-name");
        OCR_ID_CARD = api("ocr/id-cards");
        OCR_ID_CARD_RESULT = api("ocr/id-cards/result");
        FACE_RECOGNITION = api("faces/recognitions");
        FACE_RECOGNITION_RESULT = api("faces/recognitions/result");
        GET_REGIONS = REGION_LIST = REGIONS = api("regions");
        USER_RELATIVES = URL_USER_RELATIVE = RELATIVE_URL = RELATIVE_UPDATE_URL = api("users/me/relatives");
        USER_CREDIT_SCORE = api("users/me/credit-score");
        CREDIT_EXCHANGE = api("users/me/credit-exchange");
        USER_PAY_INFO = api("users/me/pay-info");

        // Upload, image, avatar, photo and document uploads each get their own path; only the
        // chained names within a line share an address.
        UPLOAD_URL = api("uploads");
        IMAGE_URL = IMAGE_UPLOAD_URL = api("images/uploads");
        AVATAR_UPLOAD = api("users/me/avatar/uploads");
        PHOTO_UPLOAD = api("photos/uploads");
        DOCUMENT_UPLOAD = DOCUMENT_UPLOAD_URL = api("documents/uploads");
        DOCUMENT_IMAGES = URL_DOCUMENT_IMAGES = api("documents/images");
        DOCUMENT_HISTORY = api("documents/history");
        DOCUMENT_TYPE_COUNT = api("documents/counts");

        PATIENT_INFO_URL = PATIENT_INFO = api("patients/me/info");
        DIAGNOSIS_URL = PATIENT_DIAGNOSIS_INFO = api("patients/me/diagnosis");
        TREATMENT_URL = PATIENT_TREATMENT_INFO = api("patients/me/treatment");
        MEDICAL_RECORD_URL = PATIENT_CASE_INFO = api("patients/me/medical-record");
        PATIENT_INSPECTION_INFO = api("patients/me/inspections");

        // The pressure add and history names share one address, so a caller that needs to tell
        // them apart must do it by HTTP method or parameters.
        PRESSURE_URL = PRESSURE_AND_RATE_ADD = PRESSURE_AND_RATE_HISTORY = api("health/pressures");
        PRESSURE_GRAPH_HISTORY = api("health/pressures/graph");
        SUGAR_ADD = SUGAR_HISTORY_URL = api("health/sugars");
        SUGAR_HISTORY = sugarHistory = api("health/sugars/graph");
        HEALTH_INDEX_URL = api("health/indexes/blood-fat");
        HEALTH_INDEX = api("health/indexes/uric-acid");
        INSPECTIONS = api("health/inspections");
        HEALTH_INSPECTION = api("health/inspections/latest");
        URIC_ACID_HISTORY = api("health/uric-acids");
        SLEEP_DATA_URL = api("health/sleeps/latest");
        SLEEP_HISTORY = api("health/sleeps");
        SPORT_DATA_URL = api("health/sports/latest");
        SPORT_CONDITION_URL = api("health/sports/condition");
        STEP_HISTORY_URL = UPLOAD_STEP_COUNT = api("health/steps");
        bmr = api("health/diets/bmr");
        dietList = api("health/diets");
        DIET_HISTORY = api("health/diets/history");

        // Each band metric uses one address for reading and for uploading: sleepUrl, BAND_SLEEP
        // and BAND_SLEEP_UPLOAD are equal.
        BAND_SLEEP = sleepUrl = BAND_SLEEP_UPLOAD = api("band/sleeps");
        BAND_HEART_RATE = heartUrl = BAND_HEART_UPLOAD = api("band/heart-rates");
        BAND_OXYGEN_URL = oxygenUrl = BAND_OXYGEN_UPLOAD = api("band/oxygens");
        BAND_PRESSURE_URL = pressureUrl = BAND_BLOOD_PRESSURE_UPLOAD = api("band/blood-pressures");
        BAND_STEP_UPLOAD = api("band/steps");

        // Plans live under "medic/", while medicine lookups live under "medicines/"; the two
        // prefixes differ by a letter.
        planUrl = apiPlanUrl = MEDIC_PLANS = medicPlanUrl = api("medic/plans");
        medicineUrl = medicDetailUrl = medicNameBoxUrl = api("medicines/box-names");
        MEDIC_MANUAL = api("medicines/manuals");
        MEDIC_SUGGESTION_URL = api("medicines/suggestions");
        SEARCH_MEDIC_URL = api("medicines/search");
        SCAN_SEARCH_URL = api("medicines/scan");
        MEDIC_RECORDS = api("medic/records");
        RECORD_OPERATIONS = api("medic/records/operations");
        DAY_RECORD_URL = api("medic/records/day");
        CALENDAR_STATUS_URL = api("medic/records/calendar");
        MEDIC_TIME_LINE = api("medic/records/timeline");
        MEDIC_VIDEO_CONFIRM_URL = api("medic/records/video-confirm");
        MEDIC_CLOCK_OFF_URL = SUBMIT_CLOCK_OFF_URL = api("medic/clock-off");
        BOX_INFO_URL = api("boxes/info");
        boxVolumeUrl = api("boxes/status");

        // SESSION_URL is assigned here, before the copy into Constants at the end of this method,
        // so the copy always sees the new value.
        CHAT_LOGIN_INFO = api("im/login-info");
        CHAT_PING = api("im/ping");
        PATIENT_SESSIONS = api("im/patient-sessions");
        PATIENT_SESSION = api("im/patient-session");
        SESSION_URL = api("im/sessions");
        SESSION_MESSAGE = MESSAGE_URL = api("im/messages");
        SESSION_READ = READ_MESSAGE_URL = api("im/messages/read");
        ORDER_DOCTOR_INFO = orderDoctorInfoUrl = api("orders/doctor-info");
        UPDATE_ORDER_STATUS = USER_ORDER_STATUS = api("orders/status");
        DOCTOR_GOODS_DETAIL = api("doctors/goods");
        DOCTOR_APPOINTMENT_INFO = api("doctors/appointment-info");
        ILLNESS_URL = api("orders/illness");
        DOCTOR_DEPARTMENT = DEPARTMENT_TYPES_URL = api("advices/departments");
        DOCTOR_ADVICE_MESSAGES = api("advices/messages");
        DOCTOR_CONSULT_LIST = api("advices/doctors");
        NOTICES = api("notices");
        REMIND_UNREAD_COUNT = api("notices/unread-count");
        HEALTH_NEWS = api("news");

        DOCTOR_LIST = api("users/me/doctor-team");
        CONSULT_DOCTOR = api("doctors/consult");
        doctorListUrl = api("doctors");
        DOCTOR_DETAIL = api("doctors/detail");
        DOCTOR_INFO = api("doctors/info");
        OWN_DOCTORS = api("users/me/doctors");
        BIND_DOCTOR = api("users/me/doctors/bind");
        SCAN_QR_CODE = URL_QR_SCAN = api("qrcodes/scan");
        APPOINTMENTS = ORDER_APPOINTMENTS = api("appointments");
        DAY_APPOINTMENT_INFO = api("appointments/day-info");
        ORDER_ORGANIZATIONS = api("appointments/organizations");
        ORDER_DEPARTMENTS = api("appointments/departments");
        ORDER_DOCTORS = api("appointments/doctors");
        USER_BOOK_HOSPITAL_LIST = api("visits/hospitals");
        bookDoctorInfoUrl = api("visits/doctor-info");
        GET_USER_VISIT_DATES = api("visits/dates");
        GET_USER_ORDERS = GET_USER_ORDER_LIST = api("orders");
        USER_ORDER_DETAIL = api("orders/detail");
        payUrl = api("payments/query");

        // RESEARCH_PROJECT and RESEARCH_QUESTION point at the pending lists, not at single items.
        RESEARCH_PROJECT_LIST = api("research/projects");
        RESEARCH_PROJECT_DETAIL = api("research/projects/detail");
        PROJECT_EXIT = api("research/projects/exit");
        RESEARCH_PROJECT = api("research/pending-projects");
        RESEARCH_QUESTION = api("research/pending-questions");
        PROJECT_FILE = PROJECT_FILE_URL = api("research/files");
        QUESTION_SCALE_DETAIL = SUBJECT_QUESTION_URL = api("research/questions");
        CLINICAL_PROJECTS = api("clinical/projects");
        CLINICAL_PROJECT_OVER = api("clinical/projects/over");
        CRO_INQUIRY_LIST = api("cro/inquiries");
        // The caller appends the form id straight after this one.
        CRO_INQUIRY_STATUS = api("cro/inquiries/status/");

        USER_AGREEMENT = USER_AGREEMENT_URL = userAgreementUrl = page("agreement");
        MEDICINE_DESCRIPTION_URL = MEDIC_MANUAL_URL = page("medicine/manual");
        SIDE_EFFECT_FORM = page("side-effects");
        SLEEP_DETAIL_URL = page("health/sleep");
        SPORT_DETAIL_URL = SPORT_RECORD_URL = page("health/sport");
        dietDetail = page("health/diet");
        DOCTOR_TEAM = doctorTeamUrl = page("doctor/team");
        DOCTOR_CONSULT_PAGE = page("doctor/consult");
        URL_MY_DOCTOR = page("doctor/mine");
        PROJECT_FILE_WEB = PROJECT_FILE_PAGE = PROJECT_INVITATION_PAGE_URL = page("research/file");
        QUESTION_TABLE_PAGE = QUESTION_TABLE_PAGE_URL = page("research/questionnaire");

        // This holds whichever class loads first. If Constants loads first, reading
        // ApiUrls.SESSION_URL starts this class's initializer, which writes Constants.SESSION_URL,
        // and Constants then assigns the same value. If ApiUrls loads first, this line starts
        // Constants' initializer, which reads ApiUrls.SESSION_URL, already set above on this
        // thread.
        Constants.SESSION_URL = SESSION_URL;
    }

    /**
     * It joins with one "/": api("notices") gives baseUrl + "/notices". Every path passed in has
     * no leading slash, which avoids a "//" in the result.
     */
    private static String api(String path) {
        return baseUrl + "/" + path;
    }

    /**
     * It appends straight after serverUrl, which relies on the trailing slash that setServerUrl
     * ensures.
     */
    private static String page(String path) {
        return serverUrl + "pages/" + path;
    }

    // ---- Fixed values

    /** Plan counts and dosages are stored multiplied by 1000. */
    public static final double COUNT_UNIT = 1000.0;
    /**
     * Every scale name here is 1000.0, so dividing a stored 1500 by any of them gives 1.5.
     */
    public static final double DOSE_SCALE = 1000.0;
    public static final double dosageScale = 1000.0;
    public static final double dosageRatio = 1000.0;
    public static final double doseScale = 1000.0;

    /** The user id the search key words are kept under in HeartDB. */
    public static final String KEY_WORD_QUERY_ARG = "search_keywords";
    public static final String EXTRA_VISIT_TIME_TYPE = "visit_time_type";
    /**
     * patientType starts as selfPatientType. A caller switches it to otherPatientType when the
     * patient is someone else.
     */
    public static final String selfPatientType = "SELF";
    public static final String otherPatientType = "OTHER";
    /** Part of the name the pillbox advertises over Bluetooth. */
    public static final String boxDeviceName = "JDY";
    public static final String faceLicenseId = "evlalia-face-android";
    public static final String faceLicenseFileName = "idl-license.face-android";

    /** Codes of the "1" (action) field the pillbox reads and reports. */
    public static final int boxActionAddPlan = 1;
    /**
     * The box action codes run from 1 to 14 with no gaps; each number stands for exactly one
     * action.
     */
    public static final int boxActionModifyPlan = 2;
    public static final int boxActionDeletePlan = 3;
    public static final int boxActionQueryAllPlans = 4;
    public static final int boxActionAddMedic = 5;
    public static final int boxActionControlLight = 6;
    public static final int queryPower = 7;
    public static final int controlShake = 8;
    public static final int controlSound = 9;
    public static final int cellStatusAction = 10;
    public static final int horizontalLayAction = 11;
    /**
     * These are aliases, not new codes: ACTION_CELL_STATUS is 10, ACTION_HORIZONTAL_LAY is 11 and
     * SHAKE_ACTION is 8.
     */
    public static final int ACTION_CELL_STATUS = cellStatusAction;
    public static final int ACTION_HORIZONTAL_LAY = horizontalLayAction;
    public static final int SHAKE_ACTION = controlShake;
    public static final int boxActionBind = 12;
    public static final int boxActionUnbind = 13;
    public static final int boxActionRemind = 14;

    /** Bluetooth steps a screen asks for and finishes after the user answers. */
    public static final String ACTION_SCAN = "scan";
    public static final String ACTION_CONNECT = "connect";
    public static final String ACTION_ENABLE_BLE = "enable_ble";
    public static final String ACTION_BLE_OFF = "ble_off";
    /**
     * Most of these constants equal 1, so a value means something only against the field it is
     * stored in. bleStatus, for example, tells 1 (open for connect) from 2 (open for collect).
     */
    public static final int ACTION_FILL = 1;
    public static final int DEFAULT_SLOT = 1;
    public static final int SYNC_TYPE_PLAN = 1;
    public static final int TIP_SCAN_BOX = 1;
    public static final int TIP_DELETE_PLAN = 2;
    public static final int BLE_STATE_ENABLING = 1;
    public static final int BLE_TIP_SHOW = 1;
    public static final int BLE_STATUS_OPEN_FOR_CONNECT = 1;
    public static final int BLE_STATUS_OPEN_FOR_COLLECT = 2;
    public static final int BLE_REQUEST_FROM_SCAN = 1;

    // ---- State screens set and read

    public static String account;
    /**
     * The id fields are assigned independently; nothing here keeps account, userId, currentUserId,
     * currentUid and uid equal.
     */
    public static String userId;
    public static String currentUserId;
    public static String currentUid;
    public static String uid;

    /**
     * These flags are false until some screen sets them, and nothing here resets them on sign-out.
     */
    public static boolean isForeground;
    public static boolean forceOffline;
    public static boolean kickedOffline;
    public static boolean bandFeatureEnabled;
    public static boolean bleFeatureEnabled;
    public static boolean syncEnabled;
    public static boolean backupEnabled;
    public static boolean autoSyncEnabled;
    public static boolean cloudSyncEnabled;
    public static boolean cloudSyncPending;
    public static boolean alarmPopupEnabled;
    public static int alarmNotifyId;

    /** Pillbox modes: which way plans reach the box. */
    public static boolean isBoxMode;
    /**
     * The mode flags are separate booleans; nothing in this class keeps only one of them true at a
     * time.
     */
    public static boolean isPlanMode;
    public static boolean isLocalMode;
    public static boolean isCloudMode;
    public static boolean isBleMode;
    public static boolean isManagedMode;
    public static boolean isTrialMode;
    public static boolean legacyMode;
    public static boolean bleMode;
    public static boolean remoteMode;
    public static boolean directMode;
    public static boolean bindByFirstMode;
    public static boolean bindBySecondMode;
    public static boolean useBoxUnbind;
    public static boolean useBleUnbind;
    public static boolean supportsBoxA;
    public static boolean supportsBoxB;
    public static boolean isGeneralBox;
    public static boolean isBleBox;
    public static boolean hasBoundKit;
    public static boolean extendedHours;

    /**
     * Each box field is a separate reference and is null until set. Setting one does not update
     * the others, even when they describe the same box.
     */
    public static MedicBoxBean currentBox;
    public static MedicBoxBean connectedBox;
    public static MedicBoxBean boxDevice;
    public static MedicBoxBean currentDevice;
    public static MedicBoxBean bleDevice;
    public static MedicBoxBean bindingBox;
    public static MedicBoxBean currentMedicBox;
    public static PlanBean managedPlan;
    /**
     * The reference is final but the contents are not. Clear and refill the list; it cannot be
     * replaced.
     */
    public static final List<String> emptyBoxSlots = new ArrayList<>();
    public static int currentBoxCode;
    public static String bleAction;
    public static int bleState;
    public static int bleTipState;
    public static int bleStatus;
    public static int bleRequestSource;
    public static int tipMessage;
    public static int pendingAction;
    public static int pendingSyncType;
    public static String recordDay;

    public static Activity captureActivity;
    public static Activity scanActivity;

    /**
     * ORDER_NO and orderNo are independent fields; writing one leaves the other as it was.
     */
    public static String ORDER_NO;
    public static String orderNo;
    public static String pendingPayment;
    public static int payType;
    public static int orderType;
    public static int orderGoodsType;
    public static int bindDoctorForm;
    public static String visitTimeType;
    /**
     * It starts as "SELF", so a flow that never sets it treats the patient as the signed-in user.
     */
    public static String patientType = selfPatientType;

    /** Whether the plan time picker offers the extended 24-hour list. */
    public static boolean useExtendedHours() {
        // It is false until extendedHours is set, so by default the picker offers the shorter
        // list.
        return extendedHours;
    }
}
