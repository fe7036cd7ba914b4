/*
 * Callbacks for a RegisterTask: one before the request, one with the parsed reply.
 */
package app.core.listeners;

public interface RegisterListener {
    void onStart();

    void onEnd(String output, String r, String msg, String userId, String username, String email, String image);
}
