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
            AdItem ao = new AdItem();
            JSONObject json_data = jsonArray.getJSONObject(i);
            ao.setId(json_data.getInt("id"));
            ao.setName(json_data.getString("name"));
            ao.setImageUrl(json_data.getString("url_image"));
            ao.setIcon(json_data.getString("icon"));
            ao.setPackageName(json_data.getString("packagename"));
            ao.setApp(json_data.getInt("isapp") == 1);
            ads.add(ao);
        }
        return ads;
    }
}
