package cn.evlalia.core.utils.remind;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.ui.DialogUtils;

import java.util.List;

/**
 * The medication reminder that rings: a looping sound with vibration, started by the reminder
 * screen, paused while home shows another tab, resumed on the home tab and stopped when the screen
 * goes off or the reminder is closed. Also finds the plan a pillbox cell reports.
 */
public class MedicRemindUtils {

    private static final long[] VIBRATE_PATTERN = {0, 800, 800};

    private static MediaPlayer player;
    private static Vibrator vibrator;
    private static boolean paused;

    /** Starts ringing (again from the beginning if it rings already). */
    public static synchronized void startRemind(Context context) {
        stopRemind();
        Context app = context.getApplicationContext();
        player = MediaPlayer.create(app, R.raw.beep,
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(), 0);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        paused = false;
    }

    /** Silences a ringing reminder until resumeRemind. */
    public static synchronized void pauseRemind() {
        if (player == null || paused) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        paused = true;
    }

    /** Rings again a reminder that pauseRemind silenced. */
    public static synchronized void resumeRemind(Context context) {
        if (player == null || !paused) {
            return;
        }
        player.start();
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        paused = false;
    }

    /** Ends the reminder. */
    public static synchronized void stopRemind() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        paused = false;
    }

    /** The first stored plan whose id is in the list; null if none is. */
    public static PlanBean findPlan(List<String> planIds) {
        if (planIds == null || planIds.isEmpty()) {
            return null;
        }
        for (PlanBean plan : PlanDao.getAllPlans()) {
            if (planIds.contains(plan.getPlanId())) {
                return plan;
            }
        }
        return null;
    }

    /** Gravity (0: centre), width in pixels and background of a dialog's window. */
    public static void setDialogWindow(Dialog dialog, int gravity, int width, int backgroundRes) {
        DialogUtils.setDialogWindow(dialog, gravity, width, backgroundRes);
    }
}
