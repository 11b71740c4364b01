/*
 * Tests the search screen on its own. It checks that the codes it is given select the right
 * labels. It then changes some spinners and checks the codes sent to the match list.
 */
package in.telvimex.activity;

import static in.telvimex.activity.DashboardActivityTest.selected;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends ServerFixture {

    @Test
    public void searchShowsGivenFiltersAndOpensMatchListWithChosenCodes() {
        // Codes as the dashboard would pass them; profession "0" has no label of its own and
        // should select the prepended default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(Config.KEY_GENDER, "1").putExtra(Config.KEY_CONTACT, "9876543210")
                .putExtra(Config.KEY_RELIGION, "111").putExtra(Config.KEY_CASTE, "111007")
                .putExtra(Config.KEY_CITY, "999004").putExtra(Config.KEY_PROFESSION, "0")
                .putExtra(Config.KEY_AGEGROUP, "2").putExtra(Config.KEY_HEIGHTGROUP, "3");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("Hindu", selected(search, R.id.searchReligion));
        assertEquals("Aggarwal", selected(search, R.id.searchCaste));
        assertEquals("Mumbai", selected(search, R.id.searchCity));
        // Code "0" selected the label that SearchActivity inserts at position 0.
        assertEquals("Does not matter", selected(search, R.id.searchProfession));
        assertEquals("Between 22 yrs to 25 yrs", selected(search, R.id.searchAgegroup));
        assertEquals("Between 5'04 and 5'07", selected(search, R.id.searchHeightgroup));

        // Caste, city, profession and age group are changed; religion and height group keep the
        // values given.
        select(search, R.id.searchCaste, "Arora");
        select(search, R.id.searchCity, "Does not matter");
        select(search, R.id.searchProfession, "Teacher");
        select(search, R.id.searchAgegroup, "More than 33 yrs");
        search.findViewById(R.id.btnSearchMatches).performClick();
        Intent main = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Gender and contact reach the match list as given, since the screen offers no spinner for
        // them.
        assertEquals("1", main.getStringExtra(Config.KEY_GENDER));
        assertEquals("9876543210", main.getStringExtra(Config.KEY_CONTACT));
        assertEquals("111", main.getStringExtra(Config.KEY_RELIGION));
        assertEquals("111013", main.getStringExtra(Config.KEY_CASTE));
        // Choosing "Does not matter" for city sends code "0".
        assertEquals("0", main.getStringExtra(Config.KEY_CITY));
        assertEquals("777060", main.getStringExtra(Config.KEY_PROFESSION));
        assertEquals("5", main.getStringExtra(Config.KEY_AGEGROUP));
        // The untouched height group still sends the code it was given.
        assertEquals("3", main.getStringExtra(Config.KEY_HEIGHTGROUP));
    }
}
