/*
 * Adds nothing to StatusTask; its listener receives only output, r and msg.
 */
package app.core.tasks;

import app.core.listeners.StatusListener;

import okhttp3.RequestBody;

public class ReportTask extends StatusTask {
    public ReportTask(StatusListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }
}
