/*
 * Tests the match list against the per-test server. Members are seeded through the server's signup
 * and update calls. MainActivity is then opened with a search intent like the one the search
 * screen sends. The list fills in asynchronously, so each test runs the main looper until the
 * answer has arrived. It then checks the rows and what tapping a row or the footer starts.
 */
package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import in.telvimex.app.Config;
import in.telvimex.app.R;
import in.telvimex.model.Profile;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerFixture {

    /**
     * Profile fields in pairs, appended after the update fields by member(); index 1 holds the
     * religion code, which one test changes.
     */
    private static final String[] GROOM = {"religion", "111", "caste", "111013", "city", "999057",
            "height", "175", "heightgroup", "4", "education", "888003", "profession", "777057",
            "income", "666006", "diet", "555001", "gotra", "Bharadwaj", "about", "Fond of music.",
            "dob", "1994-3-2 00:00:00", "agegroup", "3"};

    /** The search screen's intent for a bride with that contact. */
    private static Intent search() {
        // This searches for gender "1". City, profession and height group are "0", which the
        // search screen sends for its default label.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Config.KEY_GENDER, "1").putExtra(Config.KEY_CONTACT, "9876543210")
                .putExtra(Config.KEY_RELIGION, "111").putExtra(Config.KEY_CASTE, "111007")
                .putExtra(Config.KEY_CITY, "0").putExtra(Config.KEY_PROFESSION, "0")
                .putExtra(Config.KEY_AGEGROUP, "2").putExtra(Config.KEY_HEIGHTGROUP, "0");
    }

    /** The match list that a bride with that contact opens from the search screen. */
    private static ListView matches(MainActivity[] main) {
        // The array hands the built activity back to the caller, which needs it to read the
        // intents the list starts.
        main[0] = Robolectric.buildActivity(MainActivity.class, search()).setup().get();
        ListView list = (ListView) main[0].findViewById(R.id.list);
        // The list holds the footer from the start, so more than one item means the server's
        // answer has been shown.
        await(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void listShowsMembersOfTheOtherGenderWithLabels() throws Exception {
        // This member has the searcher's contact and gender "0"; it must not be listed, so the
        // count of 3 means two grooms plus the footer.
        member("Asha", "0", "9876543210", GROOM);
        member("Ravi", "1", "9000000001", GROOM);
        String[] others = GROOM.clone();
        // Replacing the religion value "111" with "0" yields a groom whose religion label is
        // "Others"; he is still listed second.
        others[1] = "0";
        member("Mohan", "1", "9000000002", others);
        ListView list = matches(new MainActivity[1]);
        assertEquals(3, list.getAdapter().getCount());
        Profile ravi = (Profile) list.getItemAtPosition(0);
        // The display name joins the name and the city label with a comma.
        assertEquals("Ravi, Chennai", ravi.getDisplayName());
        assertEquals("Groom", ravi.getGender());
        assertEquals("Hindu", ravi.getReligion());
        assertEquals("Arora", ravi.getCaste());
        assertEquals("5' 09", ravi.getHeight());
        assertEquals("B.E/B.Tech", ravi.getEducation());
        assertEquals("Software Professional", ravi.getProfession());
        assertEquals("Rs. 7.5 - 10 Lakh", ravi.getIncome());
        assertEquals("Vegetarian", ravi.getDiet());
        // Only the year of the stored "1994-3-2 00:00:00" is shown.
        assertEquals("1994", ravi.getDob());
        Profile mohan = (Profile) list.getItemAtPosition(1);
        assertEquals("Mohan", mohan.getName());
        assertEquals("Others", mohan.getReligion());
    }

    @Test
    public void noMatchesShowPlaceholderAndFooterReturnsToSearch() {
        MainActivity[] main = new MainActivity[1];
        ListView list = matches(main);
        // With no members seeded, the list holds a placeholder row and the footer.
        assertEquals(2, list.getAdapter().getCount());
        Profile placeholder = (Profile) list.getItemAtPosition(0);
        assertEquals("No accepted members to show yet!", placeholder.getDisplayName());
        // The placeholder carries the label of the searched gender "1".
        assertEquals("Groom", placeholder.getGender());

        // Position 1 is the footer here; a click returns to the search screen with the same
        // filters, gender and contact that opened the list.
        list.getAdapter().getView(1, null, list).performClick();
        Intent search = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra(Config.KEY_GENDER));
        assertEquals("111007", search.getStringExtra(Config.KEY_CASTE));
        assertEquals("2", search.getStringExtra(Config.KEY_AGEGROUP));
        assertEquals("9876543210", search.getStringExtra(Config.KEY_CONTACT));
    }

    @Test
    public void answerArrivingAfterTheListIsClosedIsTakenQuietly() {
        // Only create runs before destroy, so the server's answer arrives after the activity is
        // gone.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, search()).create();
        ListView list = (ListView) main.get().findViewById(R.id.list);
        main.destroy();
        // The test passes if the late answer is delivered and the adapter fills without throwing.
        await(() -> list.getAdapter().getCount() > 1);
    }

    @Test
    public void rowTapStartsEmailToTheProfileOrSupport() throws Exception {
        // Adds an email pair to the groom fields; the second member has no email.
        String[] withEmail = Arrays.copyOf(GROOM, GROOM.length + 2);
        withEmail[GROOM.length] = "email";
        withEmail[GROOM.length + 1] = "ravi@mail.example";
        member("Ravi", "1", "9000000001", withEmail);
        member("Mohan", "1", "9000000002", GROOM);
        MainActivity[] main = new MainActivity[1];
        ListView list = matches(main);
        // A row with an email writes to that profile; a row without one writes to the support
        // address.
        String[] expected = {"ravi@mail.example", "support@mail.example"};
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).performClick();
            Intent chooser = shadowOf(main[0]).getNextStartedActivity();
            // The tap starts a chooser, and the email intent travels inside it as EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected[row], email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            Profile profile = (Profile) list.getItemAtPosition(row);
            // The subject names the profile and its matrimonyid, taken from the same row's
            // Profile.
            assertEquals("Regarding the matrimony purpose for the profile of " + profile.getName() + "("
                    + profile.getMatrimonyid() + ")", email.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
