/*
 * Stateless helpers that screens call directly: toasts that can be requested from any thread, dp
 * and sp to pixel conversion, a test of whether a touch left the focused EditText, and keyboard
 * hiding. Medicine units, dosage forms and banks are looked up through parallel string-array
 * resources. Advice text with a bold title is built from any object through Gson. Many public
 * methods only forward to one base method, so changing a base method changes each alias too. The
 * only shared state is a Handler on the main looper.
 */
package cn.evlalia.core.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import cn.evlalia.core.R;

/**
 * Toasts, pixel sizes, soft keyboard hiding, and the small text rules screens share: medicine
 * units and unknown-medicine names, bank names and codes, the doctor's advice text.
 */
public class ToastUtils2 {

    /**
     * Bound to the main looper when the class loads, so a toast posted from a worker thread runs
     * on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils2() {
    }

    // ---- toasts ----------------------------------------------------------------------------

    public static void show(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // A null context is dropped before getString; an empty resource string is then dropped by
        // toast().
        if (context != null) {
            toast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Every toast goes through here. A null context or a null or empty message shows nothing, so
     * show(ctx, "") returns without a toast.
     */
    private static void toast(Context context, final CharSequence msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used when there is one, so the toast does not hold on to the
        // calling screen.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once; from any other thread it is posted to
        // MAIN and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, duration).show();
                }
            });
        }
    }

    // ---- sizes -----------------------------------------------------------------------------

    private static DisplayMetrics metrics() {
        // System-wide display metrics, not those of a particular context; the forms that take a
        // context use that context's own resources instead.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // The result is rounded to the nearest pixel: 16 dp at density 2.0 gives 32, and 1.3 dp at
        // density 1.5 gives 1.95, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // Works like dp2px but also applies the user's font scale: 14 sp at density 2.0 and font
        // scale 1.3 gives 36.4, which rounds to 36.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether list rows get their fixed height: true at the normal font size, false when the
     * user enlarged the system font, where fixed rows would clip the text.
     */
    public static boolean useFixedItemHeight() {
        // A font scale of 1.0 or smaller gives true, and 1.15 gives false.
        return Resources.getSystem().getConfiguration().fontScale <= 1.0f;
    }

    // ---- soft keyboard ---------------------------------------------------------------------

    /** True when a touch falls outside the focused EditText, so the keyboard should close. */
    public static boolean isShouldHideInput(View focused, MotionEvent event) {
        // Only an EditText counts; any other focused view, or null, returns false and leaves the
        // keyboard alone.
        if (focused instanceof EditText) {
            int[] location = {0, 0};
            // The bounds are the view's position in its window plus its width and height.
            focused.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + focused.getWidth();
            int bottom = top + focused.getHeight();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static boolean shouldHideKeyboard(View focused, MotionEvent event) {
        return isShouldHideInput(focused, event);
    }

    public static void hideKeyboard(Context context, IBinder token) {
        // Without a context or a window token there is nothing to hide, so the call is skipped.
        if (context == null || token == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---- medicine names and units ----------------------------------------------------------

    /** True when the name is empty or the unknown-medicine placeholder, so the label is shown. */
    public static boolean isNameEmpty(Context context, String name) {
        // Null, empty and whitespace-only names count as empty, and so does a name that equals the
        // unknown-medicine string after trimming. The four methods below all forward here.
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())
                || name.trim().equals(context.getString(R.string.utils_unknown_medic_name));
    }

    public static boolean isUnknownName(Context context, String name) {
        return isNameEmpty(context, name);
    }

    public static boolean isDefaultMedicName(Context context, String name) {
        return isNameEmpty(context, name);
    }

    public static boolean isUnnamedMedicine(Context context, String name) {
        return isNameEmpty(context, name);
    }

    public static boolean checkMedicineName(Context context, String name) {
        return isNameEmpty(context, name);
    }

    /**
     * The Chinese label of a strength unit as the medicine data writes it ("mg" gives 毫克);
     * a unit without a label is returned as it is.
     */
    public static String getUnitText(Context context, String unit) {
        if (unit == null) {
            return "";
        }
        // Codes and labels are parallel arrays matched by index. The loop stops at the shorter
        // array, so a code past the end of the labels is never matched.
        String[] codes = context.getResources().getStringArray(R.array.utils_unit_codes);
        String[] labels = context.getResources().getStringArray(R.array.utils_unit_labels);
        // The input is trimmed and lowercased in the root locale before matching, so " MG " finds
        // an entry "mg"; the array entries are compared as they are.
        String key = unit.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < codes.length && i < labels.length; i++) {
            if (codes[i].equals(key)) {
                return labels[i];
            }
        }
        // With no match the trimmed input is returned, in its original case and not the lowercased
        // key.
        return unit.trim();
    }

    public static String localizeUnit(Context context, String unit) {
        return getUnitText(context, unit);
    }

    /**
     * The pillbox's code of a dosage form unit (片 is 1, 粒 is 2, ...: its place in
     * utils_dosage_form_units plus one); 0 for a unit the box does not know.
     */
    public static int convertDosageFormUnit(Context context, String formUnit) {
        if (TextUtils.isEmpty(formUnit)) {
            return 0;
        }
        String[] units = context.getResources().getStringArray(R.array.utils_dosage_form_units);
        for (int i = 0; i < units.length; i++) {
            // Only the input is trimmed, and the match is exact and case-sensitive. Index 0 maps
            // to 1, which leaves 0 free to mean an unknown unit.
            if (units[i].equals(formUnit.trim())) {
                return i + 1;
            }
        }
        return 0;
    }

    public static int getDosageFormUnitCode(Context context, String formUnit) {
        return convertDosageFormUnit(context, formUnit);
    }

    // ---- banks -----------------------------------------------------------------------------

    public static boolean isBankName(Context context, String name) {
        return indexOf(context.getResources().getStringArray(R.array.utils_bank_names), name) >= 0;
    }

    /** The bank's code for its name; null for a name not in the list. */
    public static String getBankCode(Context context, String name) {
        // Names and codes are parallel arrays. A name whose index is past the end of the codes
        // array gives null, the same as an unknown name.
        int i = indexOf(context.getResources().getStringArray(R.array.utils_bank_names), name);
        String[] codes = context.getResources().getStringArray(R.array.utils_bank_codes);
        return i >= 0 && i < codes.length ? codes[i] : null;
    }

    /** The bank's name for its code; an unknown code is returned as it is. */
    public static String getBankName(Context context, String code) {
        int i = indexOf(context.getResources().getStringArray(R.array.utils_bank_codes), code);
        String[] names = context.getResources().getStringArray(R.array.utils_bank_names);
        // An unknown or null code comes back unchanged.
        return i >= 0 && i < names.length ? names[i] : code;
    }

    /**
     * A linear search that trims the value and compares the items exactly. A null value gives -1
     * before any trim.
     */
    private static int indexOf(String[] items, String value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value.trim())) {
                return i;
            }
        }
        return -1;
    }

    // ---- doctor's advice -------------------------------------------------------------------

    /**
     * The doctor's advice as shown on the home card: its title (type) in bold, then its text.
     * Reads the advice's "title"/"type" and "content"/"description" fields, or takes a plain
     * text as it is.
     */
    public static SpannableStringBuilder buildAdviceText(Context context, Object advice) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Null gives an empty builder. A CharSequence is appended unchanged, so any spans it
        // carries are kept.
        if (advice == null) {
            return ssb;
        }
        if (advice instanceof CharSequence) {
            return ssb.append((CharSequence) advice);
        }
        // Any other object is serialised into a tree by a default Gson. A string, number or
        // boolean becomes its plain text, and an array becomes its JSON text.
        JsonElement tree = new Gson().toJsonTree(advice);
        if (!tree.isJsonObject()) {
            return ssb.append(tree.isJsonPrimitive() ? tree.getAsString() : tree.toString());
        }
        JsonObject object = tree.getAsJsonObject();
        // The title falls back to "typeName", and the body to "description", only when the first
        // field is missing, null, non-primitive or blank.
        String title = text(object, "title");
        if (title.isEmpty()) {
            title = text(object, "typeName");
        }
        String body = text(object, "content");
        if (body.isEmpty()) {
            body = text(object, "description");
        }
        if (!title.isEmpty()) {
            ssb.append(title);
            // The bold span covers only the title, and its exclusive ends keep text appended later
            // in plain type.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!body.isEmpty()) {
                // The colon goes in only when both parts exist. Title "A" with body "B" gives a
                // bold "A", then the colon, then "B"; a title alone gives just a bold "A".
                ssb.append(context.getString(R.string.utils_colon));
            }
        }
        ssb.append(body);
        return ssb;
    }

    /**
     * An object or array value gives "", the same as a missing key; primitive values are trimmed.
     */
    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }
}
