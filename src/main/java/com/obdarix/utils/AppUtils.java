/*
 * Helpers for the screens, each bound to the context it was built with. They cover a connectivity
 * check, the multipart form used by every API call, standard dialogs, the login prompt and logout,
 * window styling, a pressed-state button background, count formatting and banner ads. Dialogs and
 * the login prompt use the stored context, while logout uses the activity passed in.
 */
package com.obdarix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.obdarix.suspense365.LoginActivity;
import com.obdarix.suspense365.R;

import java.io.File;
import java.text.DecimalFormat;

import ads.BannerAd;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppUtils {
    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network; both that and a network
        // not yet connected count as offline.
        return network != null && network.isConnected();
    }

    /**
     * The form the API server reads. The positions every screen leaves empty (3, 5 and 7 to 11) are
     * not sent.
     */
    public RequestBody buildApiRequest(String methodName, int page, String extra3, String songId, String extra5,
                                       String loginType, String extra7, String extra8, String extra9, String extra10,
                                       String extra11, String email, String password, String name, String phone,
                                       String userId, String reportText, File image) {
        // Ten text parts are always sent in this fixed order, with the page as decimal text (0 →
        // "0"). Callers pass "" rather than null for any unused string position.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", methodName).addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("song_id", songId).addFormDataPart("login_type", loginType)
                .addFormDataPart("email", email).addFormDataPart("password", password)
                .addFormDataPart("name", name).addFormDataPart("phone", phone)
                .addFormDataPart("user_id", userId).addFormDataPart("report", reportText);
        if (image != null) {
            builder.addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
        }
        return builder.build();
    }

    public void showErrorDialog(String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showStatusMessage(String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The extra "from" = "app" makes LoginActivity finish back to the current screen instead of
     * opening MainActivity.
     */
    public void promptLogin() {
        new AlertDialog.Builder(context).setMessage(R.string.login_required)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(context, LoginActivity.class);
                        in.putExtra("from", "app");
                        context.startActivity(in);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Clears the in-memory user and login flag before starting LoginActivity, then finishes the
     * calling screen. The remembered login in PrefManager is left as it is.
     */
    public void logout(Activity activity) {
        AppGlobals.currentUser = null;
        AppGlobals.isLoggedIn = false;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public void styleWindow(Window window) {
        window.setStatusBarColor(context.getResources().getColor(R.color.primary));
    }

    public void prepareWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * A rounded background in the given colour, darker while pressed.
     */
    public Drawable createButtonBackground(int color) {
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable takes
        // the first match and an empty set matches every state. The pressed colour is a 25% blend
        // towards black.
        background.addState(new int[]{android.R.attr.state_pressed}, roundedShape(ColorUtils.blendARGB(color, Color.BLACK, 0.25f)));
        background.addState(new int[]{}, roundedShape(color));
        return background;
    }

    private Drawable roundedShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // 8 dp converted to pixels, for example 16 px at density 2.
        shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return shape;
    }

    /**
     * 950 -> "950", 1520 -> "1.5K", 2000000 -> "2M".
     */
    public String formatCount(double count) {
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        // Divides by 1000 per step until the value is below 1000 or the unit reaches "B"; larger
        // values stay in billions, so 5e12 gives "5000B". Negative counts never enter the loop and
        // keep no unit.
        while (count >= 1000 && unit < units.length - 1) {
            count /= 1000;
            unit++;
        }
        // The pattern #.# keeps at most one decimal and drops a trailing zero, with the default
        // half-even rounding: 1250 → 1.25 → "1.2", and 2000000 → 2.0 → "2".
        return new DecimalFormat("#.#").format(count) + units[unit];
    }

    public void showBannerAd(LinearLayout layout) {
        layout.addView(new BannerAd(context));
    }
}
