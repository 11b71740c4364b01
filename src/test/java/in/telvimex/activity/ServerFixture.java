/*
 * Gives each test its own instance of MatrimonyServer, on a free local port. Config.URL is pointed
 * at that server, so every request the app makes reaches it. The helpers run the main looper until
 * an asynchronous answer arrives, pick spinner items by label, and post forms straight to the
 * server. Those forms seed members the way the app would.
 */
package in.telvimex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import in.telvimex.app.Config;
import in.telvimex.server.MatrimonyServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test with the server replacement on a free port of this machine, at Config.URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerFixture {

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back from the server's
        // address.
        server = MatrimonyServer.start(0);
        // Config.URL is static, so it must be set here, before any activity under test builds a
        // request.
        Config.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for requests still in progress.
        server.stop(0);
    }

    /** Runs the main looper, where Volley hands over its answers, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The wait is bounded at ten seconds; after that, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Volley does its network work on its own threads but delivers answers to the main
            // looper, so the looper is run before each check, with a 20 ms sleep in between.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity opens. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array instead of calling twice.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Selects the spinner's item with that label. */
    static void select(Activity activity, int spinnerId, String label) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // The first item whose text equals the label is selected; a missing label fails the test.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Posts a form of name, value pairs to the server, as the app does, and returns its answer. */
    static JSONObject post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Names and values alternate and only values are URL-encoded, so ("tag", "signup",
            // "name", "A B") becomes "tag=signup&name=A+B"; an odd count overruns the array.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.URL).openConnection();
        // Asking for output makes HttpURLConnection send a POST, the same method under which the
        // app sends its forms.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole answer is read as UTF-8 and must be a JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs up a member, not yet active, and returns the server's matrimonyid. */
    static String signup(String name, String gender, String contact) throws Exception {
        // Status "0" leaves the member inactive; the answer's user object holds the new
        // matrimonyid.
        return post("tag", "signup", "status", "0", "name", name, "email", "", "contact", contact,
                "gender", gender, "otp", "123456").getJSONObject("user").getString("matrimonyid");
    }

    /** Signs up and registers an active member of that gender; the profile's other fields are pairs. */
    static String member(String name, String gender, String contact, String... profile) throws Exception {
        String id = signup(name, gender, contact);
        // The update fields come first and the caller's profile pairs after them, all in one form.
        String[] update = {"tag", "update", "matrimonyid", id, "name", name, "gender", gender,
                "contact", contact};
        String[] fields = new String[update.length + profile.length];
        System.arraycopy(update, 0, fields, 0, update.length);
        System.arraycopy(profile, 0, fields, update.length, profile.length);
        post(fields);
        return id;
    }
}
