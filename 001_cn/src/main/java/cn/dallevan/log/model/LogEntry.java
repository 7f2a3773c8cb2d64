package cn.dallevan.log.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.melbenex.library.aclog.AcLogItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log of a LogType code: its fields as string keys and values, in the order they were put.
 */
public class LogEntry {

    public int type;

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public LogEntry(int type) {
        this.type = type;
    }

    /** The type code as text, the first column of an uploaded line. */
    public String getType() {
        return String.valueOf(type);
    }

    public Collection<String> getKeys() {
        return values.keySet();
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public Map<String, String> getKeyValues() {
        return values;
    }

    LogEntry put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Readies a stored log for upload: the type field is dropped, since the type is the first
     * column of its line.
     */
    public void prepare() {
        values.remove(AcLogItem.KEY_TYPE);
    }

    /** Puts every field of a stored log's JSON into the entry, as text. */
    public static void populate(LogEntry log, JsonObject obj) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            String text;
            if (v == null || v.isJsonNull()) {
                text = "";
            } else if (v.isJsonPrimitive()) {
                text = v.getAsString();
            } else {
                text = v.toString();
            }
            log.put(e.getKey(), text);
        }
    }
}
