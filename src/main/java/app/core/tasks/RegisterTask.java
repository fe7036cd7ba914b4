package app.core.tasks;

import app.core.listeners.RegisterListener;

import okhttp3.RequestBody;

/**
 * Sends user_register and user_login; a login's reply carries the user's id, name, email and image.
 */
public class RegisterTask extends ApiTask {
    private final RegisterListener listener;

    public RegisterTask(RegisterListener listener, RequestBody requestBody) {
        super(requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(String output) {
        listener.onEnd(output, r, msg, result.optString("user_id"), result.optString("name"),
                result.optString("email"), result.optString("image"));
    }
}
