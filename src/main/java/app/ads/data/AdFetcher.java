/*
 * Fetches and parses a JSON object from a URL with a new HttpJsonClient per call, choosing the
 * request path by the running platform level.
 */
package app.ads.data;

import android.os.Build;

import org.json.JSONObject;

public class AdFetcher {

    public static JSONObject fetchJson(String url) {
        HttpJsonClient httpClient = new HttpJsonClient();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            httpClient.fetch(url);
            throw new NullPointerException();
        }
        return httpClient.requestJson(url);
    }

}
