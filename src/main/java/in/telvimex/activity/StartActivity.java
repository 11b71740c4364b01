/*
 * Routes the app on launch and has no layout of its own. It reads the default shared preferences
 * and either opens SignupActivity, or opens SearchActivity with saved search criteria as extras.
 * In both cases it finishes at once so it does not stay on the back stack.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import in.telvimex.app.Config;

public class StartActivity extends Activity{
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing firstrun key counts as true, so a fresh install goes to signup. Only a stored
        // false reaches the search branch.
        if (sharedPrefs.getBoolean("firstrun", true)) {
            Intent i = new Intent(getApplicationContext(), SignupActivity.class);
	    startActivity(i);
            finish();
        }
        else {
            Intent search = new Intent(getApplicationContext(), SearchActivity.class);
            // Each criterion is read with a null default, so a key that was never saved reaches
            // SearchActivity as a null extra.
            search.putExtra(Config.KEY_GENDER, sharedPrefs.getString(Config.KEY_GENDER,null));
            search.putExtra(Config.KEY_RELIGION, sharedPrefs.getString(Config.KEY_RELIGION,null));
            search.putExtra(Config.KEY_CASTE, sharedPrefs.getString(Config.KEY_CASTE,null));
            search.putExtra(Config.KEY_CONTACT, sharedPrefs.getString(Config.KEY_CONTACT,null));
            search.putExtra(Config.KEY_CITY, sharedPrefs.getString(Config.KEY_CITY,null));
            search.putExtra(Config.KEY_PROFESSION, sharedPrefs.getString(Config.KEY_PROFESSION,null));
            search.putExtra(Config.KEY_AGEGROUP, sharedPrefs.getString(Config.KEY_AGEGROUP,null));
            search.putExtra(Config.KEY_HEIGHTGROUP, sharedPrefs.getString(Config.KEY_HEIGHTGROUP,null));
            search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(search);
            finish();
        }
    }
}
