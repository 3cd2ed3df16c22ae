package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.mivolia.App;
import com.mivolia.R;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Collections;

import standin.GameServer;

/** The sounds the screens ask for, by the sound setting, the ringer and the call state; vibration by its setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SoundTest {
    GameServer server;

    @Before
    public void start() {
        // Every start signs in, and the server answers SP with the shared profile.
        server = App.server().reply("SP", App.SP);
        PrefrenceManager.setType("guest");
        // the one SoundManager of the process is made by this run's first screen
        SoundManager.instance = null;
    }

    @After
    public void stop() {
        App.stop(server);
        // Cleared again so the next test's first screen builds its own SoundManager and pool, and
        // a call left by this test does not start it silenced.
        SoundManager.instance = null;
        SoundManager.inCall = false;
    }

    @Test
    public void soundsAndVibrationFollowTheSettingsTheRingerAndTheCallState() {
        PrefrenceManager.setSound(false);
        PrefrenceManager.setVibrate(false);
        Activity dash = App.start();
        // Must follow App.start: the pool belongs to the SoundManager the first screen made, and
        // the task list must be set before the first tap that expects a click.
        ShadowSoundPool pool = inFront(dash);

        App.tap(R.id.btn_converter);
        assertFalse(pool.wasResourcePlayed(R.raw.bclick));
        GemsConverter converter = (GemsConverter) App.follow();
        // The setting counts from the next tap, on the screen already open.
        PrefrenceManager.setSound(true);
        App.tap(R.id.plus_btn);
        assertTrue(pool.wasResourcePlayed(R.raw.bclick));

        // a call rings: silence until it ends
        TelephonyManager phone = dash.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // wasResourcePlayed remembers every earlier play; clearing it leaves the assertion to see
        // only this tap.
        pool.clearPlayed();
        App.tap(R.id.plus_btn);
        assertFalse(pool.wasResourcePlayed(R.raw.bclick));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        App.tap(R.id.plus_btn);
        assertTrue(pool.wasResourcePlayed(R.raw.bclick));
        // the ringer set to silent
        dash.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        pool.clearPlayed();
        App.tap(R.id.plus_btn);
        assertFalse(pool.wasResourcePlayed(R.raw.bclick));

        // holding plus repeats it, with a buzz each step when vibration is on
        ShadowVibrator vibrator = shadowOf(converter.getSystemService(Vibrator.class));
        hold(converter.findViewById(R.id.plus_btn));
        // The ringer is still silent, so the holds check only vibration; with vibration off there
        // is no buzz at all.
        assertEquals(0, vibrator.getMilliseconds());
        PrefrenceManager.setVibrate(true);
        hold(converter.findViewById(R.id.plus_btn));
        // With vibration on, the hold buzzes for 100 ms in total.
        assertEquals(100, vibrator.getMilliseconds());
    }

    /** The host: on a device the app's own task is the one in front while it shows (Robolectric lists none); returns the sounds played. */
    static ShadowSoundPool inFront(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf(screen.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return shadowOf(SoundManager.soundPool);
    }

    private static void hold(View button) {
        button.performLongClick();
        App.idle(Duration.ofMillis(100));
        // The release (ACTION_UP) ends the repeat; the idle after it lets any step already posted
        // run before the buzz is read.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        App.idle(Duration.ofSeconds(1));
    }
}
