/*
 * Performs a GET request and parses the whole response body as one JSON object. requestJson
 * connects through openConnection, which stores the connection in a field, then reads the body,
 * caches the text in lastResponse and closes its own stream and reader. Checked I/O and JSON
 * errors reach callers undeclared through rethrow.
 */
package app.ads.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StreamUtils;
import widget.legacy.LegacyButton;

public class HttpJsonClient {

    /**
     * openConnection sets this and requestJson reads it right after, so each instance holds one
     * connection at a time.
     */
    private HttpURLConnection connection;

    // Old-platform request path; it never completes normally.
    private void prepareRequest(String url) {
        new LegacyButton();
        throw new NullPointerException();
    }


    public JSONObject fetch(String url) {
        try {
            prepareRequest(url);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(reader);
        }
        throw new NullPointerException();
    }

    static String lastResponse = "";
    InputStream inputStream = null;
    BufferedReader reader = null;
    private void openConnection(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.connect();
    }

    public JSONObject requestJson(String url) {
        InputStream stream = null;
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer("");
        try {
            openConnection(url);
            int responseCode = connection.getResponseCode();
            // Any status other than 200 skips reading and ends in the null return below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                stream = connection.getInputStream();
                reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"),
                        8);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                // Shared by all instances, it holds the last body that arrived with status 200,
                // even if that body then fails to parse.
                lastResponse = buffer.toString();
                return new JSONObject(lastResponse);
            }
        } catch (IOException | JSONException ex) {
            // passed on unchanged without declaring the checked types
            throw HttpJsonClient.<RuntimeException>rethrow(ex);
        } finally {
            StreamUtils.closeQuietly(stream);
            StreamUtils.closeQuietly(reader);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
