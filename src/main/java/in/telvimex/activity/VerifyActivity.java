/*
 * Checks a one-time code, typed by the user or filled in from an incoming SMS, against the code
 * passed in the launching intent, and on a match opens RegisterActivity with the carried profile
 * values. onCreate reads the extras, wires the views, registers the static SmsReceiver and
 * installs two click handlers, and onDestroy unregisters the receiver. The receiver reaches the
 * screen only through the static inputOTP field, so that field must be assigned before any SMS
 * broadcast can arrive. A mismatched code keeps the user on this screen with an error message.
 */
package in.telvimex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.telvimex.app.Config;
import in.telvimex.app.R;

/**
 * Verifies the OTP sent via SMS (the OTP field is auto filled from incoming messages)
 * and, once verified, forwards to RegisterActivity.class with the known fields pre-filled.
 */
public class VerifyActivity extends Activity {

    private static final String TAG = VerifyActivity.class.getSimpleName();
    Button btnVerify;
    Button btnLinkToSignup;
    /**
     * Static so that the static SmsReceiver can write the extracted code into it; each onCreate
     * points it at that instance's view.
     */
    static EditText inputOTP;
    /**
     * Expected code taken from the launching intent; it stays null when no extras were passed, and
     * then no input can ever match.
     */
    String activationCode;
    String inputActivationCode;
    String matrimonyid;
    String name;
    String email;
    String contact;
    String gender;
    TextView registerErrorMsg;
    BroadcastReceiver broadCastReceiver=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        // get received intent values here.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            name = intentBundle.getString(Config.KEY_NAME);
            email = intentBundle.getString(Config.KEY_EMAIL);
            contact = intentBundle.getString(Config.KEY_CONTACT);
            // Gender is stored after translation through Config.GENDER, and the click handler
            // passes it through Config.GENDER.get again when forwarding it.
            gender = Config.GENDER.get(intentBundle.getString(Config.KEY_GENDER));
            matrimonyid = intentBundle.getString(Config.KEY_MATRIMONYID);
            activationCode = intentBundle.getString(Config.KEY_OTP);
        }

        // UI initialization below.
        btnVerify = findViewById(R.id.btnVerify);
        btnLinkToSignup = findViewById(R.id.btnLinkToLoginScreen);
        registerErrorMsg = findViewById(R.id.register_error);
        // Must be looked up before the receiver is registered below, because onReceive writes into
        // this field.
        inputOTP = findViewById(R.id.verifyOTP);

        // CODE FOR OTP MESSAGE READING
        broadCastReceiver = new SmsReceiver();
        // Listens for the system SMS-received broadcast for as long as this activity lives; the
        // matching unregisterReceiver call is in onDestroy.
        registerReceiver(broadCastReceiver,new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // Event handler code here
        // if pressed Verify new activity will start unless not verified.
        btnVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                inputActivationCode = inputOTP.getText().toString();

                // Exact, case-sensitive string comparison, so an empty field or extra whitespace
                // fails and falls through to the error message.
                if (inputActivationCode.equals(activationCode)) {
                    // redirect to registerActivity.java
                    Intent registerIntent = new Intent(getApplicationContext(),
                            RegisterActivity.class);
                    // put values to intent for pre fill fields during registration.
                    registerIntent.putExtra(Config.KEY_MATRIMONYID, matrimonyid);
                    registerIntent.putExtra(Config.KEY_NAME, name);
                    registerIntent.putExtra(Config.KEY_EMAIL, email);
                    registerIntent.putExtra(Config.KEY_CONTACT, contact);
                    registerIntent.putExtra(Config.KEY_GENDER, Config.GENDER.get(gender));

                    // finish below removes this screen from the back stack, and CLEAR_TOP drops
                    // any activities above an existing RegisterActivity instance.
                    registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(registerIntent);
                    finish();

                } else {
                    // Prompting user to provide OTP.
                    registerErrorMsg.setText("Please enter OTP received via SMS.");
                }
            }
        });

        // Event handler code here for link hit to signUpActivity
        btnLinkToSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        //unregister broadcast receiver.
        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
        }
        super.onDestroy();
    }

    /**
     * THIS CLASS TAKES CARE OF SMS RECEIVING AND RETRIEVING I.E OTP VERIFICATION
     */
    public static class SmsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data  = intent.getExtras();

            try {
                if (data != null) {

                    Object[] pdus = (Object[]) data.get("pdus");

                    // Each PDU is handled in turn, so a multi-part message yields one SmsMessage
                    // per PDU and each accepted part overwrites the OTP field.
                    for(int i=0;i<pdus.length;i++){
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[i]);

                        String sender = smsMessage.getDisplayOriginatingAddress();
                        //You must check here if the sender is your provider and not another one with same text.

                        String messageBody = smsMessage.getDisplayMessageBody();
                        Log.e(TAG, "Received SMS, Sender: " + sender);
                        // only accept messages from the app's SMS sender.
                        if(!sender.toLowerCase().contains(Config.SMS_ORIGIN.toLowerCase())){
                            return;
                        }

                        String code = getVerificationCode(messageBody);
                        Log.e(TAG, "OTP received.");
                        inputOTP.setText(code);
                    }
                }

            } catch (Exception e) {
                // Catches everything thrown above, such as a missing pdus extra or a body too
                // short for the six-character cut, and the OTP field is left as it was.
                Log.e(TAG, "Exception: "+e.getMessage());
            }
        }

        /**
         * Getting the OTP from sms message body
         * ':' is the separator of OTP from the message; the OTP is the 6 characters
         * starting two positions after it.
         */
        private String getVerificationCode(String message) {
            String code = null;
            int index = message.indexOf(Config.OTP_DELIMITER);

            // Without the delimiter the method returns null, which onReceive passes straight to
            // setText.
            if (index != -1) {
                // Example: a delimiter at index 10 gives start 12 and the characters at indexes 12
                // to 17; a body shorter than 18 characters makes substring throw, and onReceive
                // catches that.
                int start = index + 2;
                int length = 6;
                code = message.substring(start, start + length);
                return code;
            }

            return code;
        }
    }
}
