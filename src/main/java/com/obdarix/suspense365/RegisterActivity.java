/*
 * Creates a new account. The register button runs validateForm, which stops at the first invalid
 * field, and then register sends the name, email, phone and password to the server through
 * RegisterTask. A successful response shows the server message, opens LoginActivity and closes
 * this screen. Rejections from the server appear either on the email field or as a toast. The
 * sign-in link only closes this screen.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.listeners.RegisterListener;
import app.core.tasks.RegisterTask;

import com.obdarix.utils.AppUtils;
import com.obdarix.utils.PrefManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class RegisterActivity extends AppCompatActivity {

    EditText nameField, emailField, phoneField, passwordField, confirmPasswordField;
    Button registerButton;
    TextView loginLink;
    ProgressDialog progressDialog;
    AppUtils appUtils;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }


    private void register() {
        if (appUtils.isNetworkAvailable()) {
            RegisterTask registerTask = new RegisterTask(new RegisterListener() {
                @Override
                public void onEnd(String output, String r, String msg, String userId, String username, String email, String image) {
                    // The non-cancelable dialog is dismissed before any result is handled. Only
                    // output "1" carries a server decision; any other output shows the generic
                    // server-error toast.
                    progressDialog.dismiss();
                    switch (output) {
                        case "1":
                            switch (r) {
                                case "-1":
                                    appUtils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                    break;
                                case "1":
                                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    Intent in = new Intent(RegisterActivity.this, LoginActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // LoginActivity in the task, this one included, so Back does
                                    // not return to the registration form.
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    in.putExtra("from", "");
                                    startActivity(in);
                                    finish();
                                    break;
                                default:
                                    // Rejections are matched by substring: any message containing
                                    // "already" or "Invalid email format" is set on the email
                                    // field, which then takes focus. Every other message becomes a
                                    // toast.
                                    if (msg.contains("already") || msg.contains("Invalid email format")) {
                                        emailField.setError(msg);
                                        emailField.requestFocus();
                                        break;
                                    } else {
                                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                            }
                            break;
                        default:
                            Toast.makeText(RegisterActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appUtils.buildApiRequest("user_register", 0, "",
                    "", "", "Normal", "",
                    "", "", "", "", emailField.getText().toString(), passwordField.getText().toString(),
                    nameField.getText().toString(), phoneField.getText().toString(), "", "", null));
            registerTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fields are checked top to bottom, and only the first failure gets an error and focus; the
     * method returns true only if all checks pass. Example: name "Ann", email "ann@x", password
     * "pw", confirm "pw" and an empty phone pass every check until the last one, the phone check,
     * which fails.
     */
    private Boolean validateForm() {
        EditText field;
        if (nameField.getText().toString().trim().isEmpty()) {
            nameField.setError(getResources().getString(R.string.enter_name));
            field = nameField;
        } else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.setError(getResources().getString(R.string.enter_email));
            field = emailField;
        } else if (!(isValidEmail(emailField.getText().toString()))) {
            emailField.setError(getString(R.string.error_invalid_email));
            field = emailField;
        } else if (passwordField.getText().toString().isEmpty()) {
            passwordField.setError(getResources().getString(R.string.enter_password));
            field = passwordField;
        } else if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getResources().getString(R.string.pass_end_space));
            field = passwordField;
        } else if (confirmPasswordField.getText().toString().isEmpty()) {
            confirmPasswordField.setError(getResources().getString(R.string.enter_cpassword));
            field = confirmPasswordField;
        } else if (!(passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))) {
            confirmPasswordField.setError(getResources().getString(R.string.pass_nomatch));
            field = confirmPasswordField;
        } else if (phoneField.getText().toString().trim().isEmpty()) {
            phoneField.setError(getResources().getString(R.string.enter_phone));
            field = phoneField;
        } else {
            return true;
        }
        field.requestFocus();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        new PrefManager(this);
        appUtils = new AppUtils(this);
        appUtils.styleWindow(getWindow());
        appUtils.prepareWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.registering));
        progressDialog.setCancelable(false);

        loginLink = findViewById(R.id.tv_regis_signin);
        registerButton = findViewById(R.id.button_register);
        nameField = findViewById(R.id.et_regis_name);
        emailField = findViewById(R.id.et_regis_email);
        passwordField = findViewById(R.id.et_regis_password);
        confirmPasswordField = findViewById(R.id.et_regis_cpassword);
        phoneField = findViewById(R.id.et_regis_phone);
        registerButton.setBackground(appUtils.createButtonBackground(getResources().getColor(R.color.primary)));
        TextView titleView = findViewById(R.id.tv);
        // Passing the current typeface keeps its family and only adds the bold style.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        loginLink.setTypeface(loginLink.getTypeface(), Typeface.BOLD);
        registerButton.setTypeface(registerButton.getTypeface(), Typeface.BOLD);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    register();
                }
            }
        });

        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to whatever screen opened registration; no login screen is started
                // from here.
                finish();
            }
        });
    }
}
