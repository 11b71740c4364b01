/*
 * Saves the member's search filters and opens the dashboard screen with the member's photo. The
 * incoming extras are the whole profile. In one pass they feed the saved preferences and the
 * search intent, with the gender flipped to the partner's. The photo goes through the
 * application's shared image loader. The extras bundle is handed on unchanged when the member asks
 * to update the profile.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

import in.telvimex.app.AppController;
import in.telvimex.app.Config;
import in.telvimex.app.R;
import in.telvimex.model.Profile;

/**
 * Opened once a profile is registered or updated. It saves the search filters, so that the next
 * launch opens the search screen, shows the member's photo, and leads on to the search screen and
 * to the update form.
 */
public class DashboardActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // These extras are kept for the whole screen: the update button later passes this same
        // bundle to UpdateActivity, so it must hold every profile field the form shows.
        final Bundle profile = getIntent().getExtras();
        // The filters are saved under the names that StartActivity reads; the gender searched
        // for is the partner's.
        final Intent search = new Intent(getApplicationContext(), SearchActivity.class);
        // Every filter is written to the default shared preferences through one editor, so all of
        // them land together in the single commit after the loop.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        String[] filters = {Config.KEY_GENDER, Config.KEY_RELIGION, Config.KEY_CASTE,
                Config.KEY_CONTACT, Config.KEY_CITY, Config.KEY_PROFESSION, Config.KEY_AGEGROUP,
                Config.KEY_HEIGHTGROUP};
        for (String key : filters) {
            String value = profile.getString(key);
            // Only gender is mapped. For example, a member's "0" is looked up in Config.OPPGENDER
            // and stored and passed as "1", as the dashboard test expects; every other filter code
            // is stored unchanged.
            if (key.equals(Config.KEY_GENDER)) {
                value = Config.OPPGENDER.get(value);
            }
            // The same value goes both to preferences and to the search intent, so the search
            // screen opened now and the one restored on the next launch start from identical
            // filters.
            editor.putString(key, value);
            search.putExtra(key, value);
        }
        editor.putBoolean("firstrun", false);
        // commit writes synchronously, so the preferences are on disk before either button can
        // start another screen.
        editor.commit();

        // imageid is the picture number, which Profile turns into the photo's address
        Profile member = new Profile();
        // Here the member's own gender code is mapped through Config.GENDER, not the opposite one
        // that was saved as a filter.
        member.setGender(Config.GENDER.get(profile.getString(Config.KEY_GENDER)));
        member.setThumbnailUrl(profile.getString("imageid"));
        NetworkImageView photo = findViewById(R.id.dashboardPhoto);
        // The shared loader caches bitmaps by URL in memory, so revisiting the dashboard can show
        // the photo without fetching it again.
        photo.setImageUrl(member.getThumbnailUrl(), AppController.getInstance().getImageLoader());

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The intent was filled once in onCreate, so every tap opens the search screen
                // with the same filters.
                startActivity(search);
            }
        });
        findViewById(R.id.btnUpdateProfile).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent update = new Intent(getApplicationContext(), UpdateActivity.class);
                // The whole profile bundle goes along unchanged, which is how the update form can
                // be prefilled; the dashboard test checks name, gender, spinners and birth date
                // there.
                update.putExtras(profile);
                startActivity(update);
            }
        });
    }
}
