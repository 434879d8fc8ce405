/*
 * Robolectric tests for the survey form's Done button, which checks the entries in a fixed order
 * and then posts them over HTTPS. Each test starts with a GPS fix at 31.5, 74.3 from
 * SoilDataTest.giveGpsFix. fill() then puts the form in a known state, and a test changes one
 * field at a time from there. The sending test runs SurveyServer on port 443 and compares the
 * eleven decoded fields with what the form should send, while the failure test starts no server.
 * sendAndWait polls because the reply arrives on another thread and its result reaches the form
 * only when the main looper is idled.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class SendSampleTest {

    /** The lists in the order that Done checks them, each with the item picked and its message. */
    static final int[] LISTS = {R.id.spinnerTopography, R.id.spinnerCrops, R.id.spinnerEngine,
            R.id.spinnerSoil, R.id.spinnerIrrigation, R.id.spinnerSoilConditio};
    /**
     * Item positions picked in each list, index for index with LISTS; position 0 is avoided
     * because a list left at 0 counts as unselected.
     */
    private static final int[] PICKS = {1, 1, 2, 2, 2, 3};
    /**
     * The toast Done shows when the list at the same index is left at 0.
     */
    private static final String[] PROMPTS = {"Please select tropography", "Please select a crop",
            "Please select engine type", "Please select a soil type", "Please select irrigation type",
            "Please select soil condition"};

    private SoilData form;

    @Before
    public void openFormWithAFix() {
        // Set before the form is built, so every test starts with permission granted, GPS on and a
        // cached fix.
        SoilDataTest.giveGpsFix();
        form = Robolectric.buildActivity(SoilData.class).setup().get();
    }

    /** Picks an item in each list and a depth, then types the entries and sets both boxes. */
    static void fill(SoilData form, String points, String farmer, boolean boxes) {
        for (int i = 0; i < LISTS.length; i++) {
            ((Spinner) form.findViewById(LISTS[i])).setSelection(PICKS[i]);
        }
        ((Spinner) form.findViewById(R.id.spinnerDepth)).setSelection(1);
        ((EditText) form.findViewById(R.id.etCorePoints)).setText(points);
        ((EditText) form.findViewById(R.id.etFormer)).setText(farmer);
        ((CheckBox) form.findViewById(R.id.cbBoundry)).setChecked(boxes);
        ((CheckBox) form.findViewById(R.id.cbCore)).setChecked(boxes);
        // Runs what the widgets posted to the main looper, so the selections have taken effect
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks Done and runs the main looper until the server's reply or error has closed the dialog. */
    private void sendAndWait() throws InterruptedException {
        done();
        // Gives up after 20 seconds, so a reply that never comes ends the wait and the asserts
        // that follow report it.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps between idles so the network thread has time to finish and post its result.
            Thread.sleep(20);
        }
    }

    private String farmer() {
        return ((EditText) form.findViewById(R.id.etFormer)).getText().toString();
    }

    @Test
    public void doneSendsTheSampleToTheServer() throws Exception {
        // Listens on loopback port 443, the default HTTPS port, where the form's request is
        // expected to arrive.
        SurveyServer server = new SurveyServer(443);
        server.start();
        try {
            fill(form, "7", "Ali Khan", true);

            sendAndWait();

            Map<String, String> expected = new LinkedHashMap<>();
            // The expected values follow from fill(): depth position 1 of 6, 12, 18 gives 12, both
            // boxes checked give Core+Boundry, and the cached fix gives 31.5,74.3.
            String[][] values = {{"crop_name", "Wheat"}, {"soil_type", "Loam"}, {"soil_condition", "Wet"},
                    {"tropography", "Level"}, {"engine", "Diesel"}, {"irrigation", "Tube Well"}, {"core_depth", "12"},
                    {"core_points", "7"}, {"farmer_name", "Ali Khan"}, {"location_type", "Core+Boundry"},
                    {"location_points", "31.5,74.3"}};
            for (String[] value : values) {
                expected.put(value[0], value[1]);
            }
            assertEquals(1, server.samples().size());
            assertEquals(expected, server.samples().get(0));
            // The toast repeats the message from the server's reply to the first stored sample.
            assertEquals("Sample 1 stored", ShadowToast.getTextOfLatestToast());
            // A successful send clears the form: the farmer field is empty and the lists are back
            // at 0.
            assertEquals("", farmer());
            assertEquals(0, ((Spinner) form.findViewById(R.id.spinnerCrops)).getSelectedItemPosition());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the latest toast, which is the validation message when Done stops at a check.
     */
    private String done() {
        form.findViewById(R.id.btnDone).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void doneChecksTheFormBeforeSending() {
        // Refills the form before blanking each list, so exactly one list is unset and its own
        // prompt must appear.
        for (int i = 0; i < LISTS.length; i++) {
            fill(form, "7", "Ali", true);
            ((Spinner) form.findViewById(LISTS[i])).setSelection(0);
            assertEquals(PROMPTS[i], done());
        }
        // Core points must be numeric, a farmer name of spaces only counts as missing, and at
        // least one box must be checked.
        fill(form, "seven", "Ali", true);
        assertEquals("Please enter numeric core points", done());
        fill(form, "7", "   ", true);
        assertEquals("Please enter farmer name", done());
        fill(form, "7", "Ali", false);
        assertEquals("Please select at least one checkbox", done());
        // queue stays null, showing that none of the failed checks got as far as making a request.
        assertNull("nothing was posted", form.queue);
    }

    @Test
    public void doneWithTheServerDownKeepsTheEntries() throws Exception {
        // No server is started here, so the connection fails.
        fill(form, "7", "Ali Khan", true);

        sendAndWait();

        assertEquals("Failed to connect server. Try Again", ShadowToast.getTextOfLatestToast());
        // After a failed send the entries stay, so the user can try again without retyping.
        assertEquals("Ali Khan", farmer());
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinnerCrops)).getSelectedItemPosition());
    }
}
