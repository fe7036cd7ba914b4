/*
 * Shows the signed-in user's profile from the shared AppGlobals.currentUser and refreshes it from
 * the server. onCreate treats a non-null user with a non-empty id as logged in and runs
 * loadProfile, whose task callback fills the text views through displayUserInfo; otherwise it
 * shows the not-logged message. The same login test controls the edit menu item and the edit
 * action. onResume redraws the fields when ProfileEditActivity has set AppGlobals.profileUpdated
 * after a successful save.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.listeners.StatusListener;
import app.core.tasks.LoadProfileTask;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView nameView, emailView, phoneView, notLoggedView;
    LinearLayout phoneLayout;
    ProgressDialog progressDialog;
    AppUtils appUtils;
    View phoneDivider;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump before any layout is inflated lets its
        // interceptors process every view this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * When status is true, the view gets the new text and is shown; when false, it is only hidden
     * and keeps its old text. The Boolean is unboxed, so a null status throws.
     */
    public void showNotLoggedMessage(Boolean status, String message) {
        if (status) {
            notLoggedView.setText(message);
            notLoggedView.setVisibility(View.VISIBLE);
        } else {
            notLoggedView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads name, mobile and email from AppGlobals.currentUser, so currentUser must be non-null
     * and getMobile must not return null. This method only ever makes the phone row and its
     * divider visible. A blank number such as "  " leaves them as the layout set them. The
     * not-logged message is hidden so a redraw after an earlier failure shows only the profile.
     */
    public void displayUserInfo() {
        nameView.setText(AppGlobals.currentUser.getName());
        phoneView.setText(AppGlobals.currentUser.getMobile());
        emailView.setText(AppGlobals.currentUser.getEmail());
        if (!AppGlobals.currentUser.getMobile().trim().isEmpty()) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneDivider.setVisibility(View.VISIBLE);
        }
        notLoggedView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        appUtils = new AppUtils(this);
        appUtils.prepareWindow(getWindow());
        appUtils.styleWindow(getWindow());

        toolbar = findViewById(R.id.toolbar_pro);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        nameView = findViewById(R.id.tv_prof_fname);
        emailView = findViewById(R.id.tv_prof_email);
        phoneView = findViewById(R.id.tv_prof_mobile);
        notLoggedView = findViewById(R.id.textView_notlog);
        phoneLayout = findViewById(R.id.ll_prof_phone);
        phoneDivider = findViewById(R.id.view_prof_phone);
        LinearLayout adLayout = findViewById(R.id.ll_adView);

        appUtils.showBannerAd(adLayout);

        // A user object whose id is the empty string counts as logged out, the same test used by
        // the menu and the edit action.
        if (AppGlobals.currentUser != null && (!AppGlobals.currentUser.getId().equals(""))) {
            loadProfile();
        } else {
            showNotLoggedMessage(true, getString(R.string.not_log));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // The edit item's visibility is set from the login state at the moment the menu is built.
        if (AppGlobals.currentUser != null && (!AppGlobals.currentUser.getId().equals(""))) {
            menu.findItem(R.id.item_profile_edit).setVisible(true);
        } else {
            menu.findItem(R.id.item_profile_edit).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_profile_edit:
                // Login is checked again on tap, because loadProfile's invalid-user branch can log
                // the user out after the menu was built.
                if (AppGlobals.currentUser != null && (!AppGlobals.currentUser.getId().equals(""))) {
                    Intent in = new Intent(this, ProfileEditActivity.class);
                    startActivity(in);
                } else {
                    Toast.makeText(this, getString(R.string.not_log), Toast.LENGTH_SHORT).show();
                }
                break;
            // Up navigation behaves like Back; this is the last case, so it needs no break before
            // the call to super.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The flag is cleared before redrawing, so one save causes one refresh; while it is false,
        // resuming redraws nothing.
        if (AppGlobals.profileUpdated) {
            AppGlobals.profileUpdated = false;
            displayUserInfo();
        }
        super.onResume();
    }

    private void loadProfile() {
        // With no network only a toast is shown, and the fields keep whatever the layout gave
        // them.
        if (appUtils.isNetworkAvailable()) {
            LoadProfileTask loadProfileTask = new LoadProfileTask(new StatusListener() {
                @Override
                public void onEnd(String output, String r, String msg) {
                    // The dialog was made non-cancelable, so it has to be dismissed here before
                    // any outcome is handled.
                    progressDialog.dismiss();
                    // Any output other than "1" or "-2" is treated as a server error
                    switch (output) {
                        case "1":
                            // "-2" shows the server message and "1" fills the fields. Any other r
                            // shows the invalid-user message in the not-logged view and logs the user out.
                            switch (r) {
                                case "-2":
                                    appUtils.showStatusMessage(msg);
                                    break;
                                case "1":
                                    displayUserInfo();
                                    break;
                                default:
                                    showNotLoggedMessage(true, getString(R.string.invalid_user));
                                    appUtils.logout(ProfileActivity.this);
                                    break;
                            }
                            break;
                        case "-2":
                            appUtils.showStatusMessage(msg);
                            break;
                        default:
                            Toast.makeText(ProfileActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appUtils.buildApiRequest("user_profile", 0, "", "", "",
                    "", "", "", "", "", "", "",
                    "", "", "", AppGlobals.currentUser.getId(),
                    "", null));
            loadProfileTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }
}
