/*
 * Holds the cashier ad slots in a static list that update replaces as a whole. find returns the
 * first slot at a given position.
 */
package cn.uc.paysdk.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台广告位
 */
public class AdInfo {

    public static List<AdInfo> ads = new ArrayList<AdInfo>();

    private final String id;
    private final String position;
    private final String content;

    public AdInfo(String id, String position, String content) {
        this.id = id;
        this.position = position;
        this.content = content;
    }

    public static void update(JSONArray array) {
        List<AdInfo> list = new ArrayList<AdInfo>();
        // Entries that are not JSON objects are skipped; a null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                // Missing fields become empty strings through optString, so find("") can match an
                // entry that has no position.
                list.add(new AdInfo(json.optString("id"), json.optString("position"), json.optString("content")));
            }
        }
        // Swapped in after building, so a find running at the same time iterates either the old
        // list or the new one.
        ads = list;
    }

    public static AdInfo find(String position) {
        for (AdInfo info : ads) {
            // For entries built by update, position is never null, so a null argument simply
            // matches nothing.
            if (info.position.equals(position)) {
                return info;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }
}
