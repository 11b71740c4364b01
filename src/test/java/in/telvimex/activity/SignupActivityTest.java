package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignupActivityTest extends ServerFixture {

    private SignupActivity fill(String name, String contact, int gender) {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.signupName)).setText(name);
        ((EditText) signup.findViewById(R.id.signupEmail)).setText("asha@mail.example");
        ((EditText) signup.findViewById(R.id.signupContact)).setText(contact);
        ((Spinner) signup.findViewById(R.id.signupGender)).setSelection(gender);
        signup.findViewById(R.id.btnSignup).performClick();
        return signup;
    }

    private static String error(SignupActivity signup) {
        return ((TextView) signup.findViewById(R.id.signup_error)).getText().toString();
    }

    @Test
    public void signupOpensVerifyWithServersUserAndOtp() throws Exception {
        member("Ravi", "1", "9000000001");
        Intent verify = next(fill("Asha", "9876543210", 1));
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("2", verify.getStringExtra(Config.KEY_MATRIMONYID));
        assertEquals("Asha", verify.getStringExtra(Config.KEY_NAME));
        assertEquals("9876543210", verify.getStringExtra(Config.KEY_CONTACT));
        assertEquals("0", verify.getStringExtra(Config.KEY_GENDER));
        assertTrue(verify.getStringExtra(Config.KEY_OTP).matches("[1-9][0-9]{5}"));
    }

    @Test
    public void signupOfAnActiveContactShowsServersError() throws Exception {
        member("Asha", "0", "9876543210");
        SignupActivity signup = fill("Asha", "9876543210", 1);
        await(() -> !error(signup).isEmpty());
        assertEquals("This mobile number is already registered.", error(signup));
    }

    @Test
    public void checksNameNumberAndGenderBeforeSending() {
        assertEquals("Please enter the name of bride/ groom", error(fill("", "9876543210", 1)));
        assertEquals("Please enter 10 digit mobile number.", error(fill("Asha", "98765", 1)));
        assertEquals("Please select your gender.", error(fill("Asha", "9876543210", 0)));
    }

    @Test
    public void mobileNumberIsTenDigitsWithOptionalSeparators() {
        assertTrue(SignupActivity.isPhoneNumberValid("9876543210"));
        assertTrue(SignupActivity.isPhoneNumberValid("(987) 654-3210"));
        assertTrue(SignupActivity.isPhoneNumberValid("987 654 3210"));
        assertFalse(SignupActivity.isPhoneNumberValid("98765432101"));
        assertFalse(SignupActivity.isPhoneNumberValid("98765-43210"));
        assertFalse(SignupActivity.isPhoneNumberValid("98765abcde"));
    }
}
