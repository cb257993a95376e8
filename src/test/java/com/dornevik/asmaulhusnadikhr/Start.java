/*
 * Launches the app's launcher screen under Robolectric and prints its three counters and the sound
 * toggle's state. It asserts nothing, so it only fails if start-up itself throws.
 */
package com.dornevik.asmaulhusnadikhr;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens the screen the way the launcher does and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The host's media backend: every source plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the package's own launch entry, so start-up goes through the
        // same intent the launcher would send.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, resume and makes the window visible, so stored counters and
        // the sound setting are already applied to the views when they are read.
        TazbeehActivity screen = (TazbeehActivity) Robolectric.buildActivity(
                TazbeehActivity.class, launch).setup().get();
        // With stored values 5, 2 and 71 and sound enabled, this prints "count 5, recited 2, total
        // 71, sound on".
        System.out.println("count " + screen.countText.getText() + ", recited " + screen.recitedText.getText()
                + ", total " + screen.totalText.getText() + ", sound " + (screen.soundToggle.isChecked() ? "on" : "off"));
    }
}
