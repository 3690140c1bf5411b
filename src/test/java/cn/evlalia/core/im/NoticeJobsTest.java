/*
 * Exercises the notice list, health news, the ask-doctor hub, the assistant chat backed by the
 * server's session messages, the web sleep form and voice text editing, reusing ChatJobsTest's
 * text lookup, tap and next-screen helpers. Most tests start a screen from a bare host activity
 * through the screen's static start method. opened() then takes that screen from the application's
 * started-activity queue. Results are checked against the test server's store records, the WebView
 * shadow and the last toast.
 */
package cn.evlalia.core.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.ChatEndpoints;
import backend.HomeEndpoints;
import backend.ReferenceData;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.im.activity.VoiceContentEditActivity;
import cn.evlalia.core.ui.notice.activity.AppRemindActivity;
import cn.evlalia.core.ui.notice.activity.AskDoctorActivity;
import cn.evlalia.core.ui.notice.activity.AssistantRemindActivity;
import cn.evlalia.core.ui.notice.activity.HealthNewsActivity;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;

import static cn.evlalia.core.im.ChatJobsTest.nextScreen;
import static cn.evlalia.core.im.ChatJobsTest.shown;
import static cn.evlalia.core.im.ChatJobsTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, health news, the ask-doctor hub, the REST chats, the web record forms and voice text editing. */
public class NoticeJobsTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A screen of the app to start others from, as the program's screens do. */
    private static Activity host() {
        // A plain Activity brought up with setup(), used only as the context that start methods
        // launch from.
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen as the program does (Class.start(...)), waiting for it to be asked for. */
    private static Activity opened() {
        // Peeks until an intent is queued, then takes it. Unlike nextScreen, this accepts the
        // first queued intent even if it has no component.
        waitUntil("the screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return open(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void noticeOpenedFromHomeIsMarkedRead() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        // The notice exists on the server before the user signs in and home is launched.
        JsonObject notice = ChatEndpoints.addNotice(server, userId, "SIDE_EFFECT", "请填写本周副作用记录", "用药第二周");
        signedIn(phone, "abc12345");
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        tap(home, R.id.rl_remind);
        Activity notices = nextScreen(home);
        assertTrue(notices instanceof AppRemindActivity);
        waitUntil("the notice", () -> shown(notices, "请填写本周副作用记录") != null);
        assertTrue(shown(notices, "用药第二周") != null);
        // Tapping the notice marks it read on the server under the same uuid; for SIDE_EFFECT it
        // also opens UploadRecieptActivity.
        tapText(notices, "请填写本周副作用记录");
        waitUntil("marked read", () -> records(userId, "notices").get(0).get("read").getAsBoolean());
        assertEquals(notice.get("uuid"), records(userId, "notices").get(0).get("uuid"));
        assertTrue(nextScreen(notices) instanceof cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity);
    }

    @Test
    public void noNoticesShowsTheEmptyPage() {
        signedIn(newPhone(), "abc12345");
        AppRemindActivity.start(host());
        Activity notices = opened();
        // With no notices the empty page is visible and the notice list is GONE.
        waitUntil("the empty page", () -> notices.findViewById(R.id.empty_data_page).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notices.findViewById(R.id.lv_notice_items).getVisibility());
    }

    @Test
    public void healthNewsListsArticlesAndOpensOne() {
        signedIn(newPhone(), "abc12345");
        JsonObject news = new JsonObject();
        // nanoTime makes the title unique, so shown() cannot match an article added to the same
        // store by another test.
        news.addProperty("title", "秋季高血压注意事项" + System.nanoTime());
        news.addProperty("digest", "降温时血压容易波动");
        news.addProperty("url", server.baseUrl() + "pages/news/1");
        HomeEndpoints.addNews(server, news);
        HealthNewsActivity.start(host());
        Activity list = opened();
        String title = news.get("title").getAsString();
        waitUntil("the article", () -> shown(list, title) != null);
        tapText(list, title);
        Activity article = nextScreen(list);
        assertTrue(article instanceof cn.evlalia.core.ui.common.webview.WebViewActivity);
        assertEquals(news.get("url").getAsString(), article.getIntent().getStringExtra("url"));
    }

    @Test
    public void askDoctorHubShowsTheTeamChatAndConsultations() {
        signedIn(newPhone(), "abc12345");
        AskDoctorActivity.start(host());
        Activity hub = opened();
        waitUntil("the team chat", () -> hub.findViewById(R.id.editTextMessage) != null);
        // A new user has no consultations, so opening that tab shows the notice_consultation_empty
        // text.
        tap(hub, R.id.rl_consultation_btn);
        assertTrue(shown(hub, hub.getString(R.string.notice_consultation_empty)) != null);
    }

    @Test
    public void assistantChatShowsTheDoctorAndKeepsTheReply() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        // The session and the doctor's message exist on the server before AssistantRemindActivity
        // opens and shows them.
        JsonObject session = ChatEndpoints.openTeamSession(server, userId, ReferenceData.HOSPITAL_ID,
                ReferenceData.DEFAULT_DOCTOR_ID);
        ChatEndpoints.addSessionMessage(server, session.get("sessionId").getAsString(), ReferenceData.DEFAULT_DOCTOR_ID,
                "最近睡眠怎么样？");
        signedIn(phone, "abc12345");
        Activity chat = open(new Intent(app(), AssistantRemindActivity.class));
        waitUntil("the doctor's message", () -> shown(chat, "最近睡眠怎么样？") != null);
        // Send stays disabled while the input is empty and becomes enabled once text is typed.
        assertTrue(!chat.findViewById(R.id.tv_send_message).isEnabled());
        type(chat, R.id.et_send_message, "睡得还可以");
        assertTrue(chat.findViewById(R.id.tv_send_message).isEnabled());
        tap(chat, R.id.tv_send_message);
        // The reply is looked for in the text of the store's WORLD im_messages records.
        waitUntil("the reply kept", () -> server.store.records(backend.Store.WORLD, "im_messages").toString().contains("睡得还可以"));
    }

    @Test
    public void sleepRecordFormSavesThroughTheApp() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        signedIn(phone, "abc12345");
        String title = app().getString(R.string.health_sleep_detail);
        LifeCollectActivity.start(host(), ApiUrls.SLEEP_DETAIL_URL, title, "USER_SLEEP");
        Activity form = opened();
        // The form WebView loads SLEEP_DETAIL_URL with an Authorization header of "Bearer " plus
        // the stored token.
        ShadowWebView web = shadowOf((android.webkit.WebView) form.findViewById(R.id.wv_web_view));
        assertEquals(ApiUrls.SLEEP_DETAIL_URL, web.getLastLoadedUrl());
        assertEquals("Bearer " + cn.evlalia.core.database.helper.TokenStore.getToken(app()),
                web.getLastAdditionalHttpHeaders().get("Authorization"));
        // What the page sends when the user saves the form.
        JsonObject data = new JsonObject();
        data.addProperty("sleepTime", "23:00");
        data.addProperty("wakeTime", "07:00");
        // The call is nested as JSON text: the data inside the call, and the call inside a bridge
        // message for the handler callAndoridNativeNetworkHandle with callback id cb_1. The app
        // then POSTs the data to /health/sleeps and toasts upload_success.
        JsonObject call = new JsonObject();
        call.addProperty("url", ApiUrls.getBaseUrl() + "/health/sleeps");
        call.addProperty("type", "POST");
        call.addProperty("data", data.toString());
        call.addProperty("contentType", "application/json");
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "callAndoridNativeNetworkHandle");
        message.addProperty("data", call.toString());
        message.addProperty("callbackId", "cb_1");
        com.github.lzyzsd.jsbridge.BridgeWebView bridge = form.findViewById(R.id.wv_web_view);
        bridge.handleMessage(message.toString());
        waitUntil("the record saved", () -> !records(userId, "sleeps").isEmpty());
        waitUntil("the toast", () -> form.getString(R.string.upload_success).equals(lastToast()));
        // The page is done: the form closes.
        JsonObject done = new JsonObject();
        // transferDataToAndroidNativeHandle with action "1" finishes the form at once.
        done.addProperty("handlerName", "transferDataToAndroidNativeHandle");
        done.addProperty("data", "{\"data\":{\"action\":\"1\"}}");
        bridge.handleMessage(done.toString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void voiceTextEditedGoesBackToTheChatInput() {
        signedIn(newPhone(), "abc12345");
        Activity home = launch();
        waitUntil("the team chat", () -> home.findViewById(R.id.editTextMessage) != null);
        // The editor is started from home, so the edited text goes back into home's chat input.
        VoiceContentEditActivity.start(home, "今天血压有点高");
        Activity edit = nextScreen(home);
        assertEquals("今天血压有点高", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        // The spaces around the typed text are trimmed. Leaving through rl_title_left finishes the
        // editor and writes the text into editTextMessage.
        type(edit, R.id.et_content, " 今天血压有点高，头晕 ");
        tap(edit, R.id.rl_title_left);
        assertTrue(edit.isFinishing());
        assertEquals("今天血压有点高，头晕", ((EditText) home.findViewById(R.id.editTextMessage)).getText().toString());
    }
}
