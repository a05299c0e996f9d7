/*
 * Turns the ads response into AdItem instances, one per element of its "data" array, keeping the
 * array order.
 */
package app.ads.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {
    public static ArrayList<AdItem> parseAdList(JSONObject jsonObject) throws JSONException {
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            AdItem item = new AdItem();
            JSONObject itemJson = jsonArray.getJSONObject(i);
            // Each get call throws JSONException on a missing or mistyped key, so one bad element
            // aborts the whole list.
            item.setId(itemJson.getInt("id"));
            item.setName(itemJson.getString("name"));
            item.setImageUrl(itemJson.getString("url_image"));
            item.setIcon(itemJson.getString("icon"));
            item.setPackageName(itemJson.getString("packagename"));
            // Only an isapp value of exactly 1 marks an app, and any other number means not.
            item.setApp(itemJson.getInt("isapp") == 1);
            ads.add(item);
        }
        return ads;
    }
}
