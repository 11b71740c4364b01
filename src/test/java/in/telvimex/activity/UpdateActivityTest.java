package in.telvimex.activity;

import static in.telvimex.activity.DashboardActivityTest.dashboardIntent;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import in.telvimex.app.Config;
import in.telvimex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateActivityTest extends ServerFixture {

    /** The update form as the dashboard opens it for that member. */
    private static UpdateActivity update(String id) {
        Intent intent = dashboardIntent(id, "9876543210")
                .setClass(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    private static String error(UpdateActivity update) {
        return ((TextView) update.findViewById(R.id.update_error)).getText().toString();
    }

    @Test
    public void updateStoresTheChangeAndOpensDashboard() throws Exception {
        UpdateActivity update = update(member("Asha", "0", "9876543210"));
        ((EditText) update.findViewById(R.id.updateGotra)).setText("Vashisht");
        select(update, R.id.updateCity, "Pune");
        update.findViewById(R.id.btnUpdate).performClick();
        Intent dashboard = next(update);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Vashisht", dashboard.getStringExtra(Config.KEY_GOTRA));
        assertEquals("999005", dashboard.getStringExtra(Config.KEY_CITY));
        assertEquals("111007", dashboard.getStringExtra(Config.KEY_CASTE));
        assertEquals("999005", post("tag", "match", "gender", "0", "contact", "")
                .getJSONArray("users").getJSONObject(0).getString("city"));
    }

    @Test
    public void unchosenCasteAndServersRefusalShowTheirMessages() {
        UpdateActivity update = update("42");
        select(update, R.id.updateCaste, "Does not matter");
        update.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select your caste.", error(update));
        select(update, R.id.updateCaste, "Arora");
        update.findViewById(R.id.btnUpdate).performClick();
        await(() -> error(update).startsWith("Unknown"));
        assertEquals("Unknown matrimony id.", error(update));
    }

    @Test
    public void deactivateReturnsToSignupAndLeavesTheMatchList() throws Exception {
        UpdateActivity update = update(member("Asha", "0", "9876543210"));
        assertEquals(1, post("tag", "match", "gender", "0", "contact", "").getInt("success"));
        update.findViewById(R.id.btnLinkToSignupScreen).performClick();
        assertEquals(SignupActivity.class.getName(), next(update).getComponent().getClassName());
        assertEquals(0, post("tag", "match", "gender", "0", "contact", "").getInt("success"));
    }
}
