/*
 * Lets a user fill in and submit their profile details, then opens the dashboard with what the
 * server returns. onCreate fills the caste, profession, income and diet spinners. It prefills
 * name, email, contact, gender and matrimony id from the intent extras and locks the last three
 * against typing. The register click reads every field, derives an age group from the birth date
 * and a height group from the height value, and turns spinner labels into codes through the Config
 * tables. It posts them with tag "update" only when a name is given and a caste chosen. Success
 * forwards the returned user fields to DashboardActivity; failures show a message in
 * registerErrorMsg.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.telvimex.app.AppController;
import in.telvimex.app.Config;
import in.telvimex.app.CustomJsonObject;
import in.telvimex.app.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	Spinner inputCaste,inputReligion,inputCity,inputEducation,inputProfession,inputIncome,inputDiet,inputHeight;
	EditText inputName,inputEmail,inputAbout,inputGotra,inputContact,inputMatrimonyid,inputGender;
	Button btnRegister;
	Button btnLinkToSignup;
	/**
	 * Reply keys: success holds 1 on success, and error_msg carries the text shown when it holds
	 * anything else.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Cleared whenever the reply carries a success value, and otherwise filled with the server's
	 * message, a generic message, or a validation hint.
	 */
	TextView registerErrorMsg;
	DatePicker inputDOB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		inputReligion =findViewById(R.id.registerReligion);
		inputCaste =findViewById(R.id.registerCaste);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		          R.array.caste_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputCaste.setAdapter(adapter);
		// The selected religion label is mapped to its code and parsed as an integer. Both switch
		// branches load the same caste_arrays resource, so each selection just replaces the caste
		// adapter, which puts the caste choice back on its first entry.
		inputReligion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapt, View v, int pos, long id) {
				String religion = Config.RELIGION.get(String.valueOf(inputReligion.getSelectedItem()));
				int val = Integer.valueOf(religion);
				ArrayAdapter<CharSequence> adapter;
		        switch (val) {
		            case 111:
		                adapter = ArrayAdapter.createFromResource(RegisterActivity.this,
		                        R.array.caste_arrays, android.R.layout.simple_spinner_item);
		                break;
		            default:
		                // Default is to end up with Caste list
		                adapter = ArrayAdapter.createFromResource(RegisterActivity.this,
		                        R.array.caste_arrays, android.R.layout.simple_spinner_item);
		                break;
		        }
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        inputCaste.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		inputName = findViewById(R.id.registerName);
		inputGotra = findViewById(R.id.registerGotra);
		inputAbout = findViewById(R.id.registerAbout);
		inputMatrimonyid = findViewById(R.id.registerActivationCode);
		
		inputEmail = findViewById(R.id.registerEmail);
		inputContact = findViewById(R.id.registerContact);
		inputGender = findViewById(R.id.registerGender);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			inputName.setText(extras.getString("name"));
			inputEmail.setText(extras.getString("email"));
			inputContact.setText(extras.getString("contact"));
			// A null key listener stops typing, so the prefilled contact, gender and matrimony id
			// cannot be edited.
			inputContact.setKeyListener(null); 
			// The extra holds a gender code that is shown as its label. On submit the same GENDER
			// table turns the label back into a code, so that table has to answer both ways.
			inputGender.setText(Config.GENDER.get(extras.getString("gender")));
			inputGender.setKeyListener(null); 
			inputMatrimonyid.setText(extras.getString("matrimonyid"));
			inputMatrimonyid.setKeyListener(null);
        }
		
		inputHeight = findViewById(R.id.registerHeight);
		inputCity = findViewById(R.id.registerCity);
		inputEducation = findViewById(R.id.registerEducation);
		inputProfession = findViewById(R.id.registerProfession);
		inputIncome = findViewById(R.id.registerIncome);
		inputDiet = findViewById(R.id.registerDiet);
		inputDOB = findViewById(R.id.registerDOB);
		
		// Only profession, income and diet, with caste above, get their entries in this method;
		// the religion, height, city and education spinners are not filled here.
		adapter = ArrayAdapter.createFromResource(this,
		          R.array.professioninput_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputProfession.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(this,
		          R.array.income_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputIncome.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(this,
		          R.array.diet_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputDiet.setAdapter(adapter);

		btnRegister = findViewById(R.id.btnRegister);
		btnLinkToSignup = findViewById(R.id.btnLinkToLoginScreen);
		registerErrorMsg = findViewById(R.id.register_error);

		// Register Button Click event
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String name = inputName.getText().toString();
				String email = inputEmail.getText().toString();
				String contact = inputContact.getText().toString();
				String gotra = inputGotra.getText().toString();
				String about = inputAbout.getText().toString();
				Integer day = inputDOB.getDayOfMonth();
				// DatePicker months count from 0, hence the +1. The parts are not zero-padded, so
				// day 7 of month index 2 in year Y gives "Y-3-7 00:00:00".
				Integer month = inputDOB.getMonth()+1;
				Integer year = inputDOB.getYear();
				String dob = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day)+" 00:00:00";
				Integer ageGroup = 0;
				Calendar now = Calendar.getInstance();
				Integer yr = now.get(Calendar.YEAR);
				// Age in whole years, less one while this year's birthday is still to come: 17–21
				// gives 1, 22–25 gives 2, 26–29 gives 3, 30–33 gives 4, and anything else,
				// including under 17, gives 5.
				Integer age = yr - year;
				// Example: someone born on day 20 of month 8, checked on day 10 of month 8, is in
				// the same month with a later day. The birthday is still ahead, so the year
				// difference drops by one.
				if (month > now.get(Calendar.MONTH) + 1 || (month == now.get(Calendar.MONTH) + 1 && day > now.get(Calendar.DAY_OF_MONTH)))
					age--;
				switch (age){
				case 17:
				case 18:
				case 19:
				case 20:
				case 21: ageGroup = 1;
				break;
				case 22:
				case 23:
				case 24:
				case 25:  ageGroup = 2;
				break;
				case 26:
				case 27:
				case 28:
				case 29: ageGroup = 3;
				break;
				case 30:
				case 31:
				case 32:
				case 33: ageGroup = 4;
				break;
				default: ageGroup = 5;
				break;
				}
				// The height label is mapped to a number and parsed. Below 152 gives group 1; 152,
				// 155, 158 and 160 give 2; 163, 165, 168 and 170 give 3; 173, 175, 178 and 180
				// give 4. Any other value gives 5, including one that falls between listed values:
				// 165 gives 3, but 161 gives 5.
				Integer ht = Integer.parseInt(Config.HEIGHT.get(String.valueOf(inputHeight.getSelectedItem())));
				String height = String.valueOf(ht);
				Integer heightGroup = 0;
				if (ht < 152) heightGroup = 1;
				else {
					switch (ht) {
				case 152: 
				case 155:
				case 158: 
				case 160: heightGroup = 2;
				break;
				case 163:
				case 165:
				case 168:
				case 170: heightGroup = 3;
				break;
				case 173: 
				case 175:
				case 178: 
				case 180: heightGroup = 4;
				break;
				default: heightGroup = 5;
				break;
				}
				}

				// Each spinner's visible label is turned into the code the server stores, through
				// its own Config table.
				String religion = Config.RELIGION.get(String.valueOf(inputReligion.getSelectedItem()));
				String caste = Config.CASTE.get(String.valueOf(inputCaste.getSelectedItem()));

				String city = Config.CITY.get(String.valueOf(inputCity.getSelectedItem()));
				String education = Config.EDUCATION.get(String.valueOf(inputEducation.getSelectedItem()));
				String profession = Config.PROFESSION.get(String.valueOf(inputProfession.getSelectedItem()));
				String income = Config.INCOME.get(String.valueOf(inputIncome.getSelectedItem()));
				String diet = Config.DIET.get(String.valueOf(inputDiet.getSelectedItem()));
				String gender = Config.GENDER.get(String.valueOf(inputGender.getText()));
				// Sent as typed, or as prefilled and locked from the extras.
				String matrimonyid = String.valueOf(inputMatrimonyid.getText());
				Map<String, String> params = new HashMap<String, String>();
				// Posting params to register url
				params.put("tag", "update");
				params.put("name", name);
				params.put("gotra", gotra);
				params.put("about", about);
				params.put("gender", gender);
				params.put("religion", religion);
				params.put("caste",caste);
				params.put("email", email);
				params.put("contact", contact);
				params.put("dob", dob);
				params.put("agegroup", ageGroup.toString());
				params.put("height", height);
				params.put("heightgroup", heightGroup.toString());
				params.put("education", education);
				params.put("profession",profession);
				params.put("income", income);
				params.put("diet",diet);
				params.put("city",city);
				params.put("matrimonyid", matrimonyid);
				
				// Validation checks the name first, then the caste. The request is sent only when
				// the name is non-empty and the caste code differs from the DOESNOTMATTER code;
				// otherwise a hint is shown and nothing is posted.
				if (!name.equals("")) {
					if (!caste.equals(Config.DOESNOTMATTER))
					{
				
				CustomJsonObject registerReq = new CustomJsonObject(Method.POST,Config.URL,params,
						null,new Response.Listener<JSONObject>() {
				@Override
				public	void onResponse(JSONObject response) {
						
						try {
							// The message field is cleared as soon as the reply carries a success
							// value, before that value is checked.
							if (response.getString(KEY_SUCCESS) != null) {
								registerErrorMsg.setText("");
								String res = response.getString(KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									
									// The dashboard extras come from the user object in the reply,
									// not from the form. A missing key throws JSONException and
									// shows the generic message instead.
									JSONObject json_user = response.getJSONObject("user");
									Intent dashboard = new Intent(getApplicationContext(),
										DashboardActivity.class);
									dashboard.putExtra("imageid", json_user.getString(Config.KEY_ID));
									dashboard.putExtra(Config.KEY_GENDER, json_user.getString(Config.KEY_GENDER));
									dashboard.putExtra(Config.KEY_RELIGION, json_user.getString(Config.KEY_RELIGION));
									dashboard.putExtra(Config.KEY_CASTE, json_user.getString(Config.KEY_CASTE));
									dashboard.putExtra(Config.KEY_AGEGROUP, json_user.getString(Config.KEY_AGEGROUP));
									dashboard.putExtra(Config.KEY_HEIGHTGROUP, json_user.getString(Config.KEY_HEIGHTGROUP));
									dashboard.putExtra(Config.KEY_CITY, json_user.getString(Config.KEY_CITY));
									dashboard.putExtra(Config.KEY_PROFESSION, json_user.getString(Config.KEY_PROFESSION));
									dashboard.putExtra(Config.KEY_CONTACT, json_user.getString(Config.KEY_CONTACT));
									dashboard.putExtra(Config.KEY_NAME, json_user.getString(Config.KEY_NAME));
									dashboard.putExtra(Config.KEY_EMAIL, json_user.getString(Config.KEY_EMAIL));
									dashboard.putExtra(Config.KEY_MATRIMONYID, json_user.getString(Config.KEY_MATRIMONYID));
									dashboard.putExtra(Config.KEY_DIET, json_user.getString(Config.KEY_DIET));
									dashboard.putExtra(Config.KEY_INCOME, json_user.getString(Config.KEY_INCOME));
									dashboard.putExtra(Config.KEY_EDUCATION, json_user.getString(Config.KEY_EDUCATION));
									dashboard.putExtra(Config.KEY_HEIGHT, json_user.getString(Config.KEY_HEIGHT));
									dashboard.putExtra(Config.KEY_GOTRA, json_user.getString(Config.KEY_GOTRA));
									dashboard.putExtra(Config.KEY_ABOUT, json_user.getString(Config.KEY_ABOUT));
									dashboard.putExtra(Config.KEY_DOB, json_user.getString(Config.KEY_DOB));
									// CLEAR_TOP, together with finish() below, drops this form, so
									// pressing back on the dashboard does not reopen it.
									dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(dashboard);
									// Close Registration Screen
									finish();
								} else {
									// Error in registration
									registerErrorMsg.setText(response.getString(KEY_ERROR_MSG));
								}
							}
						} catch (JSONException e) {e.printStackTrace(); registerErrorMsg.setText("Something went wrong. Please try again.");}
						
				}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// The form keeps its values after a network failure, so the user can
						// submit again.
						registerErrorMsg.setText("Something went wrong. Please try again.");
					}
				});
				
				AppController.getInstance().addToRequestQueue(registerReq);
			}
			else {
				registerErrorMsg.setText("Please select your caste.");
			}
				}
				else {
					// The local gender already holds a code here. It is turned back into its label
					// and lower-cased so the hint names the gender.
					gender = Config.GENDER.get(gender).toLowerCase();
					registerErrorMsg.setText("Please enter name of the "+	gender+".");
				}
						}
				
			
		});

		// Link to Signup Screen
		btnLinkToSignup.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Opens the signup screen and finishes this one, so any unsent input is dropped.
				Intent i = new Intent(getApplicationContext(),SignupActivity.class);
				startActivity(i);
				// Close Registration View
				finish();
			}
		});

	}
	
}
