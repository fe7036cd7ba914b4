/*
 * Turns the "songs" array of a reply into SongItem objects on the background thread and swaps the
 * whole list into AppGlobals.songList, which MainActivity reads in its onEnd.
 */
package app.core.tasks;

import java.util.ArrayList;

import app.core.items.SongItem;
import app.core.listeners.StatusListener;

import com.obdarix.utils.AppGlobals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Loads the song list into AppGlobals.songList.
 */
public class LoadSongsTask extends StatusTask {
    public LoadSongsTask(StatusListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }

    @Override
    protected void read() throws JSONException {
        // A reply without "songs", or a song missing any required key, throws here. ApiTask then
        // returns "0", and AppGlobals.songList keeps its previous list.
        JSONArray songs = result.getJSONArray("songs");
        ArrayList<SongItem> songList = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            songList.add(new SongItem(song.getString("id"), song.getString("name"), song.getString("image"),
                    song.getString("views"), song.getString("downloads"), song.getString("avg_rate"),
                    song.isNull("category_name") ? null : song.getString("category_name"), song.getString("category")));
        }
        // Assigned only after every entry has parsed, so a half-built list is not published.
        AppGlobals.songList = songList;
    }
}
