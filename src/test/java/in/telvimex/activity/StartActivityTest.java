package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import in.telvimex.app.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends ServerFixture {

    @Test
    public void firstRunOpensSignup() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredMemberOpensSearchWithSavedFilters() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstrun", false).putString(Config.KEY_GENDER, "1")
                .putString(Config.KEY_CASTE, "111007").putString(Config.KEY_CITY, "999004")
                .putString(Config.KEY_AGEGROUP, "2").putString(Config.KEY_CONTACT, "9876543210").commit();
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(Config.KEY_GENDER));
        assertEquals("111007", next.getStringExtra(Config.KEY_CASTE));
        assertEquals("999004", next.getStringExtra(Config.KEY_CITY));
        assertEquals("2", next.getStringExtra(Config.KEY_AGEGROUP));
        assertEquals("9876543210", next.getStringExtra(Config.KEY_CONTACT));
    }
}
