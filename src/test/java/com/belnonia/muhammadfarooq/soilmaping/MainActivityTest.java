/*
 * Robolectric tests for the login screen. They drive MainActivity through its views and read the
 * results from toasts, field errors, the "xyz" preferences file and the queue of started
 * activities. launch() opens whatever activity the manifest marks as launcher, so the first and
 * third tests also check the manifest wiring. Preferences written earlier in a test are still
 * there later in the same test, which lets savedPasswordGoesStraightToTheForm log in first and
 * then relaunch. nextStarted, shared with SoilDataTest, takes the next started intent off the
 * activity's queue.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used both to resolve the launch intent and to read the preferences
     * file that the login writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as a phone's launcher would: the launch intent that the manifest declares. */
    @SuppressWarnings("unchecked")
    static Activity launch(Context context) throws ClassNotFoundException {
        // Asks the package manager for the launcher intent, so the test follows the manifest
        // instead of naming MainActivity itself.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives create, start and resume, so anything the activity does on opening, such
        // as its toast, has already happened when this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensPasswordScreen() throws Exception {
        Activity activity = launch(context);

        assertTrue(activity instanceof MainActivity);
        assertEquals("PLease Enter your password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksThePasswordAndSavesTheRightOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.etpass);

        // With the field still empty, login puts an error on the field and goes no further.
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please Enter Password", password.getError().toString());

        password.setText("wrong");
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals("Invalid Password", password.getError().toString());
        assertEquals("PLease Contact To Sir Bilal", ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        password.setText("amvs");
        activity.findViewById(R.id.btnlogin).performClick();
        // The default equals the typed password, so this passes only if a value is stored under
        // "password" and it differs from the typed text.
        assertNotEquals("amvs", context.getSharedPreferences("xyz", Context.MODE_PRIVATE).getString("password", "amvs"));
        assertEquals(SoilData.class.getName(), SoilDataTest.nextStarted(activity));
        // The login screen finishes itself once the form has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPasswordGoesStraightToTheForm() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etpass)).setText("amvs");
        login.findViewById(R.id.btnlogin).performClick();

        // The relaunch finds the password saved by the click above and forwards to the form with
        // no input.
        Activity activity = launch(context);

        assertEquals(SoilData.class.getName(), SoilDataTest.nextStarted(activity));
    }

    @Test
    public void developersButtonOpensTheDevelopersScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btndev).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevelopersActivity.class.getName(), started.getComponent().getClassName());

        // Builds the developers screen from the same intent the button sent.
        Activity developers = Robolectric.buildActivity(DevelopersActivity.class, started).setup().get();
        ArrayList<View> credits = new ArrayList<>();
        // Collects the views whose text contains the credit; exactly one must match.
        developers.getWindow().getDecorView().findViewsWithText(credits, "Muhammad Farooq", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, credits.size());
    }
}
