/*
 * Converts the server's JSON text into NewsEntity objects. List responses are arrays of news
 * objects, and single-item responses are arrays whose first element is used. A parse error shows
 * the fatal system alert, and the caller gets the entries parsed so far (for a list) or null (for
 * an item).
 */
package org.jallenia.canews.Libs;

import java.util.ArrayList;
import java.util.List;

import org.jallenia.canews.Libs.DB.NewsEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataAdapter {

    public static NewsList convertJsonToNewsList(String jsonText) {
        NewsList News = new NewsList();
        try {
            // A malformed element stops the loop, and the entries added before it stay in the
            // returned list.
            JSONArray NewsJSONArray = new JSONArray(jsonText);
            for (int i = 0; i < NewsJSONArray.length(); i++) {
                JSONObject NewsItemJSONObject = NewsJSONArray.getJSONObject(i);
                NewsEntity newsEntity = jsonObjectToNewsEntity(NewsItemJSONObject);
                News.add(newsEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Application.systemErrorAlert("Can`t parse response as JSON. Reason: " + e.toString());
        }

        return News;
    }

    /**
     * id, title, text, date, main, region and cat are required, and a missing one throws
     * JSONException. image is optional and must be an array of strings; the favourite flag is
     * never set here.
     */
    private static NewsEntity jsonObjectToNewsEntity(JSONObject newsItemJsonObject) throws JSONException {
        NewsEntity newsEntity = new NewsEntity();

        newsEntity.setId(newsItemJsonObject.getLong("id"));
        newsEntity.setTitle(newsItemJsonObject.getString("title"));
        newsEntity.setText(newsItemJsonObject.getString("text"));
        newsEntity.setDate(newsItemJsonObject.getInt("date"));
        newsEntity.setMain(newsItemJsonObject.getInt("main"));
        newsEntity.setRegion(newsItemJsonObject.getString("region"));
        newsEntity.setCat(newsItemJsonObject.getString("cat"));

        if (newsItemJsonObject.has("image")) {
            JSONArray images = newsItemJsonObject.getJSONArray("image");
            List<String> imageList = new ArrayList<>();
            for (int j = 0; j < images.length(); j++) {
                imageList.add(images.getString(j));
            }
            newsEntity.setImageAsList(imageList);
        }
        return newsEntity;
    }

    public static NewsEntity convertJsonToNewsItem(String jsonText) {
        try {
            JSONArray NewsJSONArray = new JSONArray(jsonText);
            // An empty array returns null, the same as a parse error.
            if (NewsJSONArray.length()>0) {
                JSONObject newsItemJSONObject = NewsJSONArray.getJSONObject(0);
                return jsonObjectToNewsEntity(newsItemJSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Application.systemErrorAlert("Can`t parse response as JSON. Reason: " + e.toString());
        }
        return null;
    }

}
