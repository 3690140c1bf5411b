/*
 * Robolectric tests drive the account screens from a freshly signed-in phone number, tapping
 * through activities and dialogs the way a user would, then check the test server's stored JSON
 * record and, where the app keeps one, the local UserDao copy. Each test seeds the server store
 * first, because the screens load their data from it while they open. Screens started for a result
 * are opened from the recorded intent, and their answer is handed back with returnResult.
 * Asynchronous work is awaited with waitUntil or idle before any assertion reads the views or the
 * store.
 */
package cn.evlalia.core.setting.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.ProfileEndpoints;
import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.model.event.LoginEvent;
import cn.evlalia.core.ui.setting.account.update.RealNameAuthResultActivity;
import cn.evlalia.core.ui.setting.account.update.RealNameAuthenticationActivity;
import cn.evlalia.core.ui.setting.account.update.SettingMyAccountActivity;
import cn.evlalia.core.ui.setting.account.update.SettingUserInfoActivity;
import cn.evlalia.core.ui.setting.account.update.UserFaceValidationActivity;
import cn.evlalia.core.ui.setting.activity.DiagnoseInfoActivity;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.ui.setting.activity.UserQrCodeActivity;
import cn.evlalia.core.ui.setting.relative.MyRelativeEditActivity;
import cn.evlalia.core.ui.setting.relative.MyRelativeNotificationActivity;
import cn.evlalia.core.ui.setting.relative.MyRelativesDisplayActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the QR card, real-name certification, relatives and the medical record. */
public class ProfileJobsTest extends AccountScreensTest {

