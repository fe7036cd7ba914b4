package app.core.tasks;

import android.os.AsyncTask;

import com.obdarix.utils.AppGlobals;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body to the API server off the main thread and reads its reply, one JSON shape
 * for every method: {"result": {"r": ..., "msg": ..., more fields}} or {"status": message}.
 * The output is "1" when a result was read, "-2" for a status message and "0" when the request failed.
 */
public abstract class ApiTask extends AsyncTask<Void, Void, String> {
    private static final OkHttpClient client = new OkHttpClient();
    private final RequestBody requestBody;
    protected String r = "", msg = "";
    protected JSONObject result = new JSONObject();

    protected ApiTask(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(Void... params) {
        Request request = new Request.Builder().url(AppGlobals.apiUrl).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (!json.has("result")) {
                msg = json.getString("status");
                return "-2";
            }
            result = json.getJSONObject("result");
            r = result.getString("r");
            msg = result.optString("msg");
            read();
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Reads the fields of a method's own on the background thread, before the listener hears of it.
     */
    protected void read() throws JSONException {
    }
}
