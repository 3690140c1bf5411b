/*
 * Drives the app's chat, advice, consultation, paid video call and illness description screens end
 * to end under Robolectric, checking each step against records in the test server's store and the
 * IM server's message lists. Each test signs a new phone number in and opens a screen, then
 * alternates between acting on views and waitUntil polls, since server answers and IM deliveries
 * arrive asynchronously. Shared helpers find visible views by exact text, tap the nearest
 * clickable ancestor, and take the next started activity that has a component from the
 * application's queue; NoticeJobsTest reuses three of them. The team session accid read from
 * TokenStore links the app's chat to the server's messages.
 */
package cn.evlalia.core.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.ChatEndpoints;
import backend.MineEndpoints;
import backend.ReferenceData;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.im.activity.ConnectDoctorActivity;
import cn.evlalia.core.ui.im.activity.ConsultationActivity;
import cn.evlalia.core.ui.im.activity.ImPayOrderActivity;
import cn.evlalia.core.ui.im.activity.PatientDescriptionActivity;
import cn.evlalia.core.ui.im.activity.SelectedDoctorTimeActivity;
import cn.evlalia.core.ui.im.chat.ChatLauncher;
import cn.evlalia.core.ui.im.dialog.SelectedDoctorServiceDialog;
import cn.evlalia.core.ui.im.dialog.WaitingDoctorDialog;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.notice.activity.DialogNoParamActivity;
import cn.evlalia.core.ui.notice.activity.DoctorRemindActivity;
import cn.evlalia.core.ui.notice.activity.SideEffectsActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.ui.setting.mine.activity.CroInquiryWebViewActivity;
import cn.evlalia.core.utils.constant.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with the doctor team, the app's own message kinds in it, and consultations. */
public class ChatJobsTest extends AppTest {

    /**
     * IM account of the default doctor, built as "doctor_" plus the reference doctor id; the
     * doctor's text and custom messages in these tests are delivered from it.
     */
    private static final String DOCTOR_ACCID = "doctor_" + ReferenceData.DEFAULT_DOCTOR_ID;

    /** Starts signed in; returns home once its chat tab can be typed in. */
    private static Activity homeChat(String phone) {
        signedIn(phone, "abc12345");
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        // The tab counts as ready only when the message input exists and the ll_empty placeholder
        // is no longer visible; the poll repeats until both hold.
        waitUntil("the team chat", () -> home.findViewById(R.id.editTextMessage) != null
                && home.findViewById(R.id.ll_empty).getVisibility() != View.VISIBLE);
        return home;
    }

