/*
 * Adds nothing to StatusTask; callers see only the output code, r and msg.
 */
package app.core.tasks;

import app.core.listeners.StatusListener;

import okhttp3.RequestBody;

public class UpdateProfileTask extends StatusTask {
    public UpdateProfileTask(StatusListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }
}
