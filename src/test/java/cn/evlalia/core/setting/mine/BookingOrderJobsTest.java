/*
 * Robolectric tests for the mine tab's booking, referral, order, receipt-upload, avatar and
 * sheet-scanner flows, all run against the test server and its store. Helpers shared with
 * MineJobsTest find menu entries and list rows by their visible text, wait for rows that load
 * asynchronously, and return activity results to the screen that asked for them. Gallery is a
 * ContentProvider registered under the media authority, standing in for the phone's media store.
 * photosOnPhone fills its rows and writes matching JPEG files, so the photo picker lists those
 * pictures. Payment tests choose a method in the payPicker fragment and then read the order status
 * from the store.
 */
package cn.evlalia.core.setting.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.ChatEndpoints;
import backend.MineEndpoints;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.home.fragment.HomeFragmentV2;
import cn.evlalia.core.ui.notice.activity.AppRemindActivity;
import cn.evlalia.core.ui.setting.book.activity.ThirdBookVisitActivity;
import cn.evlalia.core.ui.setting.book.activity.UserBookVisitActivity;
import cn.evlalia.core.ui.setting.book.activity.UserBookVisitEditActivity;
import cn.evlalia.core.ui.setting.book.activity.UserBookVisitTimeSelectActivity;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.ui.setting.order.activity.UserOrderDetailInfoActivity;
import cn.evlalia.core.ui.setting.order.activity.UserOrderListActivity;
import cn.evlalia.core.ui.setting.visit.activity.ChooseTechnicalOfficesActivity;
import cn.evlalia.core.ui.setting.visit.activity.OrderDoctorListActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserOrderVisitActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserOrderVisitHistoryActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserSelectOrderTimeActivity;
import cn.evlalia.core.ui.setting.visit.activity.UserSelectVisitHospitalActivity;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.ui.setting.document.activity.SelectPicActivity;
import cn.evlalia.core.utils.photopicker.PhotoDirectoryActivity;
import cn.evlalia.core.utils.photopicker.PhotoPagerActivity;
import cn.evlalia.core.utils.photopicker.PhotoPickerActivity;
import cn.evlalia.core.utils.photopicker.adapter.PhotoPickerAdapter;
import cn.evlalia.core.utils.photopicker.ZennetixActivity;
import com.zennetix.ocr.CameraView;

import static cn.evlalia.core.setting.mine.MineJobsTest.PW;
import static cn.evlalia.core.setting.mine.MineJobsTest.app;
import static cn.evlalia.core.setting.mine.MineJobsTest.latestDialog;
import static cn.evlalia.core.setting.mine.MineJobsTest.mineTab;
import static cn.evlalia.core.setting.mine.MineJobsTest.mineView;
import static cn.evlalia.core.setting.mine.MineJobsTest.nextOpened;
import static cn.evlalia.core.setting.mine.MineJobsTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookings, referral appointments, orders and paying, documents and the photo picker. */
public class BookingOrderJobsTest extends cn.evlalia.core.AppTest {