    /**
     * Team session accid that the app saved after sign-in; it is read again on each use rather
     * than cached, so lambdas polling after homeChat see the current value.
     */
    private static String team() {
        return TokenStore.getSessionAccid(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the string. A view
     * that is not VISIBLE prunes its whole subtree, so text on a hidden tab is never found.
     * Children are tried in index order, so with duplicates the earliest in layout order wins.
     * Matching is exact: "头晕 " with a trailing space would not match "头晕".
     */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches from the window's decor view, so views in a dialog's own window are not reached;
     * returns null when nothing visible matches.
     */
    static View shown(Activity screen, String text) {
        return withText(screen.getWindow().getDecorView(), text);
    }

    /** Taps the text where a user would: on the view around it that takes the tap. */
    static void tapText(Activity screen, String text) {
        // The assertion message names the text and the screen, so a failed lookup shows where it
        // was looked for.
        View v = shown(screen, text);
        assertTrue("no \"" + text + "\" on " + screen.getClass().getSimpleName(), v != null);
        // Climbs from the text view to the first ancestor with a click listener and stops at the
        // top view, whose parent is not a View. If no view has a listener, that top view gets the
        // click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /**
     * The app's next screen opened from this one, once it is asked for (system settings pages the
     * app asks for are passed over).
     */
    static Activity nextScreen(Activity from) {
        // A one-element array lets the lambda pass the intent out, because a lambda can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil("a screen opened from " + from.getClass().getSimpleName(), () -> {
            Intent intent;
            // Drains the application's queue of started activities. Intents without a component,
            // such as system settings pages, are dropped, and the first intent with a component
            // ends the wait. Dropped intents are also gone for later calls. The queue is
            // application-wide, so `from` only labels the wait.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return open(found[0]);
    }

    /**
     * Content of the newest team message in the session, or null when there are none; used only
     * for the text messages.
     */
    private static String lastSentText(String session) {
        List<IMMessage> messages = NimStandInServer.messages(session, SessionTypeEnum.Team);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
    }

    @Test
    public void chatTabSendsToTheDoctorTeamAndShowsTheReply() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        String userId = server.store.userIdByPhone(phone);
        type(home, R.id.editTextMessage, "医生您好，我头晕");
        tap(home, R.id.buttonSendMessage);
        // Polls until the newest team message is the typed text, then checks that the first
        // message came from the signed-in patient, "patient_" plus the server's user id.
        waitUntil("the message at the server", () -> "医生您好，我头晕".equals(lastSentText(team())));
        assertEquals("patient_" + userId, NimStandInServer.messages(team(), SessionTypeEnum.Team).get(0).getFromAccount());
        assertTrue(shown(home, "医生您好，我头晕") != null);

        // A doctor reply pushed into the same team session must appear in the chat, and afterwards
        // the server's user record carries lastChatPing.
        NimStandInServer.deliverText(DOCTOR_ACCID, team(), SessionTypeEnum.Team, "请多休息，按时服药");
        waitUntil("the doctor's reply", () -> shown(home, "请多休息，按时服药") != null);
        assertTrue(server.store.user(userId).has("lastChatPing"));

        // A picture: the input panel's first action, the gallery, one photo picked there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home, R.id.buttonMoreFunction);
        android.widget.GridView panel = home.findViewById(R.id.actionsLayout);
        // Item 0 of the actions grid is the gallery; it starts an activity for result, which the
        // next line takes from home's shadow.
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        idle();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picked path points at a real 40 by 30 PNG written into the cache directory.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "xray.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Intent picked = new Intent();
        // The photo path travels in the REQUEST_PHOTO_LIST string list extra; receiveResult hands
        // it to home as if the gallery had returned RESULT_OK.
        picked.putStringArrayListExtra("REQUEST_PHOTO_LIST", new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, picked);
        // Done when the newest team message has become an image. The earlier text messages are
        // already in the list, so get(size - 1) always has an element.
        waitUntil("the picture at the server", () -> {
            List<IMMessage> sent = NimStandInServer.messages(team(), SessionTypeEnum.Team);
            return sent.get(sent.size() - 1).getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.image;
        });

        // A voice message: the panel's voice action records until the recording bar is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The panel may have closed after the picture was sent, so its toggle is tapped only when
        // the panel is hidden.
        if (panel.getVisibility() != View.VISIBLE) {
            tap(home, R.id.buttonMoreFunction);
        }
        // Item 1 is the voice action; the recording bar must be visible right after it is clicked.
        panel.performItemClick(panel.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.audioRecordingView).getVisibility());
        try {
            // Sleeps in real time for 1.1 seconds so that the recording lasts over a second before
            // tapping the bar ends it.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(home, R.id.audioRecordingView);
        // Done when the newest team message is audio.
        waitUntil("the voice message at the server", () -> {
            List<IMMessage> sent = NimStandInServer.messages(team(), SessionTypeEnum.Team);
            return sent.get(sent.size() - 1).getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.audio;
        });
    }

    @Test
    public void doctorsReminderShowsInChatAndCountsOnHome() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        String userId = server.store.userIdByPhone(phone);
        // ADVICE_REMIND posts a reminder from the default doctor. It must show in the chat, and
        // for a new user the home badge tv_remind_number reads exactly "1".
        ChatEndpoints.sendAdvice(server, userId, ReferenceData.DEFAULT_DOCTOR_ID, ChatEndpoints.ADVICE_REMIND, "明早空腹抽血");
        waitUntil("the reminder", () -> shown(home, "明早空腹抽血") != null);
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_remind_number)).getText().toString());
    }

    @Test
    public void doctorsAdviceTappedOpensTheAdviceList() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        String userId = server.store.userIdByPhone(phone);
        // The reminder is stored first so that the advice list opened later has this entry; the
        // ADVICE custom message carries only the notice text.
        ChatEndpoints.sendAdvice(server, userId, ReferenceData.DEFAULT_DOCTOR_ID, ChatEndpoints.ADVICE_REMIND, "每天测两次血压");
        JsonObject attach = new JsonObject();
        attach.addProperty("type", "ADVICE");
        attach.addProperty("msg", "您有一条新的医嘱");
        // The custom attachment is JSON with type ADVICE; tapping its text must open
        // DoctorRemindActivity, which lists the earlier reminder.
        NimStandInServer.deliverCustom(DOCTOR_ACCID, team(), SessionTypeEnum.Team, attach.toString());
        waitUntil("the advice", () -> shown(home, "您有一条新的医嘱") != null);
        tapText(home, "您有一条新的医嘱");
        Activity advices = nextScreen(home);
        assertTrue(advices instanceof DoctorRemindActivity);
        waitUntil("the advice list", () -> shown(advices, "每天测两次血压") != null);
    }

    @Test
    public void agreedConsultationChoosesADoctorOfAnotherDepartment() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        String userId = server.store.userIdByPhone(phone);
        JsonObject cardio = new JsonObject();
        // A second doctor in another department. Its doctor and department ids carry the user id,
        // which keeps them unique to this test's user.
        cardio.addProperty("id", "dCardio" + userId);
        cardio.addProperty("name", "王心");
        cardio.addProperty("title", "主任医师");
        cardio.addProperty("organizationId", ReferenceData.HOSPITAL_ID);
        cardio.addProperty("hospitalName", "示范医院");
        cardio.addProperty("departmentId", "CARDIO" + userId);
        cardio.addProperty("departmentName", "心内科");
        ChatEndpoints.addDoctor(server, cardio);
        // The request arrives in the chat with agree and refuse answers; the returned advice's id
        // must come back as ADVICE_ID on the doctor page.
        JsonObject advice = ChatEndpoints.requestConsultation(server, userId, ReferenceData.DEFAULT_DOCTOR_ID,
                "建议请心内科会诊", null);
        waitUntil("the request", () -> shown(home, "建议请心内科会诊") != null);
        // The answer buttons get a wait of their own after the request text has shown.
        waitUntil("its answers", () -> shown(home, home.getString(R.string.nim_agree)) != null);
        tapText(home, home.getString(R.string.nim_agree));
        Activity choose = nextScreen(home);
        assertTrue(choose instanceof ConsultationDoctorActivity);
        waitUntil("the department's doctors", () -> shown(choose, "王心") != null);
        // Doctor rows show the hospital and department names joined by one space.
        assertTrue(shown(choose, "示范医院 心内科") != null);
        ListView doctors = choose.findViewById(R.id.lv_pressure_history);
        View row = shown(choose, "王心");
        // The row is clicked through performItemClick at its own list position, the way a tap on a
        // list row is delivered.
        doctors.performItemClick(row, doctors.getPositionForView(row), 0);
        Activity page = nextScreen(choose);
        assertTrue(page instanceof MedicDoctorTeamActivity);
        // The chosen doctor's id and the advice id reach MedicDoctorTeamActivity as DOCTOR_ID and
        // ADVICE_ID extras.
        assertEquals("dCardio" + userId, page.getIntent().getStringExtra("DOCTOR_ID"));
        assertEquals(advice.get("id").getAsString(), page.getIntent().getStringExtra("ADVICE_ID"));
    }

    @Test
    public void refusedConsultationIsAskedAgainThenKept() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        String userId = server.store.userIdByPhone(phone);
        ChatEndpoints.requestConsultation(server, userId, ReferenceData.DEFAULT_DOCTOR_ID, "建议会诊", null);
        waitUntil("its answers", () -> shown(home, home.getString(R.string.nim_refuse)) != null);
        // Refusing opens DialogNoParamActivity with a confirm dialog. Pressing its tv_edit_btn
        // finishes the prompt, sets the server's first advice record to PATIENT_REFUSED, and makes
        // the chat show "已拒绝".
        tapText(home, home.getString(R.string.nim_refuse));
        Activity prompt = nextScreen(home);
        assertTrue(prompt instanceof DialogNoParamActivity);
        // The latest dialog is the one the prompt screen has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_edit_btn).performClick();
        waitUntil("the answer kept", () -> prompt.isFinishing());
        assertEquals("PATIENT_REFUSED", records(userId, "advices").get(0).get("status").getAsString());
        waitUntil("the chat shows it", () -> shown(home, "已拒绝") != null);
    }

    @Test
    public void chatOpenedFromHomeLogsInAndShowsConsultations() {
        String phone = newPhone();
        // The user is registered and signed in without launching home, so the IM login below comes
        // from ChatLauncher alone.
        String userId = registeredUser(phone, "abc12345");
        signedIn(phone, "abc12345");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A consultation the patient agreed to earlier, with a doctor chosen on the doctor page.
        JsonObject consulted = new JsonObject();
        consulted.addProperty("id", "dConsult" + userId);
        consulted.addProperty("name", "赵会诊");
        consulted.addProperty("organizationId", ReferenceData.HOSPITAL_ID);
        ChatEndpoints.addDoctor(server, consulted);
        JsonObject advice = ChatEndpoints.requestConsultation(server, userId, ReferenceData.DEFAULT_DOCTOR_ID, "建议会诊", null);
        // A plain Activity acts as the doctor page that starts the consultation.
        Activity doctorPage = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // With PATIENT_AGREED and a chosen doctor, the server opens an IM session whose initId is
        // the advice id; consultationSession polls for that session.
        ConsultationDialogHelper.startConsultation(doctorPage, advice.get("id").getAsString(), "dConsult" + userId, "赵会诊",
                ReferenceData.HOSPITAL_ID, "示范医院", "PATIENT_AGREED", null);
        waitUntil("the consultation", () -> consultationSession(advice.get("id").getAsString()) != null);

        // ChatLauncher logs in with the stored chat account and token and opens
        // ConnectDoctorActivity, which nextScreen takes from the application-wide queue.
        ChatLauncher.start(app, TokenStore.getChatAccount(app), TokenStore.getChatToken(app));
        Activity chat = nextScreen(doctorPage);
        assertTrue(chat instanceof ConnectDoctorActivity);
        // The IM login used the patient's account.
        assertEquals("patient_" + userId, NimStandInServer.loggedInAccount());
        waitUntil("the team chat", () -> chat.findViewById(R.id.editTextMessage) != null);
        // A message from the consulted doctor in the consultation session, not the team chat, must
        // light the red dot on the consultation tab.
        NimStandInServer.deliverText("doctor_dConsult" + userId, consultationSession(advice.get("id").getAsString()),
                SessionTypeEnum.Team, "会诊时间定在周五");
        waitUntil("the dot", () -> chat.findViewById(R.id.tv_consultation).findViewById(R.id.tv_red_tip).getVisibility() == View.VISIBLE);
        // The consultation list shows the session's last message; clicking that row opens
        // ConsultationActivity, where the same message appears.
        tap(chat, R.id.rl_consultation);
        waitUntil("the consultation listed", () -> shown(chat, "会诊时间定在周五") != null);
        ListView list = chat.findViewById(R.id.lv_consultation);
        View row = shown(chat, "会诊时间定在周五");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity consultation = nextScreen(chat);
        assertTrue(consultation instanceof ConsultationActivity);
        waitUntil("its chat", () -> shown(consultation, "会诊时间定在周五") != null);
    }

    /** The IM session of the consultation of that advice, as the server keeps it. */
    private static String consultationSession(String adviceId) {
        // Scans the store's WORLD im_sessions records and returns the sessionAccid of the first
        // one whose initId equals the advice id. It returns null until such a session exists,
        // which is the condition the test's wait checks.
        for (com.google.gson.JsonElement e : server.store.records(backend.Store.WORLD, "im_sessions")) {
            JsonObject session = e.getAsJsonObject();
            if (session.has("initId") && adviceId.equals(session.get("initId").getAsString())) {
                return session.get("sessionAccid").getAsString();
            }
        }
        return null;
    }

    /** The dialog of that kind showing now, null without one. */
    private static Dialog shownDialog(Class<? extends Dialog> kind) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing is also checked, so a dialog of that kind that was shown earlier and since
            // dismissed is skipped; the first match wins.
            if (kind.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** The row of the chat (or list) the view is in. */
    private static View rowOf(View v) {
        // Climbs until the parent is a RecyclerView, so the result is the item view. The view must
        // sit inside a RecyclerView item, otherwise the climb goes past the root.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void sideEffectAndQuestionnaireMessagesOpenTheirForms() {
        String phone = newPhone();
        Activity home = homeChat(phone);
        JsonObject content = new JsonObject();
        content.addProperty("content", "皮疹");
        content.addProperty("description", "您服药后出现皮疹，请填写副作用表");
        // medicineToPlan links medicine 5 to plan 7; the planIds part must reach the side-effect
        // form's json_data extra.
        content.add("medicineToPlan", new com.google.gson.JsonParser().parse("[{\"medicineId\":5,\"planIds\":[7]}]"));
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "SYMPTOM_NOTIFY");
        notice.add("content", content);
        // The notice is nested twice: the content object sits in a SYMPTOM_NOTIFY notice, whose
        // JSON text becomes the msg string of a BIG_DATA_TIP message.
        JsonObject tip = new JsonObject();
        tip.addProperty("type", "BIG_DATA_TIP");
        tip.addProperty("title", "症状提醒");
        tip.addProperty("msg", notice.toString());
        NimStandInServer.deliverCustom(DOCTOR_ACCID, team(), SessionTypeEnum.Team, tip.toString());
        // A QUESTIONNAIRE message carries the form page URL in msg and the form id f9; opening the
        // form must append ?formId=f9 to that URL.
        JsonObject form = new JsonObject();
        form.addProperty("type", "QUESTIONNAIRE");
        form.addProperty("msg", server.baseUrl() + "pages/cro/form");
        form.addProperty("id", "f9");
        form.addProperty("project", "降压研究");
        form.addProperty("title", "第一周随访");
        form.addProperty("content", "请填写本周的随访表");
        NimStandInServer.deliverCustom(DOCTOR_ACCID, team(), SessionTypeEnum.Team, form.toString());
        waitUntil("both messages", () -> shown(home, "您服药后出现皮疹，请填写副作用表") != null
                && shown(home, "请填写本周的随访表") != null);

        // Each message row has its own tv_write button, reached by going from the row's
        // description text up to its row.
        rowOf(shown(home, "您服药后出现皮疹，请填写副作用表")).findViewById(R.id.tv_write).performClick();
        idle();
        Activity sideEffects = nextScreen(home);
        assertTrue(sideEffects instanceof SideEffectsActivity);
        // The side-effect form opens at the fixed SIDE_EFFECT_FORM URL rather than a URL taken
        // from the message.
        assertEquals(ApiUrls.SIDE_EFFECT_FORM, sideEffects.getIntent().getStringExtra("url"));
        assertTrue(sideEffects.getIntent().getStringExtra("json_data").contains("\"planIds\":[7]"));

        rowOf(shown(home, "请填写本周的随访表")).findViewById(R.id.tv_write).performClick();
        idle();
        Activity questionnaire = nextScreen(home);
        assertTrue(questionnaire instanceof CroInquiryWebViewActivity);
        assertEquals(server.baseUrl() + "pages/cro/form?formId=f9", questionnaire.getIntent().getStringExtra("url"));
    }

    @Test
    public void orderAPaidVideoCallWithOnesDoctor() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        JsonObject doctor = new JsonObject();
        doctor.addProperty("id", "dVideo" + userId);
        doctor.addProperty("name", "李明");
        doctor.addProperty("title", "副主任医师");
        doctor.addProperty("organizationId", ReferenceData.HOSPITAL_ID);
        doctor.addProperty("hospitalName", "示范医院");
        doctor.addProperty("departmentName", "心内科");
        JsonObject schedule = new JsonObject();
        // The doctor has AM and PM on all seven days, so any day offered on the slot screen has a
        // morning period.
        for (String day : new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"}) {
            schedule.add(day, new com.google.gson.JsonParser().parse("[\"AM\",\"PM\"]"));
        }
        doctor.add("schedule", schedule);
        ChatEndpoints.addDoctor(server, doctor);
        // Two media services for this doctor: video at 50 and audio at 30. The service dialog's
        // video line must show the 50.
        for (String[] g : new String[][]{{"VIDEO", "50"}, {"AUDIO", "30"}}) {
            JsonObject goods = new JsonObject();
            goods.addProperty("goodsName", g[0] + "问诊");
            goods.addProperty("category", "MEDIA_SERVICE");
            goods.addProperty("type", g[0]);
            goods.addProperty("price", g[1]);
            goods.addProperty("doctorId", "dVideo" + userId);
            MineEndpoints.addGoods(server, goods);
        }
        // The binding is set on both sides: in the server's user record, and in the app's
        // TokenStore and local DoctorDao.
        server.store.user(userId).addProperty("doctorId", "dVideo" + userId);
        signedIn(phone, "abc12345");
        // As binding the doctor by its code left the app earlier.
        TokenStore.saveDoctorId(RuntimeEnvironment.getApplication(), "dVideo" + userId);
        cn.evlalia.core.database.sqlite.databean.DoctorBean bound = new cn.evlalia.core.database.sqlite.databean.DoctorBean();
        bound.setDoctorId("dVideo" + userId);
        bound.setOrganizationId(ReferenceData.HOSPITAL_ID);
        bound.setName("李明");
        cn.evlalia.core.database.sqlite.dao.DoctorDao.insert(bound);
        Activity home = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(3).performClick();
        idle();
        // Tab 3 of tl_home_tabs was opened just above; its voice and video entry opens
        // SelectedDoctorServiceDialog.
        tap(home, R.id.tv_user_voice_video);
        waitUntil("the services", () -> shownDialog(SelectedDoctorServiceDialog.class) != null);
        Dialog services = shownDialog(SelectedDoctorServiceDialog.class);
        assertEquals(home.getString(R.string.video_user_service_price, "50"),
                ((TextView) services.findViewById(R.id.tv_video)).getText().toString());
        services.findViewById(R.id.rl_video).performClick();
        idle();
        Activity slots = nextScreen(home);
        assertTrue(slots instanceof SelectedDoctorTimeActivity);
        waitUntil("the days", () -> slots.findViewById(R.id.tv_morning) != null);
        // tv_sure stays disabled until a usable period is chosen. With the AM/PM schedule, night
        // leaves it disabled and morning enables it.
        assertTrue(!slots.findViewById(R.id.tv_sure).isEnabled());
        slots.findViewById(R.id.tv_night).performClick();
        assertTrue(!slots.findViewById(R.id.tv_sure).isEnabled());
        slots.findViewById(R.id.tv_morning).performClick();
        assertTrue(slots.findViewById(R.id.tv_sure).isEnabled());
        tap(slots, R.id.tv_sure);
        Activity pay = nextScreen(slots);
        assertTrue(pay instanceof ImPayOrderActivity);
        // A price of 50 shows as "50.0元". The plus button raises the count to 2, giving "100.0元".
        // The saved order is TO_BE_PAID with count 2, total "100.00" and ampmType FORENOON for the
        // morning slot.
        assertEquals("50.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        tap(pay, R.id.iv_plus);
        assertEquals("100.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        tap(pay, R.id.tv_sure_pay);
        waitUntil("the order", () -> !records(userId, "orders").isEmpty());
        JsonObject order = records(userId, "orders").get(0);
        assertEquals("TO_BE_PAID", order.get("orderStatus").getAsString());
        assertEquals(2, order.get("count").getAsInt());
        assertEquals("100.00", order.get("total").getAsString());
        assertEquals("FORENOON", order.getAsJsonObject("extraData").get("ampmType").getAsString());
        // Paying goes through WeChat; the screen answers with the wechat_not_installed toast,
        // which is what the wait looks for.
        waitUntil("the wallet's answer", () -> pay.getString(R.string.wechat_not_installed).equals(lastToast()));

        // Paid (as only a test can): WeChat answers, the illness is described next, and the
        // service now waits for the doctor, who may be called.
        server.store.markOrderPaid(order.get("orderNo").getAsString());
        // After the store marks the order paid, a WeChat pay answer built with 0 is opened. The
        // pay screen then finishes and opens PatientDescriptionActivity.
        open(weChatPayAnswer(0));
        waitUntil("the illness description", pay::isFinishing);
        assertTrue(nextScreen(pay) instanceof PatientDescriptionActivity);
        // With the order paid, the same entry opens WaitingDoctorDialog for the bound doctor. Its
        // callback button starts an AV call to "doctor_" plus the doctor id, with 李明 as the name
        // on the call screen.
        tap(home, R.id.tv_user_voice_video);
        waitUntil("the waiting room", () -> shownDialog(WaitingDoctorDialog.class) != null);
        Dialog waiting = shownDialog(WaitingDoctorDialog.class);
        assertEquals("李明", ((TextView) waiting.findViewById(R.id.tv_name)).getText().toString());
        waiting.findViewById(R.id.tv_callback).performClick();
        idle();
        assertEquals("李明", com.netease.nim.avchatkit.AVChatKit.getCallScreenName());
        assertEquals("doctor_dVideo" + userId,
                com.netease.nimlib.sdk.avchat.AVChatManager.currentCall().getAccount());
    }

    @Test
    public void illnessDescribedAfterAPaidCallIsKeptWithTheOrder() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        signedIn(phone, "abc12345");
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The description is tied to the order number set in the static ApiUrls.orderNo before the
        // screen starts; the kept record must carry it.
        ApiUrls.orderNo = "N" + userId;
        PatientDescriptionActivity.startWithEntryType(host, "ENTRY_ADD");
        Activity empty = nextScreen(host);
        // Submitting an empty description just finishes the screen.
        tap(empty, R.id.tv_submit);
        assertTrue(empty.isFinishing());
        PatientDescriptionActivity.startWithEntryType(host, "ENTRY_ADD");
        Activity describe = nextScreen(host);
        type(describe, R.id.et_patient_condition, "最近一周胸闷，夜间加重");
        tap(describe, R.id.tv_submit);
        // The kept record holds the typed text and the order number from ApiUrls.orderNo.
        waitUntil("the description kept", () -> !records(userId, "illnesses").isEmpty());
        assertEquals("最近一周胸闷，夜间加重", records(userId, "illnesses").get(0).get("illnessDesc").getAsString());
        assertEquals("N" + userId, records(userId, "illnesses").get(0).get("orderNo").getAsString());
        waitUntil("closed", describe::isFinishing);
    }
}
