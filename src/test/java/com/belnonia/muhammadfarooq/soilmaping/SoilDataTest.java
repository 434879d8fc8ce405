/*
 * Robolectric tests for the survey form's other controls: the lists and their arrays, Coordinates,
 * Refresh, Logout, Developers and the problem note screen. JUnit builds a new instance for each
 * test, so the form field gives each test a freshly set-up SoilData. giveGpsFix and nextStarted
 * are shared with the other test classes. The first sets up the permission, the GPS provider and a
 * cached fix on the shadow LocationManager, and the second pops the next started intent and names
 * its class. The tests check effects only through toasts, widget state, the preferences file and
 * started intents.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoilDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built when the test object is created, before any test body runs, so it starts without
     * location permission.
     */
    private final SoilData form = Robolectric.buildActivity(SoilData.class).setup().get();

    private Spinner spinner(int id) {
        return form.findViewById(id);
    }

    private static Object[] items(Spinner spinner) {
        // Copies the adapter's items into an array so they can be compared element by element with
        // the resource array.
        SpinnerAdapter adapter = spinner.getAdapter();
        Object[] items = new Object[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        return items;
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Plays the phone's side of a GPS fix at 31.5, 74.3: permission granted, GPS on, a cached fix. */
    static LocationManager giveGpsFix() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(74.3);
        // The form reads this cached fix; the coordinates test expects 31.5 and 74.3 back in its
        // toast.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return locationManager;
    }

    @Test
    public void listsHoldTheirArrays() {
        int[][] lists = {
                {R.id.spinnerCrops, R.array.Crops}, {R.id.spinnerSoil, R.array.soilTypes},
                {R.id.spinnerSoilConditio, R.array.SoilCondition}, {R.id.spinnerTopography, R.array.topography},
                {R.id.spinnerEngine, R.array.engine}, {R.id.spinnerIrrigation, R.array.irrigation}};
        for (int[] list : lists) {
            assertArrayEquals(context.getResources().getStringArray(list[1]), items(spinner(list[0])));
        }
        // The depth list holds the Integers 6, 12 and 18, not strings; SendSampleTest picks
        // position 1 and expects a depth of 12.
        assertArrayEquals(new Object[] {6, 12, 18}, items(spinner(R.id.spinnerDepth)));
    }

    @Test
    public void coordinatesNeedPermissionAndGpsThenShowTheFix() {
        // The controller is kept so that destroy() can be driven at the end.
        ActivityController<SoilData> controller = Robolectric.buildActivity(SoilData.class).setup();
        SoilData form = controller.get();
        form.findViewById(R.id.btnCordinates).performClick();
        // No permission has been granted yet, so the first click is refused.
        assertEquals("Permission Not Granted", ShadowToast.getTextOfLatestToast());

        LocationManager locationManager = giveGpsFix();
        // Turns GPS off after the fix is given, so only the GPS check fails.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        form.findViewById(R.id.btnCordinates).performClick();
        assertEquals("Please Enable GPS ....", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        form.findViewById(R.id.btnCordinates).performClick();
        // With both in place, the toast shows the cached fix split over two lines.
        assertEquals("latitude is 31.5\n logitude is 74.3", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btnCordinates).performClick();
        // After two successful clicks only one listener is registered, so repeated clicks do not
        // pile up listeners, and destroying the form removes it.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        controller.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void refreshPutsTheFormBack() {
        SendSampleTest.fill(form, "4", "Ali", true);

        // Refresh must return every list, the depth, both text fields and both boxes to their
        // starting state.
        form.findViewById(R.id.btnRefresh).performClick();

        for (int id : SendSampleTest.LISTS) {
            assertEquals(0, spinner(id).getSelectedItemPosition());
        }
        assertEquals(0, spinner(R.id.spinnerDepth).getSelectedItemPosition());
        assertEquals("", ((EditText) form.findViewById(R.id.etCorePoints)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.etFormer)).getText().toString());
        assertFalse(((CheckBox) form.findViewById(R.id.cbBoundry)).isChecked());
        assertFalse(((CheckBox) form.findViewById(R.id.cbCore)).isChecked());
    }

    @Test
    public void logoutFromButtonAndMenuForgetsThePassword() {
        for (boolean fromMenu : new boolean[] {false, true}) {
            // Stores a password first, so the check below can see it being cleared.
            context.getSharedPreferences("xyz", Context.MODE_PRIVATE).edit().putString("password", "amvs").commit();
            SoilData form = Robolectric.buildActivity(SoilData.class).setup().get();

            if (fromMenu) {
                shadowOf(form).clickMenuItem(R.id.Logout);
                // The menu path also shows a toast; the button path is not checked for one.
                assertEquals("hello", ShadowToast.getTextOfLatestToast());
            } else {
                form.findViewById(R.id.btnLogout).performClick();
            }

            // Logout overwrites the password with an empty string instead of removing it; the null
            // default would reveal a removal.
            assertEquals("", context.getSharedPreferences("xyz", Context.MODE_PRIVATE).getString("password", null));
            assertEquals(MainActivity.class.getName(), nextStarted(form));
            assertTrue(form.isFinishing());
        }
    }

    @Test
    public void developersButtonOpensTheDevelopersScreen() {
        form.findViewById(R.id.btndevelopers).performClick();

        assertEquals(DevelopersActivity.class.getName(), nextStarted(form));
    }

    @Test
    public void problemNoteIsSavedAndShown() {
        form.findViewById(R.id.btnprob).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(problem.class.getName(), started.getComponent().getClassName());
        problem note = Robolectric.buildActivity(problem.class, started).setup().get();
        TextView shown = note.findViewById(R.id.textshow);

        note.findViewById(R.id.btnshow).performClick();
        // Before anything is saved, the note shows OK.
        assertEquals("OK", shown.getText().toString());

        ((EditText) note.findViewById(R.id.etproblem)).setText("Spinner stuck");
        // Saving and then showing reads the note back, so the text survives between the two
        // clicks.
        note.findViewById(R.id.btnproblem).performClick();
        note.findViewById(R.id.btnshow).performClick();
        assertEquals("Spinner stuck", shown.getText().toString());
    }
}
