/*
 * Fetches a list of match profiles from the server and shows them in a list that ends with a back
 * footer. onCreate wires an adapter to the shared profiles list and shows a progress dialog. It
 * then reads the search filters from the launching intent and posts only the tag, contact and
 * gender. The success callback turns each returned user into a Profile, or adds one fixed profile
 * when the reply's success value is not 1, and then tells the adapter to redraw. The other filters
 * are kept only so the footer can hand them back to SearchActivity.
 */
package in.telvimex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.telvimex.adapter.CustomListAdapter;
import in.telvimex.app.AppController;
import in.telvimex.app.Config;
import in.telvimex.app.CustomJsonObject;
import in.telvimex.app.R;
import in.telvimex.model.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Same object as this; the adapter receives both.
	 */
	final Context context = this;

	/**
	 * These defaults stand only when the screen is launched with no extras. Otherwise onCreate
	 * overwrites all eight fields, and a key absent from the extras becomes null.
	 */
	String gender = Config.GROOM;
	String religion =  Config.HINDU;
	String caste =  Config.DOESNOTMATTER;
	String ageGroup =  Config.DOESNOTMATTER;
	String heightGroup =  Config.DOESNOTMATTER;
	String city = Config.DOESNOTMATTER;
	String profession = Config.DOESNOTMATTER;
	String contact = null;
	
	private ProgressDialog pDialog;
	/**
	 * The adapter holds this same list, so profiles appended in the success callback show up once
	 * notifyDataSetChanged is called; the list starts empty.
	 */
	private List<Profile> profiles = new ArrayList<Profile>();
	private CustomListAdapter adapter;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ListView listView = findViewById(R.id.list);
		adapter = new CustomListAdapter(this,context ,profiles);
		

		// Dismissed by hidePDialog on a response, on a network error, or when the screen is
		// destroyed.
		pDialog = new ProgressDialog(this);
		// Showing progress dialog before making http request
		pDialog.setMessage("Loading...");
		pDialog.show();
		TextView tv = new TextView(this);
		tv.setText(Config.BACK);
		tv.setTextColor(Color.parseColor(Config.WHITE));
		tv.setBackgroundColor(Color.parseColor("#B90017"));
		tv.setPadding(20, 20, 20, 20);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// The footer is added before setAdapter, the order that older ListView versions require
		// for footers.
		listView.addFooterView(tv);
		listView.setAdapter(adapter);
		// Footer click goes back to the search screen with the current filters
		tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The fields are read when the footer is tapped, not when the listener is made, so
            	// it passes the filters loaded from the extras further down.
            	Intent i = new Intent(getApplicationContext(),SearchActivity.class);
            	i.putExtra(Config.KEY_GENDER, gender);
        		i.putExtra(Config.KEY_RELIGION, religion);
        		i.putExtra(Config.KEY_CASTE, caste);
        		i.putExtra(Config.KEY_CITY, city);
        		i.putExtra(Config.KEY_PROFESSION, profession);
        		i.putExtra(Config.KEY_AGEGROUP, ageGroup);
        		i.putExtra(Config.KEY_HEIGHTGROUP, heightGroup);
        		i.putExtra(Config.KEY_CONTACT, contact);
				startActivity(i);
                // Finishing removes this list from the back stack, so pressing back on the search
                // screen does not return here.
                finish();
            }
        });

		Map<String, String> profileparams = new HashMap<String, String>();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		gender = extras.getString(Config.KEY_GENDER);
		religion = extras.getString(Config.KEY_RELIGION);
		caste = extras.getString(Config.KEY_CASTE);
		city = extras.getString(Config.KEY_CITY);
		profession = extras.getString(Config.KEY_PROFESSION);
		ageGroup = extras.getString(Config.KEY_AGEGROUP);
		heightGroup = extras.getString(Config.KEY_HEIGHTGROUP);
		contact = extras.getString(Config.KEY_CONTACT);
		}
		profileparams.put("tag", Config.MATCH_TAG);
		// Only contact and gender go to the server; religion, caste, city, profession and the age
		// and height groups are not sent.
		profileparams.put(Config.KEY_CONTACT, contact);
		profileparams.put(Config.KEY_GENDER, gender);
		Log.d("Gender:", gender);
		
		CustomJsonObject profileReq = new CustomJsonObject(Method.POST,Config.URL,profileparams,
				null,new Response.Listener<JSONObject>() {
			// Success Callback
			
			@Override
			public void onResponse(JSONObject response) {

				// The screen may already be destroyed, and its dialog gone, when the answer comes.
				hidePDialog();
				try {
					// getString throws JSONException when the success key is missing, which jumps
					// to the catch and adds no profiles.
					if (response.getString(Config.KEY_SUCCESS) != null) {
						String res = response.getString(Config.KEY_SUCCESS);
						// Only the value 1 counts as success; any other number leads to the branch
						// that adds one fixed profile.
						if (Integer.parseInt(res) == 1) {
							JSONArray users = response.getJSONArray(Config.USERS);
							for (int i = 0; i < users.length(); i++) {
								JSONObject user = users.getJSONObject(i);
								Profile profile = new Profile();
								profile.setName(user.getString(Config.KEY_NAME));
								// Coded fields such as gender, religion and caste are turned into
								// display text through the Config tables; name, email, gotra,
								// contact and about are copied as sent.
								profile.setGender(Config.GENDER.get(user.getString(Config.KEY_GENDER)));
								// The thumbnail URL is given the matrimony id, the same value
								// stored by setMatrimonyid below.
								profile.setThumbnailUrl(user.getString(Config.KEY_MATRIMONYID));
								profile.setReligion(Config.RELIGION.get(user.getString(Config.KEY_RELIGION)));
								profile.setCaste(Config.CASTE.get(user.getString(Config.KEY_CASTE)));
								profile.setEmail(user.getString(Config.KEY_EMAIL));
								profile.setGotra(user.getString(Config.KEY_GOTRA));
								profile.setContact(user.getString(Config.KEY_CONTACT));
								// Only the part before the first dash is kept, so "1992-05-14
								// 00:00:00" becomes "1992".
								profile.setDob(user.getString(Config.KEY_DOB).split("-")[0]);
								profile.setHeight(Config.HEIGHT.get(user.getString(Config.KEY_HEIGHT)));
								profile.setEducation(Config.EDUCATION.get(user.getString(Config.KEY_EDUCATION)));
								profile.setProfession(Config.PROFESSION.get(user.getString(Config.KEY_PROFESSION)));
								profile.setIncome(Config.INCOME.get(user.getString(Config.KEY_INCOME)));
								profile.setDiet(Config.DIET.get(user.getString(Config.KEY_DIET)));
								profile.setCity(Config.CITY.get(user.getString(Config.KEY_CITY)));
								profile.setMatrimonyid(user.getString(Config.KEY_MATRIMONYID));
								profile.setGotra(user.getString(Config.KEY_GOTRA));
								profile.setAbout(user.getString(Config.KEY_ABOUT));
								
								profiles.add(profile);
							}
						} else {
							// One profile with set values, plus the current gender, religion and
							// caste filters run through the Config tables, is shown whenever the
							// reply's success value is not 1.
							Profile profile = new Profile();
							profile.setName("Sample Profile");
							profile.setGender(Config.GENDER.get(gender));
							profile.setThumbnailUrl("111");
							profile.setReligion(Config.RELIGION.get(religion));
							profile.setCaste(Config.CASTE.get(caste));
							profile.setEmail("sample@example.com");
							profile.setGotra("Kashyap");
							profile.setContact("9000000000");
							profile.setDob("1992");
							profile.setHeight("5'7");
							profile.setEducation("BE/ BTech");
							profile.setProfession("Software Professional");
							profile.setIncome("INR 5- 7.5 Lacs");
							profile.setDiet("Vegetarian");
							profile.setCity("Bangalore");
							profile.setMatrimonyid("111");
							profile.setAbout("");
							profiles.add(profile);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// notifying list adapter about data changes
				// so that it renders the list view with updated data
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// On a network error the list stays empty and only the footer remains.
				hidePDialog();

			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(profileReq);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its window if the screen closes before
		// the reply arrives.
		hidePDialog();
	}

	/**
	 * Setting the field to null after dismissing makes later calls do nothing. The response, the
	 * error callback and onDestroy can each call this method.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

}
