/*
 * Turns one array inside a JSON object into a list of string maps, one map for each array element.
 */
package media.teaching.pabulam.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GetJsonData {

    /**
     * The rows of the array under key, each value as text. Empty for "", bad JSON or a missing
     * key.
     */
    public static ArrayList<HashMap<String, String>> getData(String json, String key) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        try {
            // json must be object text, so "" or a top-level array throws here and ends in the
            // catch.
            JSONArray array = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> names = row.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // getString turns numbers and booleans into text, and a nested object or array
                    // comes back as its JSON text.
                    map.put(name, row.getString(name));
                }
                rows.add(map);
            }
        } catch (Exception ex) {
            // A bad element partway through also discards the rows already built, so the result is
            // all rows or none.
            rows.clear();
        }
        return rows;
    }
}
