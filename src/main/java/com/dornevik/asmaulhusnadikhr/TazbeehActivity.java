/*
 * Runs a tasbeeh counter screen in which each tap on the count area advances a round counter and a
 * running total, may play a click sound, vibrates briefly, and saves all three counters to a
 * private SharedPreferences file so they survive restarts. When a round passes 33, the round
 * counter wraps to 1, the completed-rounds counter goes up, and a longer vibration and a toast
 * mark it. The sound toggle stores its state as the MODE flag in the default SharedPreferences,
 * and onCreate and onResume read that flag back to set the toggle's checked state and icon. A
 * confirmation dialog resets every counter to zero and saves the zeros.
 */
package com.dornevik.asmaulhusnadikhr;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import common.view.click.EnableViewRunnable;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * Serves as the click listener only for the sound toggle; the count area gets its own anonymous
 * listener inside onCreate.
 */
public class TazbeehActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView countText, recitedText, totalText;
    public LinearLayout countLayout;
    public ToggleButton soundToggle;
    /**
     * count is the position in the current round (1 to 33 after any tap, 0 only on a first run or
     * after a reset), recitedCount is the number of finished rounds, and total counts every tap
     * since the last reset.
     */
    public int count, recitedCount, total = 0;
    public SharedPreferences prefs;
    /**
     * Created lazily on the first tap with sound on, then released and set to null when playback
     * completes, so the next sounded tap after that builds a new player.
     */
    public MediaPlayer clickSound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tazbeeh);
        a.b.k.v.b(this);
        //set volume to maximum
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // This changes the system music stream, which a player from MediaPlayer.create uses by
        // default, and the new level stays after this screen closes.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        final SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        countText=findViewById(R.id.display_count);
        recitedText =findViewById(R.id.recited_times);
        totalText =findViewById(R.id.total);
        countLayout=findViewById(R.id.count);
        soundToggle= findViewById(R.id.sound_on_off);
        // The counters are kept in their own private file, apart from the MODE flag that is read
        // from the default SharedPreferences.
        prefs=getSharedPreferences("My_Tasbeeh",MODE_PRIVATE);
        // The current field values, which are zero at this point, are the defaults used when no
        // key has been saved yet.
        count=prefs.getInt("My_COUNT",count);
        recitedCount=prefs.getInt("My_RECITED_TOTAL",recitedCount);
        total=prefs.getInt("My_TOTAL",total);
        // MODE defaults to true, so sound starts on for a first run; both inner branches leave the
        // toggle checked with the sound-on icon and differ only in which label they clear.
        if(preferences.getBoolean("MODE",true))
        {
            if(preferences.getBoolean("unshow",false))
            {
                soundToggle.setChecked(true);
                soundToggle.setTextOn(null);
                soundToggle.setBackgroundResource(R.drawable.ic_sound_on);
            }
            else
            {
                soundToggle.setChecked(true);
                soundToggle.setBackgroundResource(R.drawable.ic_sound_on);
                soundToggle.setTextOff(null);
            }
        }
        else
        {
            soundToggle.setChecked(false);
            soundToggle.setBackgroundResource(R.drawable.ic_sound_off);
            soundToggle.setTextOff(null);
        }

        soundToggle.setOnClickListener(this);
        countText.setText(String.valueOf(count));
        recitedText.setText(String.valueOf(recitedCount));
        totalText.setText(String.valueOf(total));

        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled view ignores further taps until it is enabled again; an
                // EnableViewRunnable is posted to run 500 ms later.
                v.setEnabled(false);
                v.postDelayed(new EnableViewRunnable(v), 500);
                if (soundToggle.isChecked()) {
                    if (clickSound == null) {
                        clickSound = MediaPlayer.create(TazbeehActivity.this, R.raw.tazbeeh_click);
                        // Clean up when finished
                        clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (clickSound != null) {
                                    clickSound.release();
                                    clickSound = null;
                                }
                            }
                        });
                    }
                    clickSound.start();
                }
                vibrateShort();

                // Worked example: with count 33, recitedCount 2 and total 99, the next tap makes
                // count 34, which fails the check, so the else branch sets count 1, recitedCount 3
                // and total 100. The tap after a full round counts as the first of the next round.
                count = count + 1;
                total = total + 1;
                if (count <= 33) {
                    countText.setText(String.valueOf(count));
                    totalText.setText(String.valueOf(total));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("My_COUNT", count);
                    // All three keys are written on every tap, and apply() saves in the background
                    // so the tap handler does not wait on storage.
                    editor.putInt("My_RECITED_TOTAL", recitedCount);
                    editor.putInt("My_TOTAL", total);
                    editor.apply();
                } else {
                    count = 1;
                    recitedCount = recitedCount + 1;
                    countText.setText(String.valueOf(count));
                    recitedText.setText(String.valueOf(recitedCount));
                    totalText.setText(String.valueOf(total));

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("My_COUNT", count);
                    editor.putInt("My_RECITED_TOTAL", recitedCount);
                    editor.putInt("My_TOTAL", total);
                    editor.apply();
                    String r = String.valueOf(recitedCount);
                    // long vibrate after a completed round
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // On API 26 and above the round completion gives a 200 ms one-shot at default
                    // amplitude, and older devices use the legacy call with 600 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(600);
                    }

                    Toast.makeText(TazbeehActivity.this, r + " Times Recited", Toast.LENGTH_LONG).show();
                    Toast.makeText(TazbeehActivity.this, r + " Times Recited", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void goBack(View v) {
        v.setEnabled(false);
        v.postDelayed(new EnableViewRunnable(v), 500);
        // overridePendingTransition is called right after finish() so the slide animation applies
        // to this exit.
        finish();
        overridePendingTransition(R.anim.screen_slide_in_from_left, R.anim.screen_slide_out_to_right);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing and the slide transition are done here; this path also
        // calls Tracker.release(), which goBack does not.
        this.finish();
        Tracker.release();
        overridePendingTransition(R.anim.screen_slide_in_from_left, R.anim.screen_slide_out_to_right);
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        v.postDelayed(new EnableViewRunnable(v), 500);

        // ToggleButton flips its checked state before the listener runs, so isChecked() already
        // holds the state chosen by this tap.
        switch (v.getId())
        {
            case R.id.sound_on_off:

                if (soundToggle.isChecked()) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean("MODE", true);
                    editor.apply();
                    // onClick already runs on the main thread, so runOnUiThread executes this
                    // runnable at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            soundToggle.setTextOn(null);
                            soundToggle.setBackgroundResource(R.drawable.ic_sound_on);
                            Toast.makeText(TazbeehActivity.this, "Count sound ON",Toast.LENGTH_LONG).show();

                        }
                    });

                }
                else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean("MODE", false);
                    editor.apply();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            soundToggle.setBackgroundResource(R.drawable.ic_sound_off);
                            soundToggle.setTextOff(null);
                            Toast.makeText(TazbeehActivity.this, "Count sound OFF",Toast.LENGTH_LONG).show();
                        }
                    });
                }
        }

    }

    public void reset_count(View view)
    {
        view.setEnabled(false);
        view.postDelayed(new EnableViewRunnable(view), 500);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // setCancelable(false) leaves Yes and No as the only ways to close the dialog.
        builder.setTitle("Reset Tazbeeh Count !").setMessage("Do you want to clear current Count ?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Toast.makeText(TazbeehActivity.this,"Tazbeeh reset Successful...", Toast.LENGTH_LONG).show();
                        // The zeros go to the same keys the tap handler writes, so a restart also
                        // shows 0, 0, 0, and the next tap brings count to 1.
                        count=0;
                        recitedCount=0;
                        total=0;
                        countText.setText(String.valueOf(count));
                        recitedText.setText(String.valueOf(recitedCount));
                        totalText.setText(String.valueOf(total));

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("My_COUNT", count);
                        editor.putInt("My_RECITED_TOTAL", recitedCount);
                        editor.putInt("My_TOTAL", total);
                        editor.apply();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        // MODE is read again each time the activity returns to the foreground, so a value stored
        // while it was away updates the toggle and its icon.
        if(preferences.getBoolean("MODE",true))
        {
            preferences.getBoolean("unshow",false);
            soundToggle.setChecked(true);
            soundToggle.setTextOn(null);
            soundToggle.setBackgroundResource(R.drawable.ic_sound_on);
        }
        else
        {
            soundToggle.setChecked(false);
            soundToggle.setBackgroundResource(R.drawable.ic_sound_off);
            soundToggle.setTextOff(null);
        }

    }

    /**
     * Gives an 80 ms pulse for each counted tap, with the same API-level split as the
     * round-completion vibration.
     */
    public void vibrateShort() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        int duration = 80; // Short duration (ms)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
    }


}
