/*
 * Home screen. On creation it requests the song list once, and when LoadSongsTask has filled
 * AppGlobals.songList it shows each song's name in a plain list. A tap records the tapped index in
 * AppGlobals.songPosition and opens ReportActivity without extras, so the shared field is how the
 * chosen song is passed. The menu opens the profile or login screen.
 */
package com.obdarix.suspense365;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.core.items.SongItem;
import app.core.listeners.StatusListener;
import app.core.tasks.LoadSongsTask;

import com.obdarix.utils.AppGlobals;
import com.obdarix.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher: the song titles from the server; a tap opens the song's report screen.
 */
public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    ListView songListView;
    ProgressDialog progressDialog;
    AppUtils appUtils;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appUtils = new AppUtils(this);
        appUtils.prepareWindow(getWindow());
        appUtils.styleWindow(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        songListView = findViewById(R.id.lv_songs);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index equals the index in AppGlobals.songList, because the titles were
                // built from that list in the same order.
                AppGlobals.songPosition = position;
                startActivity(new Intent(MainActivity.this, ReportActivity.class));
            }
        });
        // Runs on every creation, including recreation after a configuration change, each time
        // sending a new request.
        loadSongs();
    }

    private void loadSongs() {
        if (appUtils.isNetworkAvailable()) {
            // Only the method name carries a value here; page 0 and blank strings fill the other
            // positions.
            new LoadSongsTask(new StatusListener() {
                @Override
                public void onEnd(String output, String r, String msg) {
                    progressDialog.dismiss();
                    // Only output "1" shows the list, and r is not checked, because LoadSongsTask
                    // reads "songs" whatever r is.
                    if (output.equals("1")) {
                        ArrayList<String> titles = new ArrayList<>();
                        for (SongItem song : AppGlobals.songList) {
                            titles.add(song.getName());
                        }
                        // A fresh adapter replaces any earlier one, with one line of text per
                        // title.
                        songListView.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, titles));
                    } else {
                        // A status reply ("-2") and a failed request ("0") both land here, and the
                        // list keeps whatever adapter it already had.
                        Toast.makeText(MainActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, appUtils.buildApiRequest("song_list", 0, "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", null)).execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_main_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (item.getItemId() == R.id.item_main_login) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // The base class call still runs after a handled item, so its return value is what the
        // menu sees.
        return super.onOptionsItemSelected(item);
    }
}
