/*
 * Checks the dashboard end to end. It builds the dashboard from a full registered profile and
 * checks the saved preferences and the search intent. It then follows the update button into a
 * real UpdateActivity and checks that the bundle prefills its form. The server fixture from the
 * base class runs for each test.
 */
package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DashboardActivityTest extends ServerFixture {

    /** The intent with which RegisterActivity opens the dashboard for the server's user. */
    static Intent dashboardIntent(String id, String contact) {
        // Keys and values alternate. The id serves as both imageid and matrimonyid, gender "0" is
        // the member's own, and the birth date uses the year-month-day form the form writes.
        String[] user = {"imageid", id, Config.KEY_MATRIMONYID, id, Config.KEY_NAME, "Asha",
                Config.KEY_EMAIL, "asha@mail.example", Config.KEY_CONTACT, contact, Config.KEY_GENDER, "0",
                Config.KEY_RELIGION, "0", Config.KEY_CASTE, "111007", Config.KEY_CITY, "999004",
                Config.KEY_PROFESSION, "777020", Config.KEY_AGEGROUP, "2", Config.KEY_HEIGHTGROUP, "3",
                Config.KEY_HEIGHT, "170", Config.KEY_EDUCATION, "888025", Config.KEY_INCOME, "666005",
                Config.KEY_DIET, "555003", Config.KEY_GOTRA, "Kashyap", Config.KEY_ABOUT, "",
                Config.KEY_DOB, "2001-5-14 00:00:00"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        // Stepping by two puts each key at i and its value at i + 1 into the intent as string
        // extras.
        for (int i = 0; i < user.length; i += 2) {
            intent.putExtra(user[i], user[i + 1]);
        }
        return intent;
    }

    @Test
    public void dashboardSavesFiltersAndLeadsToSearchAndUpdate() {
        // setup() runs create, start and resume, so onCreate has already saved the preferences
        // when the asserts run.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                dashboardIntent("5", "9876543210")).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dashboard);
        assertFalse(prefs.getBoolean("firstrun", true));
        // The own gender "0" was saved as "1", the partner's gender from Config.OPPGENDER; the
        // other filters are saved unchanged.
        assertEquals("1", prefs.getString(Config.KEY_GENDER, null));
        assertEquals("111007", prefs.getString(Config.KEY_CASTE, null));
        assertEquals("3", prefs.getString(Config.KEY_HEIGHTGROUP, null));
        assertEquals("9876543210", prefs.getString(Config.KEY_CONTACT, null));

        dashboard.findViewById(R.id.btnSearch).performClick();
        Intent search = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent carries the same flipped gender and unchanged codes as the
        // preferences.
        assertEquals("1", search.getStringExtra(Config.KEY_GENDER));
        assertEquals("999004", search.getStringExtra(Config.KEY_CITY));
        assertEquals("2", search.getStringExtra(Config.KEY_AGEGROUP));

        dashboard.findViewById(R.id.btnUpdateProfile).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity, so the test checks what the form
        // actually shows from the bundle.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("Asha", ((EditText) update.findViewById(R.id.updateName)).getText().toString());
        // The update form shows the member's own gender label, not the partner's that was saved as
        // a filter.
        assertEquals("Bride", ((EditText) update.findViewById(R.id.updateGender)).getText().toString());
        // "5" was given both as imageid and as matrimonyid.
        assertEquals("5", ((EditText) update.findViewById(R.id.updateActivationCode)).getText().toString());
        assertEquals("Others", selected(update, R.id.updateReligion));
        assertEquals("Aggarwal", selected(update, R.id.updateCaste));
        assertEquals("Mumbai", selected(update, R.id.updateCity));
        assertEquals("Doctor", selected(update, R.id.updateProfession));
        assertEquals("5' 07", selected(update, R.id.updateHeight));
        assertEquals("Rs. 5 - 7.5 Lakh", selected(update, R.id.updateIncome));
        assertEquals("Jain", selected(update, R.id.updateDiet));
        assertEquals("MBA/PGDM", selected(update, R.id.updateEducation));
        DatePicker dob = (DatePicker) update.findViewById(R.id.updateDOB);
        assertEquals(2001, dob.getYear());
        // DatePicker months are zero-based, so the "5" in "2001-5-14" reads back as 4.
        assertEquals(4, dob.getMonth());
        assertEquals(14, dob.getDayOfMonth());
    }

    /**
     * Shared with the search test; it returns the selected item's label text, which is what both
     * screens' spinners hold.
     */
    static String selected(android.app.Activity activity, int spinnerId) {
        return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }
}
