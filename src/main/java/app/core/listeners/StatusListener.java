/*
 * Callbacks for a StatusTask: one before the request, then output, r and msg.
 */
package app.core.listeners;

public interface StatusListener {
    void onStart();

    void onEnd(String output, String r, String msg);
}
