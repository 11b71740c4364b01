/*
 * Shows the profile edit form, filled in from the launching Intent's extras, and sends either
 * edits or a deactivation request to Config.URL through the shared request queue. When filling the
 * form, stored codes are turned into spinner labels through the Config maps. On update, labels are
 * turned back into codes, the date of birth becomes an age group and the height becomes a height
 * group. The update is sent only if the caste differs from Config.DOESNOTMATTER. A successful
 * update opens DashboardActivity with the server's user record, and a successful deactivation
 * returns to SignupActivity. Contact, gender and matrimony id are shown but cannot be typed into.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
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

public class UpdateActivity extends Activity {

    EditText inputName;
    EditText inputEmail;
    EditText inputContact;
    /**
     * Gender is shown as text rather than as a spinner. It holds the label mapped from the extra
     * and is mapped back to a code on submit.
     */
    EditText inputGender;
    EditText inputMatrimonyid;
    
    
    /**
     * When the form is submitted, each spinner's selected label is turned into a server code by
     * the matching Config map.
     */
    Spinner inputCaste;
    Spinner inputReligion;
    Spinner inputHeight;
    Spinner inputCity;
    Spinner inputEducation;
    Spinner inputProfession;
    Spinner inputIncome;
    Spinner inputDiet;
    
    DatePicker inputDOB;
    EditText inputGotra;
    EditText inputAbout;
    
    Button btnUpdate;
    Button btnDeactivate;
    
    TextView updateErrorMsg;

    /**
     * These are the JSON keys read from each reply: the flag is parsed as an integer, and the
     * message is shown when an update is refused.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";

    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        
        // Religion gets no adapter in this method. Its adapter is read back from the spinner
        // during the pre-fill below.
        inputReligion = findViewById(R.id.updateReligion);
        inputCaste = findViewById(R.id.updateCaste);
        // The caste adapter is kept in a local variable so the pre-fill can look up the position
        // of a label in it.
        ArrayAdapter<CharSequence> adapterCaste = ArrayAdapter.createFromResource(this,R.array.caste_arrays, android.R.layout.simple_spinner_item);
        adapterCaste.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputCaste.setAdapter(adapterCaste);
        
        
        inputName = findViewById(R.id.updateName);
        inputGotra = findViewById(R.id.updateGotra);
        inputAbout = findViewById(R.id.updateAbout);
        inputMatrimonyid = findViewById(R.id.updateActivationCode);
        inputEmail = findViewById(R.id.updateEmail);
        inputContact = findViewById(R.id.updateContact);
        inputGender = findViewById(R.id.updateGender);
        inputHeight = findViewById(R.id.updateHeight);
        inputCity = findViewById(R.id.updateCity);
        inputEducation = findViewById(R.id.updateEducation);
        inputProfession = findViewById(R.id.updateProfession);
        inputIncome = findViewById(R.id.updateIncome);
        inputDiet = findViewById(R.id.updateDiet);
        inputDOB = findViewById(R.id.updateDOB);
        
        
        // Every adapter is attached before any selection is set, because setSelection works by
        // index into the adapter's items.
        ArrayAdapter<CharSequence> adapterHeight = ArrayAdapter.createFromResource(this,R.array.height_arrays, android.R.layout.simple_spinner_item);
        adapterHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputHeight.setAdapter(adapterHeight);
        ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(this,R.array.cityinput_arrays, android.R.layout.simple_spinner_item);
        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputCity.setAdapter(adapterCity);
        ArrayAdapter<CharSequence> adapterEducation = ArrayAdapter.createFromResource(this,R.array.education_arrays, android.R.layout.simple_spinner_item);
        adapterEducation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputEducation.setAdapter(adapterEducation);
        ArrayAdapter<CharSequence> adapterProfession = ArrayAdapter.createFromResource(this,R.array.professioninput_arrays, android.R.layout.simple_spinner_item);
        adapterProfession.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputProfession.setAdapter(adapterProfession);
        ArrayAdapter<CharSequence> adapterIncome = ArrayAdapter.createFromResource(this,R.array.income_arrays, android.R.layout.simple_spinner_item);
        adapterIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputIncome.setAdapter(adapterIncome);
        ArrayAdapter<CharSequence> adapterDiet = ArrayAdapter.createFromResource(this,R.array.diet_arrays, android.R.layout.simple_spinner_item);
        adapterDiet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputDiet.setAdapter(adapterDiet);
        
        // Without extras the text fields stay empty and the spinners keep their default selection.
        // Both buttons are still wired below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	inputName.setText(extras.getString("name"));
		inputEmail.setText(extras.getString("email"));
		inputContact.setText(extras.getString("contact"));
		// Removing the key listener keeps the text visible but stops typing. Deactivation later
		// reads this contact field.
		inputContact.setKeyListener(null);
		// The GENDER map is looked up here with the extra value, and on submit with this field's
		// text.
		inputGender.setText(Config.GENDER.get(extras.getString("gender")));
		inputGender.setKeyListener(null);
            	inputMatrimonyid.setText(extras.getString("matrimonyid"));
            	inputMatrimonyid.setKeyListener(null);
            	
            	// Each pre-fill maps the stored code to its label through a Config map and then
            	// finds that label's index in the adapter. getPosition returns -1 when the label
            	// is not among the items.
            	int selectionPosition= adapterDiet.getPosition(Config.DIET.get(extras.getString("diet")));
            	inputDiet.setSelection(selectionPosition);
            	// The religion adapter is taken from the spinner itself, so this cast requires it
            	// to be an ArrayAdapter of CharSequence.
            	selectionPosition= ((ArrayAdapter<CharSequence>) inputReligion.getAdapter()).getPosition(Config.RELIGION.get(extras.getString("religion")));
            	inputReligion.setSelection(selectionPosition);
            	selectionPosition= adapterCaste.getPosition(Config.CASTE.get(extras.getString("caste")));
            	inputCaste.setSelection(selectionPosition);
            	selectionPosition= adapterProfession.getPosition(Config.PROFESSION.get(extras.getString("profession")));
            	inputProfession.setSelection(selectionPosition);
            	selectionPosition= adapterIncome.getPosition(Config.INCOME.get(extras.getString("income")));
            	inputIncome.setSelection(selectionPosition);
            	selectionPosition= adapterEducation.getPosition(Config.EDUCATION.get(extras.getString("education")));
            	inputEducation.setSelection(selectionPosition);
            	selectionPosition= adapterCity.getPosition(Config.CITY.get(extras.getString("city")));
            	inputCity.setSelection(selectionPosition);
            	selectionPosition= adapterHeight.getPosition(Config.HEIGHT.get(extras.getString("height")));
            	inputHeight.setSelection(selectionPosition);
            	
            	inputGotra.setText(extras.getString("gotra"));
            	inputAbout.setText(extras.getString("about"));
            	
            	// The date of birth is expected as year-month-day followed by a time. Splitting on
            	// "-" leaves the time in the third part, which is then split on a space to keep
            	// only the day. For example, the parts "07" and "04 00:00:00" give month 6 and day
            	// 4.
            	String dob = extras.getString("dob");
            	if(dob!=null) {
	            	String[] dateParts = dob.split("-");
	            	// A string with fewer than three parts leaves the picker on its current date.
	            	if(dateParts.length > 2) {
	            		int year = Integer.parseInt(dateParts[0]);
	            		// DatePicker months count from 0, so one is subtracted here and added back
	            		// in the click handler.
	            		int month = Integer.parseInt(dateParts[1])-1;
	            		int day = Integer.parseInt(dateParts[2].split(" ")[0]);
	            		inputDOB.updateDate(year, month, day);
	            	}
	            }

		
        } 
        
        
        btnUpdate = findViewById(R.id.btnUpdate);
        btnDeactivate = findViewById(R.id.btnLinkToSignupScreen);
        updateErrorMsg = findViewById(R.id.update_error);
        
        // Update Button Click event
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String name = inputName.getText().toString();
                String email = inputEmail.getText().toString();
                String contact = inputContact.getText().toString();
                String gotra = inputGotra.getText().toString();
    			String about = inputAbout.getText().toString();
                Integer day = inputDOB.getDayOfMonth();
                // getMonth is zero-based, so adding one gives the calendar month that is sent and
                // compared below.
                Integer month = inputDOB.getMonth()+1;
                Integer year = inputDOB.getYear();
                // The parts are not zero-padded, so month 7 and day 4 give "-7-4", and the time is
                // always midnight.
                String dob = year+"-"+month+"-"+day +" 00:00:00";
                Calendar now = Calendar.getInstance();
                Integer yr = now.get(Calendar.YEAR);
                // The age starts as the difference in years and drops by one if this year's
                // birthday is still ahead. For example, birth month 8 day 15, with current month 3
                // and a year difference of 24, gives age 23.
                Integer age = yr - year;
                // a birthday still to come this year takes a year off
                if (month > now.get(Calendar.MONTH) + 1 || (month == now.get(Calendar.MONTH) + 1 && day > now.get(Calendar.DAY_OF_MONTH)))
                	age--;
                Integer ageGroup = 0;
                // Ages 17 to 21 map to group 1, 22 to 25 to group 2, 26 to 29 to group 3 and 30 to
                // 33 to group 4. Every other age, including those under 17, maps to group 5, so
                // age 23 gives group 2.
                switch(age) {
                	case 17:
			case 18:
			case 19:
			case 20:
			case 21:	ageGroup = 1;
					break;
                	case 22:
			case 23:
			case 24:
			case 25:	ageGroup = 2;
					break;
			case 26:
			case 27:
			case 28:
			case 29: 	ageGroup = 3;
			     		break;
			case 30:
			case 31:
			case 32:
			case 33:	ageGroup = 4;
					break;
			default:ageGroup = 5;
				break;
		}
                
                // The height label is mapped to a string and parsed as an integer. The HEIGHT map
                // must therefore return a digit string for the selected item, otherwise parseInt
                // throws.
                Integer ht = Integer.parseInt(Config.HEIGHT.get(String.valueOf(inputHeight.getSelectedItem())));
                String height = String.valueOf(ht);
                Integer heightGroup = 0;
                // Below 152 is group 1. At 152 or above, only the exact values listed reach groups
                // 2 to 4, and any other value falls to group 5, so 165 gives group 3 while 181
                // gives group 5.
                if(ht<152)	heightGroup = 1;
                else
                {
                switch(ht) {
                	case 152:
			case 155:
			case 158:
			case 160:
				heightGroup = 2;
				break;
			case 163:
			case 165:
			case 168:
			case 170:
				heightGroup = 3;
				break;
			case 173:
			case 175:
			case 178:
			case 180:
				heightGroup = 4;
				break;
			default:heightGroup = 5;
				break;
                }
                }
                String religion = Config.RELIGION.get(String.valueOf(inputReligion.getSelectedItem()));
                String caste = Config.CASTE.get(String.valueOf(inputCaste.getSelectedItem()));
                String city = Config.CITY.get(String.valueOf(inputCity.getSelectedItem()));
                String education = Config.EDUCATION.get(String.valueOf(inputEducation.getSelectedItem()));
                String profession = Config.PROFESSION.get(String.valueOf(inputProfession.getSelectedItem()));
                String income = Config.INCOME.get(String.valueOf(inputIncome.getSelectedItem()));
                String diet = Config.DIET.get(String.valueOf(inputDiet.getSelectedItem()));
                // Gender is read from the text field, which cannot be typed into. It is therefore
                // the label set during pre-fill, mapped back to a code.
                String gender = Config.GENDER.get(String.valueOf(inputGender.getText()));
                // The matrimony id field also has no key listener, so the value sent is the one
                // shown from the extras.
                String matrimonyid = String.valueOf(inputMatrimonyid.getText());
                
                
            	// The parameter map is filled before the caste check, and it is dropped without
            	// being sent if that check fails.
            	final Map<String, String> params = new HashMap<String,String>();
	        params.put("tag", "update");
                params.put("name", name);
                params.put("gotra", gotra);
                params.put("about", about);
                params.put("gender", gender);
                params.put("religion", religion);
                params.put("caste", caste);
                params.put("email", email);
                params.put("contact", contact);
                params.put("dob",dob);
                params.put("agegroup",ageGroup.toString());
                params.put("height",height);
                params.put("heightgroup",heightGroup.toString());
                params.put("education", education);
                params.put("profession", profession);
                params.put("income",income);
                params.put("diet",diet);
                params.put("city",city);
                params.put("matrimonyid",matrimonyid);
                               
                // The caste is the only field validated before sending. Calling equals on it
                // requires the CASTE map to return a value for the selected label.
                if(!caste.equals(Config.DOESNOTMATTER)) {   		        
                    
                    //creating request
                    CustomJsonObject updateReq = new CustomJsonObject(Request.Method.POST,
				        Config.URL, params, null,
		        		new Response.Listener<JSONObject>() {
                		@Override
				public void onResponse(JSONObject response) {
					try {
						// A missing success key throws JSONException and shows the generic
						// message. A present flag clears any earlier error text.
						String res = response.getString(KEY_SUCCESS);
                                    if (res != null) {
                                    	updateErrorMsg.setText("");
                                        int success = Integer.parseInt(res);
                                        // Check the success flag in json
                                        if (success == 1) {
                                            // profile successfully updated

                                            JSONObject json_user = response.getJSONObject("user");

                                            // The dashboard extras come entirely from the server's
                                            // user object, and the id is passed under the name
                                            // imageid. Any missing field throws JSONException,
                                            // which shows the generic message instead of
                                            // navigating.
                                            Intent dashboard = new Intent(getApplicationContext(),
                                            		DashboardActivity.class);
                                            dashboard.putExtra("imageid", json_user.getString(Config.KEY_ID));
						    dashboard.putExtra(Config.KEY_GENDER, json_user.getString(Config.KEY_GENDER));
						    dashboard.putExtra(Config.KEY_RELIGION, json_user.getString(Config.KEY_RELIGION));
						    dashboard.putExtra(Config.KEY_CASTE,  json_user.getString(Config.KEY_CASTE));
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
                                           // If DashboardActivity is already in the task,
                                           // CLEAR_TOP removes the activities above it. The finish
                                           // call below then closes this form.
                                           dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(dashboard);
                                            // Close Update Screen
                                            finish();
                                        } else {
                                            // Error in update
                                			updateErrorMsg.setText(response.getString(KEY_ERROR_MSG));
                                        }
                                    }
				} catch (JSONException e) {
						e.printStackTrace();
						updateErrorMsg.setText("Something went wrong. Please try again.");
				}
         
		        }
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 error.printStackTrace();
						 updateErrorMsg.setText("Something went wrong. Please try again.");
					}
				});
		
		// Queuing returns at once, and the reply is handled by whichever listener above Volley
		// calls.
		AppController.getInstance().addToRequestQueue(updateReq);

                } else{
                    updateErrorMsg.setText("Please select your caste.");
                }
            }
        });

        // Deactivate the profile and go back to the signup screen
        btnDeactivate.setOnClickListener(new View.OnClickListener() {
            // Deactivation sends only the tag and the contact number, read from the field that
            // cannot be typed into. No confirmation is asked before sending.
            public void onClick(View view) {
            	final Map<String, String> params = new HashMap<String,String>();
                    params.put("tag", "deactivate");
                    params.put("contact", inputContact.getText().toString());

                    //creating request
                    CustomJsonObject deactivateReq = new CustomJsonObject(Request.Method.POST,
                            Config.URL, params, null,
                            new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String res = response.getString(KEY_SUCCESS);
                                // Only a success flag of 1 changes anything. Any other flag leaves
                                // the screen as it is and shows no message, unlike an update
                                // reply.
                                if (res != null) {
                                    int success = Integer.parseInt(res);
                                    // Check the success flag in json
                                    if (success == 1) {
                                        // profile successfully deactivated

                                        JSONObject json_user = response.getJSONObject("user");
                                        String uid = json_user.getString(Config.KEY_ID);

                                        Intent signout = new Intent(getApplicationContext(),
                                                SignupActivity.class);
                                        // With CLEAR_TOP, the screens above an existing
                                        // SignupActivity are dropped. SignupActivity's onCreate
                                        // then runs and sets firstrun to true when it is missing
                                        // or false.
                                        signout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(signout);
                                        // Close Update Screen
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                updateErrorMsg.setText("Something went wrong. Please try again.");
                            }

                        }
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 error.printStackTrace();
						 updateErrorMsg.setText("Something went wrong. Please try again.");
					}
				});
		
		// A network or server failure reaches the error listener above, which shows the generic
		// message in the update error field.
		AppController.getInstance().addToRequestQueue(deactivateReq);
            }
        });
    }
   
}