    /**
     * Returns the member as a string, or null when the key is absent or holds JSON null. Gson's
     * JsonNull.getAsString would throw, which is why null is checked before the value is read, so
     * assertEquals can compare a missing field with an expected value.
     */
    private static String field(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * The mine tab's menu is the RecyclerView rv_menu, and tapRow picks the row showing this
     * title, for example "我的亲友" for relatives.
     */
    private static void tapMenu(Activity home, String title) {
        tapRow(home.findViewById(R.id.rv_menu), title);
    }

    // ---- the profile

    @Test
    public void editProfileIsSaved() {
        // A new phone number for each test keeps its user, and every record keyed by that user's
        // id, apart from other tests' data in the shared store.
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String userId = server.store.userIdByPhone(phone);
        Activity home = mineTab();
        // A second visit, when the stored profile is the server's, as it usually is.
        tap(home, R.id.ll_user_profile);
        // The first visit has to load the phone number before backing out. Only then does the
        // second visit start from a stored profile that matches the server.
        Activity earlier = next(home);
        waitUntil("the first visit", () -> phone.equals(text(earlier, R.id.tv_user_phone)));
        earlier.onBackPressed();
        tap(home, R.id.ll_user_profile);
        Activity profile = next(home);
        assertTrue(profile instanceof SettingUserInfoActivity);
        waitUntil("the profile", () -> phone.equals(text(profile, R.id.tv_user_phone)));

        // Saving before a name is typed must stop with the empty-name toast, so this check has to
        // run before the name field is filled.
        tap(profile, R.id.tv_save);
        assertEquals(profile.getString(R.string.user_name_empty_error), lastToast());

        type(profile, R.id.et_user_name, "李四");
        tap(profile, R.id.rl_male);
        tap(profile, R.id.rl_married);
        tap(profile, R.id.ll_user_edit_height);
        // The height picker is found by its fragment tag. Confirming without scrolling keeps the
        // picker's starting value, which the next assertion shows is 160.
        DialogFragment height = (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                .findFragmentByTag("heightPicker");
        height.getDialog().findViewById(R.id.rl_dialog_ok).performClick();
        idle();
        assertEquals("160", text(profile, R.id.tv_user_height));

        tap(profile, R.id.ll_user_edit_address);
        // The region picker is started for a result. The test opens it from the recorded intent
        // and later passes its answer back to the profile.
        Intent regionRequest = opened("the region picker");
        Activity region = open(regionRequest);
        tapRow(region.findViewById(R.id.rv_province), "北京市");
        tapRow(region.findViewById(R.id.rv_city), "北京市");
        tapRow(region.findViewById(R.id.rv_region), "东城区");
        tap(region, R.id.tv_confirm);
        // The three picks are joined with single spaces in the address text. The same string is
        // later saved as area, while the picked district is saved as town 110101.
        returnResult(profile, regionRequest, region);
        assertEquals("北京市 北京市 东城区", text(profile, R.id.tv_user_address));
        // Binding WeChat meanwhile (WXEntryActivity then posts a LoginEvent) keeps the picked region.
        EventBus.getDefault().post(new LoginEvent());

        // The nation list returns one choice. Its label, R.string.nation_han, is what the server
        // later holds as ethnicity.
        tap(profile, R.id.ll_user_edit_nation);
        Intent nationRequest = opened("the nation list");
        Activity nation = open(nationRequest);
        tap(nation, R.id.tv_nation_han);
        returnResult(profile, nationRequest, nation);

        tap(profile, R.id.ll_user_detail_address);
        Intent addressRequest = opened("the address screen");
        Activity address = open(addressRequest);
        // An empty detail address is refused with a toast, and the screen stays open to take the
        // typed address.
        tap(address, R.id.tv_save_address);
        assertEquals(address.getString(R.string.user_input_detail_addr), lastToast());
        type(address, R.id.detail_addr, "幸福路1号");
        tap(address, R.id.tv_save_address);
        returnResult(profile, addressRequest, address);
        assertEquals("幸福路1号", text(profile, R.id.tv_user_detail_address));

        // A successful save closes the profile, so isFinishing is the signal that the request has
        // finished. Tapping male and married shows up on the server as sex "1" and marriage "1".
        tap(profile, R.id.tv_save);
        waitUntil("the save", profile::isFinishing);
        assertEquals(profile.getString(R.string.save_success), lastToast());
        JsonObject user = server.store.user(userId);
        assertEquals("李四", field(user, "name"));
        assertEquals("1", field(user, "sex"));
        assertEquals("1", field(user, "marriage"));
        assertEquals("160", field(user, "height"));
        assertEquals("110101", field(user, "town"));
        assertEquals("北京市 北京市 东城区", field(user, "area"));
        assertEquals(profile.getString(R.string.nation_han), field(user, "ethnicity"));
        assertEquals("幸福路1号", field(user, "address"));
        // The local user table must carry the new name as well, not only the server record.
        assertEquals("李四", UserDao.getUser(userId).getName());
    }

    @Test
    public void avatarIsUploaded() throws IOException {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String userId = server.store.userIdByPhone(phone);
        Activity profile = open(new Intent(app(), SettingUserInfoActivity.class));
        tap(profile, R.id.ll_user_edit_portrait);
        Activity menu = next(profile);
        // External storage is marked as mounted before the gallery item is chosen, because the
        // avatar flow writes its crop output to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView items = menu.findViewById(R.id.lv_menu_items);
        // Item 1 of the avatar menu is the gallery, as the gallery intent recorded next confirms.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent gallery = opened("the gallery");
        File picked = photo("picked.png", 600, 600, Color.rgb(250, 200, 150));
        shadowOf(menu).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = opened("the crop");
        // The crop intent names its output file in EXTRA_OUTPUT. With no crop app present, the
        // test writes the cropped PNG to that path itself, then answers RESULT_OK.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.copy(photo("cropped.png", 512, 512, Color.rgb(250, 200, 150)).toPath(), cropped.toPath());
        shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Once the crop result arrives the app uploads the file. The menu screen closes only after
        // that upload, so the wait covers the upload.
        waitUntil("the upload", menu::isFinishing);
        assertEquals(menu.getString(R.string.upload_success), lastToast());
        // The server assigns the avatar value, so the test only checks that it is non-empty and
        // that the local user has the same value.
        String avatar = field(server.store.user(userId), "avatar");
        assertTrue(avatar != null && !avatar.isEmpty());
        assertEquals(avatar, UserDao.getUser(userId).getAvatar());
    }

    @Test
    public void qrCardShowsNameAndId() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        JsonObject user = server.store.user(server.store.userIdByPhone(phone));
        // Changing the server record before the profile opens makes the profile show a name that
        // could only have come from the server.
        user.addProperty("name", "王五");
        Activity profile = open(new Intent(app(), SettingUserInfoActivity.class));
        waitUntil("the profile", () -> "王五".equals(text(profile, R.id.et_user_name)));
        tap(profile, R.id.rl_user_qr_code);
        Activity card = next(profile);
        assertTrue(card instanceof UserQrCodeActivity);
        assertEquals("王五", text(card, R.id.tv_user_name));
        // The card's id text ends with the server's showId, so any prefix shown before it is
        // allowed.
        assertTrue(text(card, R.id.tv_user_id).endsWith(field(user, "showId")));
    }

    // ---- real-name certification

    private static File photo(String name, int width, int height, int color) throws IOException {
        // Produces a solid-colour PNG of the given size in the app's cache directory. PNG ignores
        // the quality argument of 100, so the file is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void realNameCertification() throws IOException {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String userId = server.store.userIdByPhone(phone);
        File card = photo("card.png", 320, 200, Color.rgb(200, 220, 240));
        // The face bitmap's side equals the face SDK's crop size, so the seeded face matches what
        // the liveness check supplies.
        int size = FaceSDKManager.getInstance().getFaceConfig().getCropFaceValue();
        Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.WHITE);
        ByteArrayOutputStream faceJpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, faceJpeg);
        // The identity is seeded with the card image's bytes and the face JPEG. The recognized
        // name and number shown later, and the face comparison, both depend on this data.
        ProfileEndpoints.addIdentity(server, "张三", "110101199003071233",
                java.nio.file.Files.readAllBytes(card.toPath()), faceJpeg.toByteArray());

