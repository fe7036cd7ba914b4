/*
 * Lets a logged-in user send a text report about one song. onCreate takes the song at
 * AppGlobals.songPosition in AppGlobals.songList. It shows the song's name, image, view and
 * download counts, average rating and category. The submit button needs non-blank text and a
 * login, and then submitReport sends the report through ReportTask. When the server reports
 * success, the screen closes and the server message is shown as a toast.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.items.SongItem;
import app.core.listeners.StatusListener;
import app.core.tasks.ReportTask;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ReportActivity extends AppCompatActivity {


    Toolbar toolbar;
    SongItem song;
    ProgressDialog progressDialog;
    ImageView songImage;
    TextView viewsView, downloadsView, nameView, avgRateView, categoryView;
    EditText reportText;
    RatingBar ratingBar;
    Button submitButton;
    AppUtils appUtils;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    public void submitReport() {
        if (appUtils.isNetworkAvailable()) {
            ReportTask reportTask = new ReportTask(new StatusListener() {
                @Override
                public void onEnd(String output, String r, String msg) {
                    // The dialog is dismissed first in every case. Within output "1", only r "1"
                    // does anything; any other r shows no message and leaves the user on the form
                    // with their text.
                    progressDialog.dismiss();
                    switch (output) {
                        case "1":
                            switch (r) {
                                case "1":
                                    // finish only schedules the close, so the toast shown next
                                    // still has a valid context and stays visible after the screen
                                    // is gone.
                                    finish();
                                    Toast.makeText(ReportActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        default:
                            Toast.makeText(ReportActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                            break;
                    }

                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appUtils.buildApiRequest("song_report", 0, "",
                    song.getId(), "", "", "", "", "", "", "", "", "", "", "", AppGlobals.currentUser.getId(), reportText.getText().toString(), null));
            reportTask.execute();

        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // songList must be set and songPosition must be a valid index before this screen starts,
        // or get throws.
        song = AppGlobals.songList.get(AppGlobals.songPosition);
        appUtils = new AppUtils(this);
        appUtils.prepareWindow(getWindow());
        appUtils.styleWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        // setCancelable is not called here, so the dialog keeps the default and Back can dismiss
        // it while the request is still running.
        progressDialog.setMessage(getString(R.string.loading));

        toolbar = findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        submitButton = findViewById(R.id.button_report_submit);
        reportText = findViewById(R.id.et_report);
        viewsView = findViewById(R.id.tv_report_song_views);
        downloadsView = findViewById(R.id.tv_report_song_downloads);
        nameView = findViewById(R.id.tv_report_song_name);
        avgRateView = findViewById(R.id.tv_report_song_avg_rate);
        categoryView = findViewById(R.id.tv_report_song_cat);
        songImage = findViewById(R.id.iv_report_song);
        ratingBar = findViewById(R.id.rb_report_song);
        submitButton.setBackground(appUtils.createButtonBackground(getResources().getColor(R.color.primary)));

        // The counts are stored as strings and parsed here. A value that is not a number throws
        // NumberFormatException and the screen fails to open.
        viewsView.setText(appUtils.formatCount(Double.parseDouble(song.getViews())));
        downloadsView.setText(appUtils.formatCount(Double.parseDouble(song.getDownloads())));
        nameView.setText(song.getName());

        Picasso.get()
                .load(song.getImageUrl())
                .placeholder(R.drawable.placeholder_song)
                .into(songImage);

        avgRateView.setTypeface(avgRateView.getTypeface(), Typeface.BOLD);
        avgRateView.setText(song.getAverageRating());
        // The same average-rating string is shown as text and parsed to a float for the stars, so
        // it must be numeric; for example, "3.5" is passed to the bar as 3.5f.
        ratingBar.setRating(Float.parseFloat(song.getAverageRating()));

        // Only null triggers the fallback; an empty category name is shown as an empty label.
        if (song.getCategoryName() != null) {
            categoryView.setText(song.getCategoryName());
        } else {
            categoryView.setText(song.getFallbackCategory());
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text is refused here with a toast. Text that is not blank is sent
                // untrimmed.
                if (reportText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ReportActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
                } else {
                    // Only logged-in users can send a report
                    if (AppGlobals.isLoggedIn) {
                        submitReport();
                    } else {
                        appUtils.promptLogin();
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back before the call is passed on to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
