/*
 * Connects an ApiTask to a StatusListener. onStart runs on the main thread before the request, and
 * onEnd receives the output code with r and msg afterwards. Subclasses add their own fields by
 * overriding read.
 */
package app.core.tasks;

import app.core.listeners.StatusListener;

import okhttp3.RequestBody;

public class StatusTask extends ApiTask {
    private final StatusListener listener;

    public StatusTask(StatusListener listener, RequestBody requestBody) {
        super(requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(String output) {
        listener.onEnd(output, r, msg);
    }
}
