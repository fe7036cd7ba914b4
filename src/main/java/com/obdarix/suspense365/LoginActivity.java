/*
 * Sign-in screen. It validates email and password, posts a user_login form through RegisterTask,
 * and on success stores the returned user in AppGlobals. A non-cancelable progress dialog stays up
 * from onStart to onEnd. The remember checkbox prefills the fields from PrefManager on open, and
 * after a successful login it either stores the typed credentials or has them cleared.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.items.UserItem;
import app.core.listeners.RegisterListener;
import app.core.tasks.RegisterTask;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;
import com.obdarix.utils.PrefManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Sign-in form. Opened with extra "from" = "app" it returns to the caller, else it opens the song list.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailField, passwordField;
    CheckBox rememberBox;
    Button loginButton;
    TextView registerLink;
    ProgressDialog progressDialog;
    AppUtils appUtils;
    PrefManager prefManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation. It has to happen
        // here, before setContentView inflates anything.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void login() {
        if (appUtils.isNetworkAvailable()) {
            // Only the method name, login type, email and password carry values in this request;
            // every other position is blank, the page is 0 and there is no image.
            RegisterTask loginTask = new RegisterTask(new RegisterListener() {
                @Override
                public void onEnd(String output, String r, String msg, String userId, String username, String email, String image) {
                    progressDialog.dismiss();
                    // Output "0" (network failure, unparsable body or missing field) and "-2"
                    // (status reply) both end here with the generic server error, so a status
                    // message is not shown on this screen.
                    if (!output.equals("1")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    } else if (!r.equals("1")) {
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // The login reply carries no phone number, so the mobile starts empty.
                        AppGlobals.currentUser = new UserItem(userId, username, email, "", "Normal");
                        AppGlobals.isLoggedIn = true;
                        // With the box unchecked nothing is stored, and setRememberLogin(false) on
                        // the next line removes any email and password saved earlier.
                        if (rememberBox.isChecked()) {
                            prefManager.setLoginDetails(emailField.getText().toString(), passwordField.getText().toString());
                        }
                        prefManager.setRememberLogin(rememberBox.isChecked());
                        // The constant-first equals also copes with a missing extra (null), which
                        // goes to MainActivity like any value other than "app".
                        if (!"app".equals(getIntent().getStringExtra("from"))) {
                            Intent in = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TOP brings an existing MainActivity in the task forward and
                            // drops the screens above it.
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                        finish();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appUtils.buildApiRequest("user_login", 0, "",
                    "", "", "Normal", "",
                    "", "", "", "", emailField.getText().toString(), passwordField.getText().toString(),
                    "", "", "", "", null));
            loginTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the trimmed email first, then the untrimmed password, so spaces alone pass the
     * password check. It stops at the first empty field, giving it an error and focus. Returns
     * true only when both have text.
     */
    private Boolean validateForm() {
        if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getString(R.string.enter_email));
            emailField.requestFocus();
        } else if (passwordField.getText().toString().isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            passwordField.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefManager = new PrefManager(this);
        appUtils = new AppUtils(this);
        appUtils.styleWindow(getWindow());
        appUtils.prepareWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // The user cannot dismiss the dialog while a request runs; only onEnd closes it.
        progressDialog.setCancelable(false);

        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        rememberBox = findViewById(R.id.cb_login_remember);
        loginButton = findViewById(R.id.button_login);
        registerLink = findViewById(R.id.tv_login_signup);
        loginButton.setBackground(appUtils.createButtonBackground(getResources().getColor(R.color.primary)));

        // The stored email and password are read only when the remember flag is set, and the
        // checkbox is ticked to match so the next login keeps them.
        if (prefManager.isRememberLogin()) {
            emailField.setText(prefManager.getEmail());
            passwordField.setText(prefManager.getPassword());
            rememberBox.setChecked(true);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, so an empty form never reaches the network check or the
                // server.
                if (validateForm()) {
                    login();
                }
            }
        });

        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }
}
