/*
 * Robolectric tests drive TazbeehActivity through its own views and check what it shows, stores,
 * vibrates, plays and toasts. Every screen comes from launch(), which fixes the media backend and
 * runs the full start-up lifecycle; launchWith() seeds the counter preferences first. counters()
 * puts the shown text beside the stored values, so a test catches display and storage drifting
 * apart. Repeated taps go through tap(), which idles past the 500 ms re-enable delay so the next
 * tap is not lost on a disabled view.
 */
package com.dornevik.asmaulhusnadikhr;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TazbeehActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen reads this file and these keys on launch and writes them on each tap, so tests
     * seed and check the counters here.
     */
    private final SharedPreferences counters = app.getSharedPreferences("My_Tasbeeh", Context.MODE_PRIVATE);
    /**
     * The sound setting lives under MODE in the default preferences; true means sound on.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

    private ActivityController<TazbeehActivity> launch() {
        // Every media source reports a 100 ms length and no preparation delay, so the click sound
        // can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(TazbeehActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    private TazbeehActivity launchWith(int count, int recited, int total) {
        // apply() updates the in-memory values at once, so the screen built next already reads
        // them.
        counters.edit().putInt("My_COUNT", count).putInt("My_RECITED_TOTAL", recited).putInt("My_TOTAL", total).apply();
        return launch().get();
    }

    private static void tap(View view) {
        view.performClick();
        // Idling 500 ms runs the delayed re-enable the tap posted, so a loop of taps is not
        // swallowed by a disabled view.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
    }

    private static void tapText(TazbeehActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match only, and throws if no view shows the text.
        found.get(0).performClick();
    }

    private String counters(TazbeehActivity screen) {
        // Gives "shown count recited total / stored count recited total", with -1 for a missing
        // key, e.g. "5 2 71 / 5 2 71".
        return screen.countText.getText() + " " + screen.recitedText.getText() + " " + screen.totalText.getText()
                + " / " + counters.getInt("My_COUNT", -1) + " " + counters.getInt("My_RECITED_TOTAL", -1)
                + " " + counters.getInt("My_TOTAL", -1);
    }

    private static int background(View view) {
        // Backgrounds are compared by the drawable resource id Robolectric recorded when creating
        // them.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private long lastVibration() {
        // This is the duration of the latest vibrate call: 80 for a plain tap, 200 when a round
        // completes.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void opensWithStoredCountersSoundOnAndFullVolume() {
        TazbeehActivity screen = launchWith(5, 2, 71);
        assertEquals("5 2 71 / 5 2 71", counters(screen));
        assertTrue(screen.soundToggle.isChecked());
        assertEquals(R.drawable.ic_sound_on, background(screen.soundToggle));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tapCountsStoresVibratesClicksAndReEnablesAfter500ms() {
        TazbeehActivity screen = launch().get();
        // Taking the time before the tap makes the waits below land exactly 499 and 500 ms after
        // it, however long the tap took.
        long tapped = SystemClock.uptimeMillis();
        screen.countLayout.performClick();
        assertEquals("1 0 1 / 1 0 1", counters(screen));
        assertEquals(80, lastVibration());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.clickSound).getState());
        // At 499 ms the view is still disabled; one more millisecond runs the re-enable.
        ShadowLooper.idleMainLooper(tapped + 499 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertFalse(screen.countLayout.isEnabled());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(screen.countLayout.isEnabled());
    }

    @Test
    public void tap34StartsTheNextRound() {
        TazbeehActivity screen = launch().get();
        // 33 taps fill one round: the count reaches 33 without wrapping and no round is recited
        // yet.
        for (int i = 0; i < 33; i++) {
            tap(screen.countLayout);
        }
        assertEquals("33 0 33 / 33 0 33", counters(screen));
        // The 34th tap wraps the count to 1, adds a recited round, vibrates longer and toasts the
        // round total, while the grand total keeps rising to 34.
        tap(screen.countLayout);
        assertEquals("1 1 34 / 1 1 34", counters(screen));
        assertEquals(200, lastVibration());
        assertEquals("1 Times Recited", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundToggleIsStoredSilencesClicksAndIsFollowedOnResumeAndRestart() {
        ActivityController<TazbeehActivity> controller = launch();
        TazbeehActivity screen = controller.get();
        // Turning sound off stores MODE false, swaps the icon and drops clickSound, so the next
        // tap plays nothing.
        tap(screen.soundToggle);
        assertFalse(settings.getBoolean("MODE", true));
        assertEquals(R.drawable.ic_sound_off, background(screen.soundToggle));
        assertEquals("Count sound OFF", ShadowToast.getTextOfLatestToast());
        tap(screen.countLayout);
        assertNull(screen.clickSound);
        // A screen launched afterwards reads the stored MODE and starts unchecked.
        TazbeehActivity restarted = launch().get();
        assertFalse(restarted.soundToggle.isChecked());
        assertEquals(R.drawable.ic_sound_off, background(restarted.soundToggle));

        tap(screen.soundToggle);
        assertTrue(settings.getBoolean("MODE", false));
        assertEquals(R.drawable.ic_sound_on, background(screen.soundToggle));
        assertEquals("Count sound ON", ShadowToast.getTextOfLatestToast());
        // Changing the stored setting behind the screen and cycling pause and resume shows the
        // toggle is re-read on resume, not only on create.
        settings.edit().putBoolean("MODE", false).apply();
        controller.pause().resume();
        assertFalse(screen.soundToggle.isChecked());
        assertEquals(R.drawable.ic_sound_off, background(screen.soundToggle));
    }

    private static void answerReset(TazbeehActivity screen, int button) {
        tapText(screen, "Reset");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset Tazbeeh Count !",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog cannot be cancelled, so only Yes or No closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        // Lets the button's handler and the dismissal run before the dialog's state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetYesZeroesCounters() {
        // 106 matches 3 full rounds of 33 plus the current 7.
        TazbeehActivity screen = launchWith(7, 3, 106);
        answerReset(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0 0 0 / 0 0 0", counters(screen));
        assertEquals("Tazbeeh reset Successful...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetNoKeepsCounters() {
        TazbeehActivity screen = launchWith(7, 3, 106);
        answerReset(screen, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("7 3 106 / 7 3 106", counters(screen));
    }

    @Test
    public void backViewAndSystemBackFinishWithReverseSlide() {
        TazbeehActivity byView = launch().get();
        // Both the Back view and the system back must finish the screen with the reverse slide,
        // entering from the left and leaving to the right.
        tapText(byView, "Back");
        TazbeehActivity bySystem = launch().get();
        bySystem.onBackPressed();
        for (TazbeehActivity screen : new TazbeehActivity[] {byView, bySystem}) {
            assertTrue(screen.isFinishing());
            assertEquals(R.anim.screen_slide_in_from_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.screen_slide_out_to_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
    }
}