    /** Taps the mine tab's menu entry of that title. */
    private static void menu(Activity home, String title) {
        // Walks the menu positions and takes each position's laid-out view holder. It clicks the
        // first item whose texts include the title, idles so the click's work runs, and throws
        // AssertionError if no item matches.
        RecyclerView menu = mineView(home).findViewById(R.id.rv_menu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            if (MineJobsTest.texts(item).contains(title)) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Clicks the list row whose texts include the text. */
    private static void clickRow(AdapterView<?> list, String text) {
        // The rows load asynchronously, so the helper first waits until one shows the text. It
        // then builds that row's view fresh and clicks it, passing the position both as position
        // and as id.
        waitUntil("a row " + text, () -> rowOf(list, text) >= 0);
        int position = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Each row is inflated fresh through getView, so rows that are not on screen are found too. A
     * missing adapter or no match gives -1.
     */
    private static int rowOf(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && MineJobsTest.texts(row).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the screen what the screen it started for a result answered. */
    private static void returnResult(Activity from, Intent request, Activity answering) {
        // The result code and data are read from the answering activity's shadow and delivered to
        // the requesting screen, as if the answering screen had finished.
        shadowOf(from).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        idle();
    }

    /**
     * The pay picker is found by its fragment tag. When it shows as a dialog with no fragment
     * view, its rows are looked up in the dialog window's decor view; then the method row is
     * tapped and the dialog's OK.
     */
    private static void pickPayMethodAndConfirm(FragmentActivity screen, int rowId) {
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("payPicker");
        assertTrue(picker != null);
        View view = picker.getView() != null ? picker.getView()
                : ((android.support.v4.app.DialogFragment) picker).getDialog().getWindow().getDecorView();
        tapIn(view, rowId);
        tapIn(view, R.id.rl_dialog_ok);
    }

    // ---- escort / registration booking, paying with WeChat

    @Test
    public void bookAnEscortVisitAndPayIt() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // The hospital id and name include the user id, so clickRow matches this test's hospital
        // and not one another test added.
        String hospital = "vh" + userId;
        MineEndpoints.addVisitHospital(server, hospital, "协和医院" + userId);
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsName", "专家陪诊");
        goods.addProperty("category", "REGISTER_SERVICE");
        goods.addProperty("vendorId", hospital);
        goods.addProperty("name", "主任医师");
        goods.addProperty("goodsType", "PROFESSOR_THREE");
        goods.addProperty("price", "300");
        // addGoods returns the stored goods, and its goodsId is what the created order must refer
        // to.
        String goodsId = MineEndpoints.addGoods(server, goods).get("goodsId").getAsString();

        Activity home = mineTab(phone);
        menu(home, "陪诊服务");
        Activity third = next(home);
        assertTrue(third instanceof ThirdBookVisitActivity);
        tap(third, R.id.ll_top_service);
        Activity hospitals = next(third);
        assertTrue(hospitals instanceof UserBookVisitActivity);
        clickRow(hospitals.findViewById(R.id.lv_user_book_hospital_list), "协和医院" + userId);
        Activity edit = next(hospitals);
        assertTrue(edit instanceof UserBookVisitEditActivity);
        // The goods price, 300, shows as the total once the edit screen has loaded the hospital's
        // goods.
        waitUntil("the price", () -> visibleTexts(edit).contains("合计：￥300"));

        tap(edit, R.id.rl_user_visit_select_time);
        Intent timeRequest = shadowOf(app()).getNextStartedActivity();
        Activity times = open(timeRequest);
        assertTrue(times instanceof UserBookVisitTimeSelectActivity);
        AdapterView<?> grid = times.findViewById(R.id.gv_book_visit_select_time);
        // The time grid offers six half-days. Index 1 is picked, and the edit screen then shows
        // the is-selected text.
        waitUntil("the half-days", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        tap(times, R.id.tv_to_select_visit_time);
        returnResult(edit, timeRequest, times);
        assertTrue(visibleTexts(edit).contains(edit.getString(R.string.is_selected)));

        type(edit, R.id.et_user_book_visit_name, "王芳");
        // The checks run in order and stop at the first failure: a short phone gives the format
        // error, a missing id number asks for one, and a wrong one asks for a correct one. The two
        // id numbers differ only in their last digit.
        type(edit, R.id.et_user_telephone, "1380013");
        tap(edit, R.id.tv_pay_confirm);
        assertEquals(edit.getString(R.string.register_phone_format_error), lastToast());
        type(edit, R.id.et_user_telephone, "13800138000");
        tap(edit, R.id.tv_pay_confirm);
        assertEquals(edit.getString(R.string.login_input_user_card_id), lastToast());
        type(edit, R.id.et_user_card_num, "110101199003074513");
        tap(edit, R.id.tv_pay_confirm);
        assertEquals(edit.getString(R.string.login_input_correct_user_card_id), lastToast());
        type(edit, R.id.et_user_card_num, "110101199003074514");
        tap(edit, R.id.tv_pay_confirm);
        pickPayMethodAndConfirm((FragmentActivity) edit, R.id.ll_wechat_pay);

        // The order is created before the wallet is contacted. It therefore exists as TO_BE_PAID
        // while the missing-WeChat toast shows, and the booking screen stays open.
        waitUntil("the order", () -> records(userId, "orders").size() == 1);
        JsonObject order = records(userId, "orders").get(0);
        assertEquals(goodsId, order.get("goodsId").getAsString());
        assertEquals("王芳", order.getAsJsonObject("extraData").get("name").getAsString());
        waitUntil("no wallet", () -> edit.getString(R.string.wechat_not_installed).equals(lastToast()));
        assertEquals("TO_BE_PAID", records(userId, "orders").get(0).get("orderStatus").getAsString());
        assertFalse(edit.isFinishing());

        // Paid in WeChat on another phone: the billing service marks it, WeChat answers the app.
        assertTrue(server.store.markOrderPaid(order.get("orderNo").getAsString()));
        // The WeChat answer screen opens with code 0 after the store marks the order paid. The app
        // then shows pay success and closes the booking.
        Activity answer = open(weChatPayAnswer(0));
        waitUntil("the paid order", () -> answer.getString(R.string.pay_success).equals(lastToast()));
        waitUntil("the booking closes", edit::isFinishing);
    }

    @Test
    public void confirmingTheTimePickerWithNoHalfDayLeavesTheTimeEmpty() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        MineEndpoints.addVisitHospital(server, "vh" + userId, "协和医院" + userId);
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsName", "专家陪诊");
        goods.addProperty("category", "REGISTER_SERVICE");
        goods.addProperty("vendorId", "vh" + userId);
        goods.addProperty("name", "主任医师");
        goods.addProperty("goodsType", "PROFESSOR_THREE");
        goods.addProperty("price", "300");
        MineEndpoints.addGoods(server, goods);

        Activity home = mineTab(phone);
        menu(home, "陪诊服务");
        Activity third = next(home);
        tap(third, R.id.ll_top_service);
        Activity hospitals = next(third);
        clickRow(hospitals.findViewById(R.id.lv_user_book_hospital_list), "协和医院" + userId);
        Activity edit = next(hospitals);
        waitUntil("the price", () -> visibleTexts(edit).contains("合计：￥300"));
        tap(edit, R.id.rl_user_visit_select_time);
        Intent timeRequest = shadowOf(app()).getNextStartedActivity();
        Activity times = open(timeRequest);
        AdapterView<?> grid = times.findViewById(R.id.gv_book_visit_select_time);
        waitUntil("the half-days", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        tap(times, R.id.tv_to_select_visit_time);
        returnResult(edit, timeRequest, times);
        assertFalse(edit.isFinishing());
        assertEquals("", ((TextView) edit.findViewById(R.id.tv_user_visit_time_result)).getText().toString());
    }

    // ---- referral appointments

    @Test
    public void bookAndCancelAReferralAppointment() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        String org = "o" + userId;
        JsonObject hospital = new JsonObject();
        hospital.addProperty("id", org);
        hospital.addProperty("name", "人民医院" + userId);
        MineEndpoints.addOrganization(server, hospital);
        JsonObject doctor = MineJobsTest.doctor("d" + userId, "赵刚", org);
        JsonObject schedule = new JsonObject();
        // Every weekday gets only an AM half-day, so the doctor has no afternoon slots.
        for (String day : new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"}) {
            com.google.gson.JsonArray halves = new com.google.gson.JsonArray();
            halves.add("AM");
            schedule.add(day, halves);
        }
        doctor.add("schedule", schedule);
        ChatEndpoints.addDoctor(server, doctor);

        Activity home = mineTab(phone);
        tapIn(mineView(home), R.id.tv_user_visit_doctor);
        Activity visits = next(home);
        assertTrue(visits instanceof UserOrderVisitActivity);
        waitUntil("the empty list", () -> visits.findViewById(R.id.empty_data_page).getVisibility() == View.VISIBLE);
        tap(visits, R.id.tv_user_send_visit);
        // The send button opens a choice dialog, and the other-doctor radio button leads into the
        // hospital, office, doctor and time screens.
        View choice = latestDialog().getWindow().getDecorView();
        ((RadioButton) choice.findViewById(R.id.rb_select_other_visit_doctor)).performClick();
        idle();
        Activity hospitals = next(visits);
        assertTrue(hospitals instanceof UserSelectVisitHospitalActivity);
        clickRow(hospitals.findViewById(R.id.lv_user_book_hospital_list), "人民医院" + userId);
        Activity offices = next(hospitals);
        assertTrue(offices instanceof ChooseTechnicalOfficesActivity);
        clickRow(offices.findViewById(R.id.gv_office_name), "心内科");
        Activity doctors = next(offices);
        assertTrue(doctors instanceof OrderDoctorListActivity);
        clickRow(doctors.findViewById(R.id.xlv_doctor_list), "赵刚");
        Activity time = next(doctors);
        assertTrue(time instanceof UserSelectOrderTimeActivity);
        TextView day = time.findViewById(R.id.tv_user_select_time);
        waitUntil("the first open day", () -> day.getText().length() > 0);
        // PM has no slot on the schedule, so confirming it must book nothing. Only the AM choice
        // creates an appointment, and that appointment starts at 08:00:00.
        tap(time, R.id.tv_select_visit_pm);
        tap(time, R.id.tv_user_select_visit_time);
        assertTrue(records(userId, "appointments").isEmpty());
        tap(time, R.id.tv_select_visit_am);
        tap(time, R.id.tv_user_select_visit_time);
        waitUntil("the appointment", () -> records(userId, "appointments").size() == 1);
        assertTrue(records(userId, "appointments").get(0).get("startedAt").getAsString().endsWith(" 08:00:00"));
        // A booked appointment closes the time, doctor and hospital screens, and the visits list
        // then shows the doctor.
        waitUntil("the booking screens close", () -> time.isFinishing() && doctors.isFinishing() && hospitals.isFinishing());
        waitUntil("the appointment listed", () -> visibleTexts(visits).contains("赵刚"));

        AdapterView<?> list = visits.findViewById(R.id.lv_user_book_hospital_list);
        View row = list.getAdapter().getView(rowOf(list, "赵刚"), null, list);
        row.findViewById(R.id.tv_appointment_cancel).performClick();
        idle();
        // The cancel row opens a dialog whose confirm view sends the cancellation. The appointment
        // becomes CANCELED, leaves the active list and shows up in the history.
        tapIn(latestDialog().getWindow().getDecorView(), R.id.tv_user_confirm_cancel);
        waitUntil("the cancel", () -> "CANCELED".equals(records(userId, "appointments").get(0).get("status").getAsString()));
        waitUntil("the empty list again", () -> visits.findViewById(R.id.empty_data_page).getVisibility() == View.VISIBLE);
        tap(visits, R.id.rl_title_right);
        Activity history = next(visits);
        assertTrue(history instanceof UserOrderVisitHistoryActivity);
        waitUntil("the canceled one in the history", () -> visibleTexts(history).contains("赵刚"));
    }

    // ---- orders

    /** An unpaid order the user left earlier (a booking whose payment did not happen). */
    private static JsonObject unpaidOrder(String userId) throws IOException {
        String hospital = "vh" + userId;
        MineEndpoints.addVisitHospital(server, hospital, "协和医院");
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsName", "专家陪诊");
        goods.addProperty("category", "REGISTER_SERVICE");
        goods.addProperty("vendorId", hospital);
        goods.addProperty("name", "主任医师");
        goods.addProperty("goodsType", "PROFESSOR_THREE");
        goods.addProperty("price", "300");
        String goodsId = MineEndpoints.addGoods(server, goods).get("goodsId").getAsString();
        // The order is created directly through the payments endpoint, authorized with the first
        // token issueTokens returns for the user. The body orders one item of the goods by WeChat,
        // with a booking name, and a 200 response is required.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v0/payments").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + server.store.issueTokens(userId)[0]);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"goodsId\":[\"" + goodsId + "\"],\"count\":1,\"payChannel\":\"WE_CHAT\",\"extraData\":{\"name\":\"王芳\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // Taking element 0 assumes the user had no orders before, which holds for a newly
        // registered user.
        return records(userId, "orders").get(0);
    }

    @Test
    public void ordersListPayAttemptDetailAndCancel() throws IOException {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        JsonObject order = unpaidOrder(userId);
        Activity home = mineTab(phone);
        menu(home, "我的订单");
        Activity orders = next(home);
        assertTrue(orders instanceof UserOrderListActivity);
        AdapterView<?> all = orders.findViewById(R.id.lv_user_order_list);
        waitUntil("the order", () -> rowOf(all, "专家陪诊") >= 0);
        View row = all.getAdapter().getView(rowOf(all, "专家陪诊"), null, all);
        assertTrue(MineJobsTest.texts(row).contains(orders.getString(R.string.user_order_list_status_to_be_paid)));
        // Paying from the list row uses the same pay picker. Without the WeChat app the app shows
        // the not-installed toast, and the order stays TO_BE_PAID.
        row.findViewById(R.id.tv_order_to_pay).performClick();
        idle();
        pickPayMethodAndConfirm((FragmentActivity) orders, R.id.ll_wechat_pay);
        waitUntil("no wallet", () -> orders.getString(R.string.wechat_not_installed).equals(lastToast()));
        assertEquals("TO_BE_PAID", records(userId, "orders").get(0).get("orderStatus").getAsString());
        // Alipay: no wallet app either, the payment does not happen.
        row.findViewById(R.id.tv_order_to_pay).performClick();
        idle();
        // Alipay fails without a wallet and shows pay_fail. The status stays unchanged, so
        // cancelling still applies to an unpaid order.
        pickPayMethodAndConfirm((FragmentActivity) orders, R.id.ll_alipay_pay);
        waitUntil("Alipay's answer", () -> orders.getString(R.string.pay_fail).equals(lastToast()));
        assertEquals("TO_BE_PAID", records(userId, "orders").get(0).get("orderStatus").getAsString());

        clickRow(all, "专家陪诊");
        Activity detail = next(orders);
        assertTrue(detail instanceof UserOrderDetailInfoActivity);
        // The detail has loaded once a visible text ends with the order number.
        waitUntil("the detail", () -> visibleTexts(detail).stream().anyMatch(t -> t.endsWith(order.get("orderNo").getAsString())));
        assertTrue(visibleTexts(detail).contains(detail.getString(R.string.user_order_list_status_to_be_paid)));
        tap(detail, R.id.tv_user_order_cancel);
        waitUntil("the cancel", () -> "CANCELED".equals(records(userId, "orders").get(0).get("orderStatus").getAsString()));
        waitUntil("the canceled state", () -> visibleTexts(detail).contains(detail.getString(R.string.user_order_list_status_canceled)));
        // The list screen picks up the cancellation too, and shows the cancelled status in its
        // rows.
        waitUntil("the list updated", () -> rowOf(all, detail.getString(R.string.user_order_list_status_canceled)) >= 0);
    }

    // ---- documents and the photo picker

    /** The phone's media store as far as the picker reads it: the pictures' rows. */
    public static class Gallery extends ContentProvider {
        /**
         * The rows are static, so they are shared by every Gallery instance the provider setup
         * creates. photosOnPhone clears them before adding a test's photos.
         */
        static final List<Object[]> ROWS = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and sort order are all ignored. Every query returns
            // all rows in these five columns, in the order photosOnPhone added them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Photos on the phone, in albums: JPEG files and the media store's rows for them. */
    private static List<File> photosOnPhone(String... albums) throws IOException {
        // The picker reads external storage only when it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a phone, DCIM and the other public folders are in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The rows are cleared so that an earlier test's pictures do not appear in this test's
        // picker.
        Gallery.ROWS.clear();
        List<File> files = new java.util.ArrayList<>();
        for (int i = 0; i < albums.length; i++) {
            // The files go under the app's external files directory, in DCIM/<album>. nanoTime
            // makes file names distinct even within one album.
            File dir = new File(app().getExternalFilesDir(null), "DCIM/" + albums[i]);
            dir.mkdirs();
            File f = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            files.add(f);
            // Each row holds id i+1, the file path, the album as both bucket id and bucket name,
            // and a DATE_ADDED in seconds that is one second older per index. For ("Camera",
            // "Screenshots"), row 1 is the newer Camera photo and row 2 is in Screenshots.
            Gallery.ROWS.add(new Object[]{i + 1, f.getAbsolutePath(), albums[i], albums[i], System.currentTimeMillis() / 1000 - i});
        }
        // Registering under the media authority routes the app's MediaStore queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        return files;
    }

    /** The receipts screen's rows: one per upload day (the list's own adapter, without its footer). */
    private static ListAdapter days(Activity receipts) {
        // The list has a footer, so its adapter is a HeaderViewListAdapter. Unwrapping it counts
        // only the day rows.
        AdapterView<?> list = receipts.findViewById(R.id.lv_document_history_items);
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Home's remind bell, the upload-reminder notice: the receipts screen. */
    private static Activity receiptsScreen(String phone, String userId) {
        // An upload-reminder notice is seeded before launch, so the remind screen lists it.
        ChatEndpoints.addNotice(server, userId, "UPLOAD_REMIND", "请上传本月的检查单据", null);
        signedIn(phone, PW);
        Activity home = launch();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Page 0 of the home pager is the home fragment whose bell opens the reminders.
        Fragment homePage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(homePage instanceof HomeFragmentV2);
        // The activities home starts by itself are drained, so the next started activity is the
        // one the bell opens.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what home opened by itself
        }
        tapIn(homePage.getView(), R.id.rl_remind);
        Activity remind = next(home);
        assertTrue(remind instanceof AppRemindActivity);
        AdapterView<?> notices = remind.findViewById(R.id.lv_notice_items);
        waitUntil("the notice", () -> rowOf(notices, "请上传本月的检查单据") >= 0);
        // Clicking the notice row's view is what opens the receipts screen from the reminder.
        notices.getAdapter().getView(rowOf(notices, "请上传本月的检查单据"), null, notices).performClick();
        idle();
        Activity receipts = nextOpened(remind);
        assertTrue(receipts instanceof UploadRecieptActivity);
        return receipts;
    }

    @Test
    public void uploadReceiptsFromThePhotoPickerAndDeleteThem() throws IOException {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Two photos in Camera give the picker three tiles, because the camera tile comes first.
        photosOnPhone("Camera", "Camera");
        Activity receipts = receiptsScreen(phone, userId);
        waitUntil("the empty page", () -> receipts.findViewById(R.id.empty_data_page).getVisibility() == View.VISIBLE);

        tap(receipts, R.id.tv_upload_data);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source dialog is the album, which opens the photo picker.
        shadowOf(source).clickOnItem(1);
        idle();
        Intent pickRequest = shadowOf(app()).getNextStartedActivity();
        Activity picker = open(pickRequest);
        assertTrue(picker instanceof PhotoPickerActivity);
        RecyclerView grid = picker.findViewById(R.id.rv_photopicker_photos);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Positions 1 and 2 are the two photos, since position 0 is the camera tile. The ok
        // button's text then counts the two selected photos.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photopicker_check).performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_photopicker_check).performClick();
        idle();
        assertTrue(visibleTexts(picker).contains(picker.getString(R.string.user_photo_ok_progress, 2)));
        tap(picker, R.id.tv_photopicker_ok);
        waitUntil("the upload", picker::isFinishing);
        // Each picked photo becomes one document with status SUCCESS. Both were uploaded on the
        // same day, so the receipts list shows a single day row.
        assertEquals(2, records(userId, "documents").size());
        for (JsonObject d : records(userId, "documents")) {
            assertEquals("SUCCESS", d.get("status").getAsString());
        }
        waitUntil("the uploaded day", () -> receipts.findViewById(R.id.lv_document_history_items).getVisibility() == View.VISIBLE
                && days(receipts).getCount() == 1);

        // a picture tapped shows full size, with the day's thumbnails
        View day = days(receipts).getView(0, null, receipts.findViewById(R.id.lv_document_history_items));
        ((AdapterView<?>) day.findViewById(R.id.gv_document_images)).performItemClick(null, 1, 1);
        Activity display = next(receipts);
        // Tapping the second thumbnail opens the full-size view at "2/2", with both of the day's
        // pictures in its pager.
        assertTrue(visibleTexts(display).contains("2/2"));
        assertEquals(2, ((RecyclerView) display.findViewById(R.id.rv_picture)).getAdapter().getItemCount());

        tap(receipts, R.id.rl_title_right);
        tap(receipts, R.id.tv_delete_num);
        // Deleting in edit mode with nothing selected only shows the select-first toast. After
        // select all, the confirmed deletion marks every document DELETED and brings back the
        // empty page.
        assertEquals(receipts.getString(R.string.select_delete_pic), lastToast());
        tap(receipts, R.id.tv_select_all);
        tap(receipts, R.id.tv_delete_num);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("the delete", () -> records(userId, "documents").stream().allMatch(d -> "DELETED".equals(d.get("status").getAsString())));
        waitUntil("the empty page again", () -> receipts.findViewById(R.id.empty_data_page).getVisibility() == View.VISIBLE);
    }

    @Test
    public void uploadTriedAgainAfterAMissingPhotoConfirmsOnlyItsOwnPhotos() throws IOException {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        photosOnPhone("Camera", "Camera");
        Activity picker = photoPicker(receiptsScreen(phone, userId));
        RecyclerView grid = picker.findViewById(R.id.rv_photopicker_photos);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photopicker_check).performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_photopicker_check).performClick();
        idle();
        // the second photo is gone: the first is sent, then that attempt stops
        File second = new File(((PhotoPickerAdapter) grid.getAdapter()).getCurrentPhotoPaths().get(1));
        // Renaming the second photo's file makes it missing. The upload sends the first photo,
        // stops at the second with the file-error toast, and the picker stays open.
        File away = new File(second.getPath() + ".away");
        assertTrue(second.renameTo(away));
        tap(picker, R.id.tv_photopicker_ok);
        waitUntil("the stopped attempt", () -> "文件不存在或格式错误，请重新上传".equals(lastToast()));
        // With the file restored, the retry uploads both photos. Exactly two SUCCESS documents are
        // required, so the photo sent in the stopped attempt must not count as a third.
        assertTrue(away.renameTo(second));
        tap(picker, R.id.tv_photopicker_ok);
        waitUntil("the upload", picker::isFinishing);
        assertEquals(2, records(userId, "documents").stream().filter(d -> "SUCCESS".equals(d.get("status").getAsString())).count());
    }

    /**
     * The support library's FileProvider keeps its roots in a static cache; under Robolectric each
     * test has other storage directories, so roots kept by an earlier test are dropped.
     */
    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The reflection depends on the private field name sCache. If that field is renamed,
        // getDeclaredField throws, and the exception reaches the calling test.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The receipts screen's upload, from the album: the photo picker. */
    private static Activity photoPicker(Activity receipts) {
        // Same path as the upload test: upload, item 1 of the source dialog, then the picker
        // opened from the started intent.
        tap(receipts, R.id.tv_upload_data);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Activity picker = open(shadowOf(app()).getNextStartedActivity());
        assertTrue(picker instanceof PhotoPickerActivity);
        return picker;
    }

    @Test
    public void pickFromAnotherAlbumPreviewAndTakeAPhoto() throws Exception {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        List<File> photos = photosOnPhone("Camera", "Screenshots");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera is registered so the picker's camera tile can start a capture.
        ShadowCamera.addCameraInfo(0, back);
        Activity picker = photoPicker(receiptsScreen(phone, userId));
        RecyclerView grid = picker.findViewById(R.id.rv_photopicker_photos);
        assertEquals(3, grid.getAdapter().getItemCount());

        tap(picker, R.id.rl_title_left);
        Intent albumsRequest = shadowOf(app()).getNextStartedActivity();
        Activity albums = open(albumsRequest);
        assertTrue(albums instanceof PhotoDirectoryActivity);
        clickRow(albums.findViewById(R.id.lv_photo_directories), "Screenshots");
        returnResult(picker, albumsRequest, albums);
        // The Screenshots album holds one photo and has no camera tile, so the grid shrinks from
        // three tiles to one.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photopicker_check).performClick();
        idle();
        tap(picker, R.id.tv_photopicker_preview);
        Intent preview = shadowOf(app()).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent lists the selected paths. Its first entry is the Screenshots file,
        // the second photo written.
        assertEquals(photos.get(1).getAbsolutePath(), preview.getStringArrayListExtra("photos").get(0));
        Activity pager = open(preview);
        assertTrue(pager instanceof PhotoPagerActivity);

        // Back to all pictures, whose first tile is the camera.
        tap(picker, R.id.rl_title_left);
        albumsRequest = shadowOf(app()).getNextStartedActivity();
        albums = open(albumsRequest);
        clickRow(albums.findViewById(R.id.lv_photo_directories), picker.getString(R.string.user_photo_all_pictures));
        returnResult(picker, albumsRequest, albums);
        // The roots are cleared just before the camera tile is tapped, because that tap builds the
        // capture output URI through FileProvider.
        forgetFileProviderRoots();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent camera = shadowOf(app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The shot is written under the public DCIM folder, using the file name taken from the
        // capture URI's last segment. The picker then finds the shot when the camera answers
        // RESULT_OK without data.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), output.getLastPathSegment());
        shot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // Four tiles are the camera tile, the two photos and the shot. The count of 2 means the
        // selected screenshot stays selected and the shot is added to the selection.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(visibleTexts(picker).contains(picker.getString(R.string.user_photo_ok_progress, 2)));
    }

    // ---- the avatar, cropped

    @Test
    public void setAnAvatarFromTheGalleryWithCrop() throws IOException {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        List<File> photos = photosOnPhone("Camera");
        Activity home = mineTab(phone);
        tapIn(mineView(home), R.id.ll_user_profile);
        Activity profile = next(home);
        tap(profile, R.id.ll_user_edit_portrait);
        Activity menu = next(profile);
        assertTrue(menu instanceof SelectPicActivity);
        AdapterView<?> items = menu.findViewById(R.id.lv_menu_items);
        // Item 1 of the avatar menu is the gallery, which the ACTION_PICK intent recorded next
        // confirms.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        idle();
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(menu).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photos.get(0))));
        idle();
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app answers, so the test writes a 512 by 512 JPEG to the crop's output path
        // itself, then sends RESULT_OK.
        try (OutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil("the avatar", () -> server.store.user(userId).has("avatar"));
        String avatar = server.store.user(userId).get("avatar").getAsString();
        // The avatar value maps to an upload id, and the stored bytes for that id must be
        // non-empty.
        assertTrue(server.store.upload(backend.UploadEndpoints.uploadId(avatar)).length > 0);
        waitUntil("the screen closes", menu::isFinishing);
        assertEquals(menu.getString(R.string.upload_success), lastToast());
        assertEquals(avatar, UserDao.getUser(userId).getAvatar());
    }

    // ---- the sheet scanner

    @Test
    public void sheetScannerPreviewsAndKeepsLookingWithoutASheet() throws Exception {
        signedIn(newPhone(), PW);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The photos already in DCIM are counted, so the test can show afterwards that scanning
        // saved no picture.
        int photosBefore = dcim.exists() ? dcim.list().length : 0;
        // Nothing in the program opens the scanner (see report): it is started as its screen.
        Activity scanner = open(new Intent(app(), ZennetixActivity.class));
        CameraView view = scanner.findViewById(R.id.cv_zennetix_camera);
        // The wait gives the camera view time to open the camera and start the preview.
        idleFor(2500);
        // The camera is kept in CameraView's private field camera, and the test reads it by
        // reflection to feed frames.
        java.lang.reflect.Field field = CameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The camera delivers frames; the native sheet finder (answering defaults here) finds no sheet.
        for (int i = 0; i < 3; i++) {
            // Each frame is sized for NV21, width times height times 3/2 bytes; a 640 by 480
            // preview, for example, needs 460800 bytes.
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            idleFor(300);
        }
        // The real sleep and the idle let frame work still running off the main thread post its
        // result before the views are checked.
        Thread.sleep(300);
        idle();
        // With no sheet found, the progress bar stays hidden, the scanner stays open and no photo
        // is saved.
        assertEquals(View.GONE, scanner.findViewById(R.id.pb_zennetix_progress).getVisibility());
        assertFalse(scanner.isFinishing());
        assertEquals(photosBefore, dcim.exists() ? dcim.list().length : 0);
    }
}
