/*
 * Robolectric tests for the keyboard-setup activity's two on-screen steps, plus a check of the
 * manifest's input method declaration. Step one is visible first, and its button opens the system
 * input method settings. Once the input method manager's enabled list holds this keyboard, a
 * resume swaps in step two, whose button starts a poll on a Timer thread. When the secure
 * default-input-method setting names this package's LatinIME, the poll starts MainActivity and
 * finishes the activity. Tests steer it through two pieces of shared state: the shadow manager's
 * enabled list and the Settings.Secure value written by setDefaultInputMethod.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.mibelia.keyboard.IMESettingsActivity;
import com.mibelia.keyboard.LatinIME;
import com.mibelia.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Job 1: the two setup steps, and the early exit when the keyboard is already the default. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The manifest's input method, as the system reads it (its method.xml included). */
    static InputMethodInfo ourInputMethod(Context context) throws Exception {
        // GET_META_DATA is needed so the InputMethodInfo constructor can parse the service's
        // input-method XML; get(0) takes the first service answering the input method action and
        // throws IndexOutOfBoundsException if none is declared.
        return new InputMethodInfo(context, context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0));
    }

    private void setDefaultInputMethod(String value) {
        // The value uses the flattened component form "package/class", the form the activity's
        // check is expected to match.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, value);
    }

    @Test
    public void manifestDeclaresLatinImeWithItsSettings() throws Exception {
        InputMethodInfo info = ourInputMethod(app);
        assertEquals(LatinIME.class.getName(), info.getServiceName());
        assertEquals(IMESettingsActivity.class.getName(), info.getSettingsActivity());
    }

    @Test
    public void stepOneOpensInputMethodSettingsThenStepTwoPollsUntilDefaultAndGoesHome() throws Exception {
        // setup() runs create, start, resume and visible, so the first step's layout is already
        // chosen.
        ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
        EnableKeyboardActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEnableIme).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSetIme).getVisibility());

        activity.findViewById(R.id.btnEnableKeyboard).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, which is why the
        // later null check sees only activities started after this click.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with this keyboard enabled: step two replaces step one.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ourInputMethod(app)));
        // Pausing and resuming stands for coming back from the settings screen, so the activity
        // re-reads the enabled list set just above.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEnableIme).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSetIme).getVisibility());

        // A different component is the default, so the poll must keep waiting and start nothing.
        setDefaultInputMethod("com.other/.Ime");
        activity.findViewById(R.id.btnSetInputMethod).performClick();
        waitForPoll();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Now the setting names LatinIME in this app's package, so the next poll should go home.
        setDefaultInputMethod(app.getPackageName() + "/" + LatinIME.class.getName());
        // At most 50 rounds of 600 ms, about 30 seconds, and the loop stops as soon as the
        // activity is finishing.
        for (int wait = 0; wait < 50 && !activity.isFinishing(); wait++) {
            waitForPoll();
        }
        // The settings intent was already consumed and the poll started nothing earlier, so the
        // next intent is the home one.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyDefaultGoesStraightHome() {
        setDefaultInputMethod(app.getPackageName() + "/" + LatinIME.class.getName());
        // Only create() is run, so the check must happen in onCreate, before any resume.
        EnableKeyboardActivity activity = Robolectric.buildActivity(EnableKeyboardActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingStepTwoStopsThePollOfEveryTap() throws Exception {
        ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
        setDefaultInputMethod("com.other/.Ime");
        controller.get().findViewById(R.id.btnSetInputMethod).performClick();
        controller.get().findViewById(R.id.btnSetInputMethod).performClick();
        // Two taps may each start a poll. After destroy, every java.util.Timer thread (named
        // "Timer-N") must end within one second of join.
        controller.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    /** The poll runs on a Timer thread and posts to the main thread every 500 ms. */
    private static void waitForPoll() throws InterruptedException {
        // 600 ms exceeds one 500 ms period, so at least one tick has posted. idle() then runs that
        // posted work on the main looper.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
