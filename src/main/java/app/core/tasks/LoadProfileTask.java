package app.core.tasks;

import app.core.listeners.StatusListener;

import com.obdarix.utils.AppGlobals;

import org.json.JSONException;

import okhttp3.RequestBody;

/**
 * Loads the user's profile and, on r "1", copies its name, email and phone into AppGlobals.currentUser.
 */
public class LoadProfileTask extends StatusTask {
    public LoadProfileTask(StatusListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }

    @Override
    protected void read() throws JSONException {
        if (r.equals("1")) {
            AppGlobals.currentUser.setName(result.getString("name"));
            AppGlobals.currentUser.setEmail(result.getString("email"));
            AppGlobals.currentUser.setMobile(result.getString("phone"));
        }
    }
}
