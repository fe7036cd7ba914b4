/*
 * Robolectric base for the screen tests. Each test gets a fresh MockWebServer whose URL replaces
 * AppGlobals.apiUrl, and the user and profile flags are cleared; the song list and position are
 * not reset here. Helpers queue a {"result": ...} reply, read back the posted form body, click and
 * wait for the progress dialog to close, and open activities or fill the register form.
 */
package com.obdarix.suspense365;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import app.core.items.UserItem;

import com.obdarix.utils.AppGlobals;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Plays the API server with MockWebServer and resets the app's shared state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        AppGlobals.apiUrl = server.url("/").toString();
        AppGlobals.currentUser = null;
        AppGlobals.isLoggedIn = false;
        AppGlobals.profileUpdated = false;
        // Sets up Picasso's content provider under this authority so Picasso is initialised inside
        // the Robolectric application.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obdarix.suspense365.com.squareup.picasso");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    void reply(String result) {
        // Wraps the given JSON in the envelope ApiTask reads: reply("{\"r\": \"1\"}") serves
        // {"result": {"r": "1"}}. Replies are served in the order they were queued.
        server.enqueue(new MockResponse().setBody("{\"result\": " + result + "}"));
    }

    String posted() throws InterruptedException {
        // takeRequest blocks until a request has arrived, and its multipart body is read back as
        // UTF-8 text.
        return server.takeRequest().getBody().readUtf8();
    }

    /** Waits until the task behind the screen's progress dialog has answered on the main thread. */
    static void await(ProgressDialog progressDialog) throws InterruptedException {
        // Stops when the dialog closes or after 10 seconds. Each pass idles the main looper so the
        // task's onPostExecute can run and dismiss the dialog; on timeout it returns quietly and
        // the assertions that follow fail.
        for (long end = System.currentTimeMillis() + 10_000; progressDialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    static void click(View button, ProgressDialog progressDialog) throws InterruptedException {
        button.performClick();
        await(progressDialog);
    }

    static Intent started() {
        // Removes and returns the next recorded activity start, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void logIn() {
        // The logged-in fixture has a mobile set, unlike a user built by LoginActivity.
        AppGlobals.currentUser = new UserItem("4", "Ann", "ann@example.com", "555", "Normal");
        AppGlobals.isLoggedIn = true;
    }

    static RegisterActivity filledRegister() {
        RegisterActivity screen = open(RegisterActivity.class);
        screen.nameField.setText("Ann");
        screen.emailField.setText("ann@example.com");
        screen.phoneField.setText("555");
        screen.passwordField.setText("secret");
        screen.confirmPasswordField.setText("secret");
        return screen;
    }
}
