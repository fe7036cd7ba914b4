/*
 * Edits the current user's name, email and phone, and also the password for accounts whose login
 * type is "Normal". onCreate hides the password rows and disables the email field for other login
 * types, then fills the form from AppGlobals.currentUser, so that object must be set before this
 * screen starts. The update button runs validateInputs, and only when it passes does updateProfile
 * send the form to the server. On success, saveSession copies the values back into currentUser,
 * AppGlobals.profileUpdated is set so ProfileActivity redraws on resume, and the screen closes.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import androidx.core.view.ViewCompat;

import app.core.listeners.StatusListener;
import app.core.tasks.UpdateProfileTask;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;
import com.obdarix.utils.PrefManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileEditActivity extends AppCompatActivity {

    PrefManager prefManager;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    AppUtils appUtils;
    View passDivider, confirmPassDivider;
    LinearLayout passLayout, confirmPassLayout;
    private EditText nameField, passwordField, emailField, phoneField, confirmPasswordField;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Overwrites the form with the cached values and discards anything already typed; onCreate
     * calls it once.
     */
    public void fillFields() {
        nameField.setText(AppGlobals.currentUser.getName());
        phoneField.setText(AppGlobals.currentUser.getMobile());
        emailField.setText(AppGlobals.currentUser.getEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        prefManager = new PrefManager(this);
        appUtils = new AppUtils(this);
        appUtils.prepareWindow(getWindow());
        appUtils.styleWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AppCompatButton updateButton;

        toolbar = findViewById(R.id.toolbar_proedit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateButton = findViewById(R.id.button_prof_update);
        passLayout = findViewById(R.id.ll_prof_edit_pass);
        confirmPassLayout = findViewById(R.id.ll_prof_edit_cpass);
        passDivider = findViewById(R.id.view_prof_edit_pass);
        confirmPassDivider = findViewById(R.id.view_prof_edit_cpass);

        nameField = findViewById(R.id.editText_profedit_name);
        emailField = findViewById(R.id.editText_profedit_email);
        phoneField = findViewById(R.id.editText_profedit_phone);
        passwordField = findViewById(R.id.editText_profedit_password);
        confirmPasswordField = findViewById(R.id.editText_profedit_cpassword);
        LinearLayout adLayout = findViewById(R.id.ll_adView);

        // Tints the background of all five fields with the primary color.
        ViewCompat.setBackgroundTintList(nameField, ColorStateList.valueOf(getResources().getColor(R.color.primary)));
        ViewCompat.setBackgroundTintList(emailField, ColorStateList.valueOf(getResources().getColor(R.color.primary)));
        ViewCompat.setBackgroundTintList(phoneField, ColorStateList.valueOf(getResources().getColor(R.color.primary)));
        ViewCompat.setBackgroundTintList(passwordField, ColorStateList.valueOf(getResources().getColor(R.color.primary)));
        ViewCompat.setBackgroundTintList(confirmPasswordField, ColorStateList.valueOf(getResources().getColor(R.color.primary)));

        // Only "Normal" accounts can change password and email
        if (AppGlobals.currentUser.getLoginType().equals("Normal")) {
            passLayout.setVisibility(View.VISIBLE);
            confirmPassLayout.setVisibility(View.VISIBLE);
            passDivider.setVisibility(View.VISIBLE);
            confirmPassDivider.setVisibility(View.VISIBLE);
            emailField.setEnabled(true);
        } else {
            passLayout.setVisibility(View.GONE);
            confirmPassLayout.setVisibility(View.GONE);
            passDivider.setVisibility(View.GONE);
            confirmPassDivider.setVisibility(View.GONE);
            emailField.setEnabled(false);
        }

        appUtils.showBannerAd(adLayout);

        // A disabled email field still gets the stored address here, and that value is sent back
        // unchanged in the update request.
        fillFields();
        updateButton.setBackground(appUtils.createButtonBackground(getResources().getColor(R.color.primary)));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failing form never reaches the network call; validateInputs has already put
                // focus on the first bad field.
                if (validateInputs()) {
                    updateProfile();
                }
            }
        });

    }

    private void updateProfile() {
        if (appUtils.isNetworkAvailable()) {
            UpdateProfileTask updateProfileTask = new UpdateProfileTask(new StatusListener() {
                @Override
                public void onEnd(String output, String r, String msg) {
                    // With output "1", r "-1" shows an error dialog and returns without a toast. r
                    // "1" saves, sets the flag and finishes, then shows the server message as a
                    // toast. Any other r toasts the message, except the duplicate-email text,
                    // which goes to the email field instead. Any output other than "1" shows the
                    // generic server-error toast.
                    progressDialog.dismiss();
                    switch (output) {
                        case "1":
                            switch (r) {
                                case "-1":
                                    appUtils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                    return;
                                case "1":
                                    saveSession();
                                    // ProfileActivity.onResume reads and clears this flag, so the
                                    // profile is redrawn when this screen closes.
                                    AppGlobals.profileUpdated = true;
                                    ProfileEditActivity.this.finish();
                                    break;
                                default:
                                    // This is a substring match on the server text, so the field
                                    // error appears only while the server's wording contains this
                                    // phrase. The early return stops the same message from also
                                    // being toasted.
                                    if (msg.contains("Email address already used")) {
                                        emailField.setError(msg);
                                        emailField.requestFocus();
                                        return;
                                    }
                                    break;
                            }
                            Toast.makeText(ProfileEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(ProfileEditActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }

            }, appUtils.buildApiRequest("user_profile_update", 0, "",
                    "", "", "", "", "", "", "", "", emailField.getText().toString(),
                    passwordField.getText().toString(), nameField.getText().toString(), phoneField.getText().toString(), AppGlobals.currentUser.getId(), "", null));

            updateProfileTask.execute();

        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    // Keeps the cached user in sync with the saved form
    private void saveSession() {
        AppGlobals.currentUser.setName(nameField.getText().toString());
        AppGlobals.currentUser.setEmail(emailField.getText().toString());
        AppGlobals.currentUser.setMobile(phoneField.getText().toString());
        // A non-empty password means a new one was sent, so the remember-login preference is
        // turned off; an empty field leaves that preference unchanged.
        if (!(passwordField.getText().toString()).equals("")) {
            prefManager.setRememberLogin(Boolean.FALSE);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error message and focus;
     * the method returns true only when every check passes. Example: name "Ann", email "a@b" and
     * password "pw " fail at the trailing-space check; password "pw" with confirm "pX" fails at
     * the match check.
     */
    private Boolean validateInputs() {
        EditText field;
        // Clearing old errors first means a field that has been corrected loses its message on the
        // next tap.
        nameField.setError(null);
        emailField.setError(null);
        confirmPasswordField.setError(null);

        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError(getString(R.string.cannot_empty));
            field = nameField;
        } else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getString(R.string.email_empty));
            field = emailField;
        } else if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getString(R.string.pass_end_space));
            field = passwordField;
        } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(getString(R.string.pass_nomatch));
            field = confirmPasswordField;
        } else {
            return true;
        }
        field.requestFocus();
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
