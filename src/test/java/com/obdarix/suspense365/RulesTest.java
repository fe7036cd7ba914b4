/*
 * Robolectric tests covering the screens' validation order, how each kind of server answer is
 * shown, the guest report path, remembering a login, and the effect of a new password on the
 * remembered login. Count formatting is checked too. Each reply is queued before the click that
 * sends its request, and click waits for the progress dialog so the assertions see the finished
 * outcome.
 */
package com.obdarix.suspense365;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import app.core.items.SongItem;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;
import com.obdarix.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

/** The rules and error paths the screens rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void registerChecksTheFormInOrderAndSendsNothingUntilItPasses() {
        RegisterActivity screen = open(RegisterActivity.class);
        // Entry i pairs the field with the error expected on the i-th click. Email, password and
        // confirm appear twice each because each has two checks.
        EditText[] fields = {screen.nameField, screen.emailField, screen.emailField, screen.passwordField,
                screen.passwordField, screen.confirmPasswordField, screen.confirmPasswordField, screen.phoneField};
        int[] errors = {R.string.enter_name, R.string.enter_email, R.string.error_invalid_email, R.string.enter_password,
                R.string.pass_end_space, R.string.enter_cpassword, R.string.pass_nomatch, R.string.enter_phone};
        // fixes[i] is typed into field i after its error, so the next click reaches the next
        // check. "a b@c" fills the email but fails the format, then "a@b" passes; "pw " ends in a
        // space, then " pw" passes; "px" does not match, then " pw" does. Phone gets no fix.
        String[] fixes = {"Ann", "a b@c", "a@b", "pw ", " pw", "px", " pw"};
        for (int i = 0; i < fields.length; i++) {
            screen.registerButton.performClick();
            assertEquals(screen.getString(errors[i]), String.valueOf(fields[i].getError()));
            assertTrue(fields[i].hasFocus());
            fields[i].setError(null);
            if (i < fixes.length) {
                fields[i].setText(fixes[i]);
            }
        }
        // Every click stopped at a form error, so nothing reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void registerShowsEachAnswerWhereItBelongs() throws Exception {
        RegisterActivity screen = filledRegister();
        // Both replies have r "0". The test expects this message on the email field, while "Try
        // later" is expected as a toast.
        reply("{\"r\": \"0\", \"msg\": \"Email address already used\"}");
        click(screen.registerButton, screen.progressDialog);
        assertEquals("Email address already used", String.valueOf(screen.emailField.getError()));
        reply("{\"r\": \"0\", \"msg\": \"Try later\"}");
        click(screen.registerButton, screen.progressDialog);
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        // r "-1" is expected in an alert dialog rather than a toast.
        reply("{\"r\": \"-1\", \"msg\": \"Blocked\"}");
        click(screen.registerButton, screen.progressDialog);
        assertEquals("Blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A 500 with an empty body cannot be parsed as JSON, so ApiTask returns "0" and the
        // generic server error is expected.
        server.enqueue(new MockResponse().setResponseCode(500));
        click(screen.registerButton, screen.progressDialog);
        assertEquals(screen.getString(R.string.err_server), ShadowToast.getTextOfLatestToast());

        // With no active network the click sends nothing, so the request count stays at the four
        // from the responses above.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.registerButton.performClick();
        assertEquals(screen.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.getRequestCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStatusAnswerIsShownAsAMessage() throws Exception {
        logIn();
        // A body holding only "status" makes ApiTask return "-2" with the status as msg. The test
        // expects it in a dialog with the user still logged in.
        server.enqueue(new MockResponse().setBody("{\"status\": \"Down for upkeep\"}"));
        ProfileActivity screen = open(ProfileActivity.class);
        await(screen.progressDialog);
        assertEquals("Down for upkeep", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppGlobals.isLoggedIn);
    }

    @Test
    public void aGuestReportAsksForLoginAfterTheBlankCheck() {
        // A null category_name exercises the fallback-category case; position 0 selects this song.
        AppGlobals.songList = new ArrayList<>(Arrays.asList(new SongItem("7", "Door", "http://localhost/7.png", "950",
                "12", "4", null, "Suspense")));
        AppGlobals.songPosition = 0;
        ReportActivity screen = open(ReportActivity.class);
        screen.submitButton.performClick();
        // An empty report is refused with a toast before any login check, so no dialog exists yet.
        assertEquals(screen.getString(R.string.enter_report), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        screen.reportText.setText("Wrong title");
        screen.submitButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the button's click handler run and its startActivity be recorded.
        shadowOf(getMainLooper()).idle();
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("app", next.getStringExtra("from"));
        // The guest was sent to log in without any report request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void loginChecksItsFormAndKeepsOrDropsTheRememberedLogin() throws Exception {
        LoginActivity screen = open(LoginActivity.class);
        screen.loginButton.performClick();
        assertEquals(screen.getString(R.string.enter_email), String.valueOf(screen.emailField.getError()));
        screen.emailField.setText("ann@example.com");
        screen.loginButton.performClick();
        assertEquals(screen.getString(R.string.enter_password), String.valueOf(screen.passwordField.getError()));
        screen.passwordField.setText("secret");
        reply("{\"r\": \"0\", \"msg\": \"Wrong email or password\"}");
        click(screen.loginButton, screen.progressDialog);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(AppGlobals.isLoggedIn);

        // Preferences start empty in each test, so the first pass opens with a blank password; it
        // ticks the box and saves the credentials. The second pass opens prefilled with "secret",
        // then unticks, which removes them. That is why the final fresh screen is blank again.
        for (boolean remember : new boolean[]{true, false}) {
            // With "from" = "app" a successful login only finishes, so no started activity is
            // expected.
            screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "app")).setup().get();
            assertEquals(remember ? "" : "secret", screen.passwordField.getText().toString());
            screen.emailField.setText("ann@example.com");
            screen.passwordField.setText("secret");
            screen.rememberBox.setChecked(remember);
            reply("{\"r\": \"1\", \"user_id\": \"4\", \"name\": \"Ann\", \"email\": \"ann@example.com\"}");
            click(screen.loginButton, screen.progressDialog);
            assertTrue(screen.isFinishing());
            assertNull(started());
        }
        assertEquals("", open(LoginActivity.class).passwordField.getText().toString());
    }

    @Test
    public void aNewPasswordSwitchesTheRememberedLoginOff() throws Exception {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // An empty new password is expected to leave the remembered login on, and "newpass" to
        // switch it off.
        for (String password : new String[]{"", "newpass"}) {
            // Both credentials and the flag are set again on each pass, because the previous pass
            // may have cleared them.
            prefManager.setLoginDetails("ann@example.com", "secret");
            prefManager.setRememberLogin(true);
            logIn();
            ProfileEditActivity screen = open(ProfileEditActivity.class);
            ((EditText) screen.findViewById(R.id.editText_profedit_password)).setText(password);
            ((EditText) screen.findViewById(R.id.editText_profedit_cpassword)).setText(password);
            reply("{\"r\": \"1\", \"msg\": \"Profile updated\"}");
            click(screen.findViewById(R.id.button_prof_update), screen.progressDialog);
            assertEquals(password.isEmpty(), prefManager.isRememberLogin());
        }
    }

    @Test
    public void formatCountShortensThousandsAndMillions() {
        AppUtils appUtils = new AppUtils(RuntimeEnvironment.getApplication());
        // 950 stays below 1000, so it keeps no unit and no decimals.
        assertEquals("950", appUtils.formatCount(950));
        assertEquals("1.5K", appUtils.formatCount(1520));
        assertEquals("2M", appUtils.formatCount(2000000));
    }
}
