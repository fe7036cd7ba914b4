/*
 * Drives the app's screens under Robolectric against a scripted API server and checks what each
 * one shows, sends and opens next. Each test sets the server's answer with reply before the action
 * that triggers the request, then waits on the screen's progress dialog before asserting. posted()
 * is then checked for the sent request body, and started() for the next intent the screen
 * launched. Logged-in state lives in AppGlobals, so tests that need a user call logIn first, and
 * assertions on AppGlobals read what the screen wrote there.
 */
package com.obdarix.suspense365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.core.items.SongItem;

import com.obdarix.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** What each screen does for the user, each through its screen as the app opens it. */
public class ScreensTest extends AppTestBase {

    @Test
    public void browseShowsTheTitlesAndATapOpensTheSong() throws Exception {
        String song = "{\"id\": \"7\", \"name\": \"%s\", \"image\": \"http://localhost/7.png\", \"views\": \"1520\","
                + " \"downloads\": \"950\", \"avg_rate\": \"4.5\", \"category_name\": null, \"category\": \"Suspense\"}";
        // Two songs, Door then Train, so the list must hold exactly 2 rows and position 1 is
        // Train.
        reply("{\"r\": \"1\", \"songs\": [" + String.format(song, "Door") + ", " + String.format(song, "Train") + "]}");
        MainActivity main = open(MainActivity.class);
        await(main.progressDialog);
        assertEquals(2, main.songListView.getAdapter().getCount());

        shadowOf(main.songListView).performItemClick(1);
        // The report screen is built from the intent the click started, so it shows whichever song
        // that intent points at.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started()).setup().get();
        assertEquals("Train", report.nameView.getText().toString());
        assertEquals("Suspense", report.categoryView.getText().toString());
    }

    @Test
    public void registerHandsOverToLogin() throws Exception {
        RegisterActivity screen = filledRegister();
        reply("{\"r\": \"1\", \"msg\": \"Registered\"}");
        click(screen.registerButton, screen.progressDialog);

        assertTrue(posted().contains("ann@example.com"));
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra is expected to be present but empty, not absent, since getStringExtra
        // would return null if it were missing.
        assertEquals("", next.getStringExtra("from"));
        // FLAG_ACTIVITY_CLEAR_TOP is one bit in the flags, so masking it out and comparing with
        // zero tests only that bit.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginSetsTheUserAndOpensTheSongList() throws Exception {
        LoginActivity screen = open(LoginActivity.class);
        screen.emailField.setText("ann@example.com");
        screen.passwordField.setText("secret");
        reply("{\"r\": \"1\", \"user_id\": \"4\", \"name\": \"Ann\", \"email\": \"ann@example.com\"}");
        click(screen.loginButton, screen.progressDialog);

        assertTrue(AppGlobals.isLoggedIn);
        // "Normal" is not in the server reply, so the login type is set by the screen itself.
        assertEquals(Arrays.asList("4", "Ann", "Normal"), Arrays.asList(AppGlobals.currentUser.getId(),
                AppGlobals.currentUser.getName(), AppGlobals.currentUser.getLoginType()));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileShowsTheLoadedUser() throws Exception {
        logIn();
        reply("{\"r\": \"1\", \"name\": \"Anna\", \"email\": \"anna@example.com\", \"phone\": \"777\"}");
        ProfileActivity screen = open(ProfileActivity.class);
        await(screen.progressDialog);

        assertEquals("Anna", screen.nameView.getText().toString());
        assertEquals("anna@example.com", screen.emailView.getText().toString());
        assertEquals("777", screen.phoneView.getText().toString());
        assertEquals(View.VISIBLE, screen.phoneLayout.getVisibility());
    }

    @Test
    public void editProfileSavesTheUser() throws Exception {
        logIn();
        ProfileEditActivity screen = open(ProfileEditActivity.class);
        ((EditText) screen.findViewById(R.id.editText_profedit_name)).setText("Anna");
        EditText confirm = screen.findViewById(R.id.editText_profedit_cpassword);
        ((EditText) screen.findViewById(R.id.editText_profedit_password)).setText(" pw");
        confirm.setText("pw");
        screen.findViewById(R.id.button_prof_update).performClick();
        assertEquals(screen.getString(R.string.pass_nomatch), String.valueOf(confirm.getError()));
        // A zero request count shows the mismatch stops the update before anything is sent.
        assertEquals(0, server.getRequestCount());
        confirm.setText(" pw");
        reply("{\"r\": \"1\", \"msg\": \"Profile updated\"}");
        click(screen.findViewById(R.id.button_prof_update), screen.progressDialog);

        assertTrue(posted().contains("Anna"));
        assertEquals("Anna", AppGlobals.currentUser.getName());
        assertTrue(AppGlobals.profileUpdated);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportSendsTheTextForTheSong() throws Exception {
        AppGlobals.songList = new ArrayList<>(Arrays.asList(new SongItem("7", "Door", "http://localhost/7.png", "950",
                "12", "4.5", "Thriller", "Suspense")));
        // Position 0 selects the single SongItem with id "7", which the report must send as
        // song_id.
        AppGlobals.songPosition = 0;
        logIn();
        ReportActivity screen = open(ReportActivity.class);
        screen.reportText.setText("Wrong title");
        reply("{\"r\": \"1\", \"msg\": \"Report sent\"}");
        click(screen.submitButton, screen.progressDialog);

        String body = posted();
        assertTrue(body.contains("Wrong title"));
        // The body is multipart form data: each part's header block ends with a blank line, and a
        // one-character value such as "7" has Content-Length 1.
        assertTrue(body.contains("name=\"song_id\"\r\nContent-Length: 1\r\n\r\n7"));
        // The user_id of 4 comes from the user that logIn set up.
        assertTrue(body.contains("name=\"user_id\"\r\nContent-Length: 1\r\n\r\n4"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInvalidUserIsLoggedOut() throws Exception {
        logIn();
        // An r of "0" with this message makes the screen treat the stored user as invalid.
        reply("{\"r\": \"0\", \"msg\": \"Invalid user\"}");
        ProfileActivity screen = open(ProfileActivity.class);
        await(screen.progressDialog);

        assertEquals(View.VISIBLE, screen.notLoggedView.getVisibility());
        // The screen shows its own invalid_user string resource rather than the server's msg text.
        assertEquals(screen.getString(R.string.invalid_user), screen.notLoggedView.getText().toString());
        assertNull(AppGlobals.currentUser);
        assertFalse(AppGlobals.isLoggedIn);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
