/*
 * Tests the register form against the per-test server. Each form is opened as VerifyActivity would
 * open it, for a member already signed up on the server. Spinners and the date picker are filled
 * in, and the register button is tapped. Then the test waits for the dashboard intent and checks
 * the codes, age group and height group that were sent. Validation errors must keep any request
 * from reaching the server, while a refusal from the server must show the server's own error text.
 */
package in.telvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends ServerFixture {

    /**
     * Birth years are computed from the current year, so a member born on 1 January of YEAR - n
     * turns n this year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** The register form as VerifyActivity opens it for that matrimonyid. */
    private static RegisterActivity register(String matrimonyid) {
        // Intent fields for a bride ("0") with the given matrimonyid; the form starts from these
        // values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(Config.KEY_MATRIMONYID, matrimonyid).putExtra(Config.KEY_NAME, "Asha")
                .putExtra(Config.KEY_EMAIL, "asha@mail.example").putExtra(Config.KEY_CONTACT, "9876543210")
                .putExtra(Config.KEY_GENDER, "0");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup, so the form is settled before the
        // test changes any spinner.
        shadowOf(Looper.getMainLooper()).idle();
        return register;
    }

    /** Submits the form with a birthday on 1 January of that year and that height; returns the dashboard's intent. */
    private static Intent submit(RegisterActivity register, int birthYear, String height) {
        ((DatePicker) register.findViewById(R.id.registerDOB)).updateDate(birthYear, 0, 1);
        select(register, R.id.registerHeight, height);
        register.findViewById(R.id.btnRegister).performClick();
        // The register request is asynchronous, so next() waits until the dashboard intent
        // appears.
        return next(register);
    }

    private static String error(RegisterActivity register) {
        return ((TextView) register.findViewById(R.id.register_error)).getText().toString();
    }

    @Test
    public void registerPostsTheChosenCodesAndOpensDashboard() throws Exception {
        // signup creates the member on the server and returns its new matrimonyid, so the update
        // can find that member.
        RegisterActivity register = register(signup("Asha", "0", "9876543210"));
        assertEquals("Bride", ((EditText) register.findViewById(R.id.registerGender)).getText().toString());
        select(register, R.id.registerCaste, "Aggarwal");
        // a change of religion reloads the caste list
        select(register, R.id.registerReligion, "Others");
        // Running the looper lets the religion change reload the caste spinner; after that, caste
        // is back at position 0 and must be chosen again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Spinner) register.findViewById(R.id.registerCaste)).getSelectedItemPosition());
        select(register, R.id.registerCaste, "Aggarwal");
        select(register, R.id.registerCity, "Mumbai");
        select(register, R.id.registerEducation, "MBA/PGDM");
        select(register, R.id.registerProfession, "Doctor");
        select(register, R.id.registerIncome, "Rs. 5 - 7.5 Lakh");
        select(register, R.id.registerDiet, "Jain");
        ((EditText) register.findViewById(R.id.registerGotra)).setText("Kashyap");

        // Age 24 and a height of 5' 07 are expected to give age group "2" and height group "3".
        Intent dashboard = submit(register, YEAR - 24, "5' 07");
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("1", dashboard.getStringExtra("imageid"));
        // The label "Others" for religion is sent as code "0".
        assertEquals("0", dashboard.getStringExtra(Config.KEY_RELIGION));
        assertEquals("111007", dashboard.getStringExtra(Config.KEY_CASTE));
        assertEquals("999004", dashboard.getStringExtra(Config.KEY_CITY));
        assertEquals("888025", dashboard.getStringExtra(Config.KEY_EDUCATION));
        assertEquals("777020", dashboard.getStringExtra(Config.KEY_PROFESSION));
        assertEquals("666005", dashboard.getStringExtra(Config.KEY_INCOME));
        assertEquals("555003", dashboard.getStringExtra(Config.KEY_DIET));
        assertEquals("170", dashboard.getStringExtra(Config.KEY_HEIGHT));
        assertEquals("3", dashboard.getStringExtra(Config.KEY_HEIGHTGROUP));
        assertEquals("2", dashboard.getStringExtra(Config.KEY_AGEGROUP));
        // The birth date is sent with a month counted from 1 and not zero-padded: year-1-1 and
        // midnight.
        assertEquals((YEAR - 24) + "-1-1 00:00:00", dashboard.getStringExtra(Config.KEY_DOB));
        assertEquals("Kashyap", dashboard.getStringExtra(Config.KEY_GOTRA));
        // The member's own gender is sent, unlike the flipped value the dashboard later saves.
        assertEquals("0", dashboard.getStringExtra(Config.KEY_GENDER));
    }

    @Test
    public void ageAndHeightGiveTheirGroups() throws Exception {
        String id = signup("Asha", "0", "9876543210");
        // Pairs of age and expected age group: 17 gives 1, 33 gives 4 and 34 gives 5, so the step
        // between groups 4 and 5 falls between 33 and 34.
        int[][] cases = {{17, 1}, {33, 4}, {34, 5}};
        // Height labels with expected groups, checked one for one against the age cases.
        String[][] heights = {{"4' 11", "1"}, {"5' 00", "2"}, {"6' 00", "5"}};
        for (int i = 0; i < cases.length; i++) {
            // Each case uses a fresh form for the same signed-up member.
            RegisterActivity register = register(id);
            // A caste is chosen in every case, because an unchosen caste stops the submission.
            select(register, R.id.registerCaste, "Arora");
            Intent dashboard = submit(register, YEAR - cases[i][0], heights[i][0]);
            assertEquals(String.valueOf(cases[i][1]), dashboard.getStringExtra(Config.KEY_AGEGROUP));
            assertEquals(heights[i][1], dashboard.getStringExtra(Config.KEY_HEIGHTGROUP));
        }
    }

    @Test
    public void emptyNameAndUnchosenCasteSendNothing() throws Exception {
        RegisterActivity register = register(signup("Asha", "0", "9876543210"));
        ((EditText) register.findViewById(R.id.registerName)).setText("");
        select(register, R.id.registerCaste, "Arora");
        register.findViewById(R.id.btnRegister).performClick();
        // With gender "0", the name message speaks of the bride.
        assertEquals("Please enter name of the bride.", error(register));

        ((EditText) register.findViewById(R.id.registerName)).setText("Asha");
        // Choosing "Does not matter" counts as having no caste.
        select(register, R.id.registerCaste, "Does not matter");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please select your caste.", error(register));

        // The pause lets any request that might have been sent reach the server. A "match" for
        // gender "0" then answers with success 0, because no bride ever became active.
        Thread.sleep(300);
        assertEquals(0, post("tag", "match", "gender", "0", "contact", "").getInt("success"));
    }

    @Test
    public void serversRefusalShowsItsError() {
        // The server does not know "99", so the error text shown comes from its answer.
        RegisterActivity register = register("99");
        select(register, R.id.registerCaste, "Arora");
        register.findViewById(R.id.btnRegister).performClick();
        // The refusal comes back asynchronously, so the test waits until the error view has text.
        await(() -> !error(register).isEmpty());
        assertEquals("Unknown matrimony id.", error(register));
    }

    @Test
    public void linkReturnsToSignup() {
        RegisterActivity register = register("1");
        register.findViewById(R.id.btnLinkToLoginScreen).performClick();
        assertEquals(SignupActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
