package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VerifyActivityTest extends ServerFixture {

    private static VerifyActivity verify() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)
                .putExtra(Config.KEY_MATRIMONYID, "7").putExtra(Config.KEY_NAME, "Asha")
                .putExtra(Config.KEY_EMAIL, "asha@mail.example").putExtra(Config.KEY_CONTACT, "9876543210")
                .putExtra(Config.KEY_GENDER, "0").putExtra(Config.KEY_OTP, "482913");
        return Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
    }

    private static EditText otp(VerifyActivity verify) {
        return (EditText) verify.findViewById(R.id.verifyOTP);
    }

    @Test
    public void rightOtpOpensRegisterWithTheFields() {
        VerifyActivity verify = verify();
        otp(verify).setText("482913");
        verify.findViewById(R.id.btnVerify).performClick();
        Intent register = shadowOf(verify).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("7", register.getStringExtra(Config.KEY_MATRIMONYID));
        assertEquals("Asha", register.getStringExtra(Config.KEY_NAME));
        assertEquals("asha@mail.example", register.getStringExtra(Config.KEY_EMAIL));
        assertEquals("9876543210", register.getStringExtra(Config.KEY_CONTACT));
        assertEquals("0", register.getStringExtra(Config.KEY_GENDER));
    }

    @Test
    public void wrongOtpShowsItsMessage() {
        VerifyActivity verify = verify();
        otp(verify).setText("111111");
        verify.findViewById(R.id.btnVerify).performClick();
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals("Please enter OTP received via SMS.",
                ((TextView) verify.findViewById(R.id.register_error)).getText().toString());
    }

    @Test
    public void smsFromTheAppsSenderFillsTheOtp() {
        VerifyActivity verify = verify();
        sms("ADSALE", "Your code: 999999 sale");
        assertEquals("", otp(verify).getText().toString());
        sms("JVNSGN", "Your OTP is: 482913 for signup");
        assertEquals("482913", otp(verify).getText().toString());
    }

    @Test
    public void linkReturnsToSignup() {
        VerifyActivity verify = verify();
        verify.findViewById(R.id.btnLinkToLoginScreen).performClick();
        assertEquals(SignupActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    /** Broadcasts an incoming SMS as a GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private static void sms(String sender, String text) {
        byte[] address = pack(sender);
        byte[] body = pack(text);
        byte[] pdu = new byte[4 + address.length + 10 + body.length];
        int i = 0;
        pdu[i++] = 0x00; // no service centre
        pdu[i++] = 0x04; // SMS-DELIVER
        pdu[i++] = (byte) (address.length * 2);
        pdu[i++] = (byte) 0xD0; // alphanumeric address
        System.arraycopy(address, 0, pdu, i, address.length);
        i += address.length;
        byte[] rest = {0x00, 0x00, 0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00, (byte) text.length()};
        System.arraycopy(rest, 0, pdu, i, rest.length);
        System.arraycopy(body, 0, pdu, i + rest.length, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GSM 7-bit packing, for text whose characters are the same in GSM's alphabet as in ASCII. */
    private static byte[] pack(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