        Activity settings = open(new Intent(app(), SettingMyAccountActivity.class));
        tap(settings, R.id.ll_user_name_certification);
        Activity certification = next(settings);
        assertTrue(certification instanceof RealNameAuthenticationActivity);

        tap(certification, R.id.iv_real_name_authentication);
        Intent chooser = opened("the photo chooser");
        // The chooser's answer carries the card file's path under card_image_path, which is how
        // the certification screen receives a chosen card photo.
        shadowOf(certification).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("card_image_path", card.getPath()));
        Activity result = open(opened("the OCR result"));
        assertTrue(result instanceof RealNameAuthResultActivity);
        assertEquals("张三", text(result, R.id.tv_user_name));
        assertEquals("110101199003071233", text(result, R.id.tv_user_card_num));

        // A number differing from the recognized one only in its last digit is rejected with the
        // check-name-and-id toast, and the face check does not start.
        type(result, R.id.tv_user_card_num, "110101199003071234");
        tap(result, R.id.user_name_certification_next);
        assertEquals(result.getString(R.string.user_check_name_id_card_correct), lastToast());
        type(result, R.id.tv_user_card_num, "110101199003071233");
        // Camera permission is granted before tapping next, so the tap opens the face check
        // instead of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(result, R.id.user_name_certification_next);
        Activity liveness = open(opened("the face check"));
        assertTrue(liveness instanceof UserFaceValidationActivity);
        // One frame is supplied for each liveness action in the SDK's configured list, which lets
        // every action pass with the same white face.
        for (int i = 0; i < FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList().size(); i++) {
            FaceLivenessActivity.supplyFrame(face);
        }
        waitUntil("the certification", liveness::isFinishing);
        JsonObject user = server.store.user(userId);
        assertEquals("CERTIFIED", field(user, "realStatus"));
        assertEquals("张三", field(user, "realName"));
        assertEquals("CERTIFIED", UserDao.getUser(userId).getRealStatus());
        // After certification the OCR result screen and the certification screen both close, not
        // only the face check.
        assertTrue(result.isFinishing());
        assertTrue(certification.isFinishing());
    }

    // ---- relatives

    @Test
    public void relativesAddNotifyEditDelete() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String userId = server.store.userIdByPhone(phone);
        Activity home = mineTab();
        tapMenu(home, "我的亲友");
        Activity relatives = next(home);
        assertTrue(relatives instanceof MyRelativesDisplayActivity);

        tap(relatives, R.id.ll_title_right);
        Activity add = next(relatives);
        assertTrue(add instanceof MyRelativeEditActivity);
        // A name without a phone number is refused with the prompt to enter a phone number.
        type(add, R.id.et_relative_name, "老伴");
        tap(add, R.id.tv_save_relative);
        assertEquals(add.getString(R.string.login_input_phone_num), lastToast());
        type(add, R.id.et_relative_phone, "13912345678");
        // Tapping spouse is stored as relationship SPOUSE, and the name and phone are stored as
        // name and tel.
        tap(add, R.id.rl_spouse);
        tap(add, R.id.tv_save_relative);
        waitUntil("the new relative", add::isFinishing);
        JsonObject relative = records(userId, "relatives").get(0);
        assertEquals("老伴", field(relative, "name"));
        assertEquals("13912345678", field(relative, "tel"));
        assertEquals("SPOUSE", field(relative, "relationship"));
        ViewPager pager = relatives.findViewById(R.id.vp_my_relatives);
        // The new relative has to appear as a page of the relatives ViewPager before the
        // notification steps start.
        View page = row(pager, "老伴");

        tap(relatives, R.id.rl_notification_content);
        Activity notify = next(relatives);
        assertTrue(notify instanceof MyRelativeNotificationActivity);
        ((SwitchButton) notify.findViewById(R.id.cb_review_notify)).performClick();
        // The review-notify switch is saved when the notification screen is left with back, and
        // the relatives screen then shows the review-notify text.
        notify.onBackPressed();
        waitUntil("the notification setting", notify::isFinishing);
        assertEquals(Boolean.TRUE, records(userId, "relatives").get(0).get("reviewNotify").getAsBoolean());
        assertEquals(relatives.getString(R.string.user_relative_review_notify),
                text(relatives, R.id.tv_notification_content));

        // The page is looked up again after returning from the notification screen, before its
        // edit button is clicked.
        page = row(pager, "老伴");
        page.findViewById(R.id.tv_relative_edit).performClick();
        idle();
        Activity edit = next(relatives);
        type(edit, R.id.et_relative_name, "老伴儿");
        tap(edit, R.id.tv_save_relative);
        waitUntil("the edit", edit::isFinishing);
        assertEquals("老伴儿", field(records(userId, "relatives").get(0), "name"));

        ((SwitchButton) relatives.findViewById(R.id.sw_notification_switch)).performClick();
        // The SMS switch is saved right away, so the test waits for smsEnable to appear. The
        // key-standards switch is saved only when the screen is left.
        waitUntil("the SMS setting", () -> records(userId, "relatives").get(0).has("smsEnable"));
        assertTrue(records(userId, "relatives").get(0).get("smsEnable").getAsBoolean());
        ((SwitchButton) relatives.findViewById(R.id.sw_key_standards_switch)).performClick();
        tap(relatives, R.id.rl_title_left);
        waitUntil("the settings saved on leaving", relatives::isFinishing);
        assertTrue(records(userId, "relatives").get(0).get("keyStandardsNotify").getAsBoolean());

        // A fresh relatives screen is opened from the menu to delete the edited relative. Deletion
        // asks for confirmation through an AlertDialog.
        tapMenu(home, "我的亲友");
        Activity again = next(home);
        page = row(again.findViewById(R.id.vp_my_relatives), "老伴儿");
        page.findViewById(R.id.tv_relative_delete).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> records(userId, "relatives").isEmpty());
        // The success toast may come after the record is gone, so it is awaited separately.
        waitUntil("the message", () -> again.getString(R.string.delete_success).equals(lastToast()));
    }

    // ---- the medical record

    @Test
    public void medicalRecordShowsTheRecordAndDeletesPictures() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String userId = server.store.userIdByPhone(phone);
        JsonObject user = server.store.user(userId);
        // Height and weight are seeded so the patient line can be checked. It shows them as "170cm
        // |  65kg", with two spaces on each side of the bar.
        user.addProperty("height", "170");
        user.addProperty("weight", "65");
        // The diagnosis carries a stage name and attached information. The list shows it numbered,
        // as "1.高血压", with the hospital name in the same row.
        JsonObject diagnosis = new com.google.gson.Gson().fromJson(
                "{\"stage1\":{\"name\":\"高血压\"},\"attachedInfo\":{\"diagnosisAt\":1577836800000,\"hospitalName\":\"人民医院\"}}",
                JsonObject.class);
        server.store.add(userId, "diagnoses", diagnosis);
        server.store.add(userId, "medical_records", new com.google.gson.Gson().fromJson(
                "{\"integratedHistory\":{\"allergy\":\"SICK\",\"allergyInfo\":\"青霉素\"}}", JsonObject.class));
        JsonObject picture = new JsonObject();
        // The picture's URLs point at the local host. The test does not check that the image
        // loads, only how the picture's status changes.
        picture.addProperty("url", "http://127.0.0.1/none.jpg");
        picture.addProperty("thumbUrl", "http://127.0.0.1/none.jpg");
        picture.addProperty("status", "SUCCESS");
        picture.addProperty("uploadDay", "2024-01-02");
        server.store.add(userId, "documents", picture);

        Activity home = mineTab();
        tapMenu(home, "我的病历");
        Activity record = next(home);
        assertTrue(record instanceof DiagnoseInfoActivity);
        // The patient info loads asynchronously, so the test waits for the height and weight text
        // before reading the other views.
        waitUntil("the patient info", () -> text(record, R.id.tv_name_desc).contains("170cm  |  65kg"));
        View row = row(record.findViewById(R.id.rv_heart_diagnosis), "1.高血压");
        assertTrue(hasText(row, "人民医院"));
        assertEquals("青霉素", text(record, R.id.tv_allergy_content));

        // Edit mode makes the pictures selectable. The first picture of the row for upload day
        // 2024-01-02 is selected, deleted and confirmed, and the server then marks it DELETED.
        tap(record, R.id.tv_edit);
        GridView grid = (GridView) row(record.findViewById(R.id.lv_document_history_items), "2024-01-02")
                .findViewById(R.id.gv_document_images);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(record, R.id.tv_delete_num);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> "DELETED".equals(field(records(userId, "documents").get(0), "status")));
    }

    // ---- the doctor team page

    private static String pageMessage(String action) {
        // Builds the bridge message a web page would send, with the inner JSON stored as a string.
        // For action "1" the result is
        // {"handlerName":"transferDataToAndroidNativeHandle","data":"{\"data\":{\"action\":\"1\"}}"}.
        JsonObject data = new JsonObject();
        JsonObject inner = new JsonObject();
        inner.addProperty("action", action);
        data.add("data", inner);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "transferDataToAndroidNativeHandle");
        message.addProperty("data", data.toString());
        return message.toString();
    }

    @Test
    public void doctorTeamPageGetsTheDoctors() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        JsonObject user = server.store.user(server.store.userIdByPhone(phone));
        backend.ChatEndpoints.addDoctor(server, new com.google.gson.Gson().fromJson("{\"id\":\"doc" + phone
                + "\",\"name\":\"赵医生\",\"title\":\"主任医师\",\"hospitalName\":\"人民医院\",\"organizationId\":\"org1\"}",
                JsonObject.class));
        // Linking the user to the seeded doctor is what makes the team page list that doctor.
        user.addProperty("doctorId", "doc" + phone);
        Activity home = mineTab();
        tapMenu(home, "我的医生");
        Activity team = next(home);
        assertTrue(team instanceof MedicDoctorTeamActivity);
        BridgeWebView web = team.findViewById(R.id.wv_web_view);
        // The page loads the DOCTOR_TEAM address first, before any bridge messages are handled.
        assertEquals(ApiUrls.DOCTOR_TEAM, shadowOf(web).getLastLoadedUrl());

        // The page-loaded message makes the app hand the doctors to the page through a URL load.
        // That load is why the last loaded URL comes to contain the doctor's name.
        web.handleMessage(pageMessage("FinishedLoadBridge"));
        waitUntil("the doctors handed to the page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("赵医生"));
        // Action "1" opens a dialog listing the doctors. Each item joins name, title and hospital
        // with two spaces.
        web.handleMessage(pageMessage("1"));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("赵医生  主任医师  人民医院", dialog.getListView().getAdapter().getItem(0));
    }
}
