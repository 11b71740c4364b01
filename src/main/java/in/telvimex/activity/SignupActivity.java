/*
 * Runs the signup form, which collects a name, email, contact number and gender. It checks these
 * fields in order and then posts them to Config.URL through the shared request queue, tagged as
 * signup, along with a random six digit OTP made on the device. Only the first failing check is
 * reported, in signupErrorMsg. When the reply's success flag is 1, the server's user record and
 * the same OTP go to VerifyActivity and this screen closes. Any other reply or a network error
 * leaves the user on the form with a message.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends Activity {

    EditText inputName;
    EditText inputEmail;
    EditText inputContact;
    Spinner inputGender;
    
    Button btnSignup;
    
    TextView signupErrorMsg;

    /**
     * These are the JSON keys read from every server reply: the flag is parsed as an integer, and
     * the message is shown when that flag is not 1.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";

    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The flag is only ever written as true, and only when it is missing or false.
        // StartActivity reads the same key to choose between this screen and search.
        if(!sharedPrefs.getBoolean("firstrun", false)){
	        // Storing data into SharedPreferences
	        SharedPreferences.Editor editor = sharedPrefs.edit();
		
	        editor.putBoolean("firstrun", true);
	        // commit writes synchronously, so the flag is stored before the views are set up.
	        editor.commit();
        }
        
        inputName = findViewById(R.id.signupName);
        inputEmail = findViewById(R.id.signupEmail);
        inputContact = findViewById(R.id.signupContact);
        inputGender = findViewById(R.id.signupGender);
        btnSignup = findViewById(R.id.btnSignup);
        signupErrorMsg = findViewById(R.id.signup_error);
        
        // Signup Button Click event
        btnSignup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String name = inputName.getText().toString();
                String email = inputEmail.getText().toString();
                String contact = inputContact.getText().toString();
                // The spinner label is turned into the code sent to the server. A value of "-1"
                // from this map is treated below as no gender chosen.
                String gender = Config.GENDER.get(String.valueOf(inputGender.getSelectedItem()));
                
                final Map<String, String> params = new HashMap<String,String>();
                
                // The checks run name, then contact, then gender, and the first failure ends the
                // click. Email is never checked and may be sent empty.
                if(!name.equals("")) {
                	if(isPhoneNumberValid(contact)) {
                		if(!gender.equals("-1")) {
                			// the OTP is a random six digit number
                			final int otp = 100000 + new SecureRandom().nextInt(900000);

                			params.put("tag", "signup");
			                params.put("status", "0"); 
			                params.put("name", name);
			                params.put("email", email);
			                params.put("contact", contact);
			                params.put("gender", gender);
        	            		// nextInt(900000) returns 0 to 899999, so the OTP is always
        	            		// between 100000 and 999999. It is final so the response listener
        	            		// can forward the same value that was sent to the server.
        	            		params.put("otp", Integer.toString(otp));
                    			
                    			//creating request
                    			CustomJsonObject signupReq = new CustomJsonObject(Request.Method.POST,
                    				Config.URL, params, null,
                    				new Response.Listener<JSONObject>() {
                			@Override
				        public void onResponse(JSONObject response) {
					        try {
						            // getString throws JSONException when the key is absent, which
						            // goes to the catch below and shows the generic message. A
						            // present flag first clears any earlier error text.
						            String res = response.getString(KEY_SUCCESS);
                                    if (res != null) {
                                        signupErrorMsg.setText("");
                                        int success = Integer.parseInt(res);
                                        // Check the success flag in json
                                        if (success == 1) {
                                            // user successfully registered

                                            JSONObject json_user = response.getJSONObject("user");

					        	    Intent verify = new Intent(getApplicationContext(),
                                                VerifyActivity.class);
                                            // The fields for VerifyActivity come from the server's
                                            // user object, not from the form. A missing field
                                            // throws JSONException, so nothing is launched.
                                            verify.putExtra(Config.KEY_MATRIMONYID, json_user.getString(Config.KEY_MATRIMONYID));
												verify.putExtra(Config.KEY_NAME, json_user.getString(Config.KEY_NAME));
												verify.putExtra(Config.KEY_EMAIL, json_user.getString(Config.KEY_EMAIL));
												verify.putExtra(Config.KEY_CONTACT, json_user.getString(Config.KEY_CONTACT));
												verify.putExtra(Config.KEY_GENDER, json_user.getString(Config.KEY_GENDER));
												// The OTP extra is the value captured before
												// sending, so the next screen holds the same code
												// the server received.
												verify.putExtra(Config.KEY_OTP, Integer.toString(otp));
                                            // Close all views before launching verification
                                            verify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(verify);
                                            
                				    // Close Signup Screen
                    				    finish();
                                        } else {
                                            // Error in registration
                                			signupErrorMsg.setText(response.getString(KEY_ERROR_MSG));
                                        }
                                    }
				        } catch (JSONException e)
                        {
						        e.printStackTrace();
						        signupErrorMsg.setText("Something went wrong. Please try again.");
				        }

        	        }
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 error.printStackTrace();
						 signupErrorMsg.setText("Something went wrong. Please try again.");
					}
				});
		
		
		// A request is queued only after all three checks pass, and its reply arrives later
		// through one of the two listeners above.
		AppController.getInstance().addToRequestQueue(signupReq);
                	    	} else{
                    			signupErrorMsg.setText("Please select your gender.");
                    		}
                    	} else{
                    	    signupErrorMsg.setText("Please enter 10 digit mobile number.");
                    	}
                 } else{
                    signupErrorMsg.setText("Please enter the name of bride/ groom");
                 }
	    }
	});
    }
    
   /**
    * Accepts exactly ten digits in groups of 3, 3 and 4. Brackets may surround the first group,
    * and one dash or space may follow each of the first two groups. For example "(123) 456-7890"
    * and "1234567890" match, while "123.456.7890" and an eleven digit number do not.
    */
   public static boolean isPhoneNumberValid(String phoneNumber)
   {
      boolean isValid = false;
      // Phone number is 10 digits, optionally separated by brackets, dashes or spaces
      String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";
      Pattern pattern = Pattern.compile(expression);
      Matcher matcher = pattern.matcher(phoneNumber);
      if(matcher.matches())
      {
         isValid = true;
      }
      return isValid;
   }
   
}
