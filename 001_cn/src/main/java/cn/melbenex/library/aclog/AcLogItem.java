/*
 * Builds one log record as a flat JSON object of strings and hands its text to AcLog on commit.
 * Callers chain add calls, which fill an insertion-ordered map. buildUploadContent then writes the
 * action under actionKey() and the added values in map order. A value whose key matches
 * actionKey() overwrites the action. Last come the appender's headers, only for keys still absent,
 * so an added field wins over a header of the same key.
 */
package cn.melbenex.library.aclog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record under construction. The record is a JSON object of string values: the action under
 * actionKey(), the added fields, and the appender's headers for keys not added.
 */
public class AcLogItem {

    public static final String KEY_ACTION = "ac_action";
    public static final String KEY_TYPE = "ac_type";
    public static final String KEY_CATEGORY = "ac_ct";
    public static final String KEY_LABEL = "ac_lb";
    public static final String KEY_LOCAL_TIME = "ac_lt";
    public static final String KEY_COUNT = "ac_count";

    protected final AcLog acLog;
    private final String action;
    /**
     * LinkedHashMap keeps first-insertion order; adding a key again replaces its value but keeps
     * its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public AcLogItem(AcLog acLog, String action) {
        this.acLog = acLog;
        this.action = action;
    }

    protected String actionKey() {
        return KEY_ACTION;
    }

    public AcLogItem add(String key, String value) {
        values.put(key, value);
        return this;
    }

    public AcLogItem add(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
        return this;
    }

    public AcLogItem addType(String type) {
        return add(KEY_TYPE, type);
    }

    public AcLogItem addCt(String category) {
        return add(KEY_CATEGORY, category);
    }

    public AcLogItem addLb(String label) {
        return add(KEY_LABEL, label);
    }

    /** The local time of the record, in milliseconds. */
    public AcLogItem addLt() {
        return add(KEY_LOCAL_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public AcLogItem count(int count) {
        return add(KEY_COUNT, String.valueOf(count));
    }

    protected String buildUploadContent() {
        JSONObject json = new JSONObject();
        try {
            json.put(actionKey(), action);
            for (Map.Entry<String, String> e : values.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            IAcLogAppender appender = acLog.getAcLogAppender();
            // A null appender or a null key array leaves the record with only the action and the
            // added fields.
            String[] keys = appender == null ? null : appender.appenderKeySets();
            if (keys != null) {
                for (String key : keys) {
                    if (!json.has(key)) {
                        // org.json's put with a null value removes the key, so a null header value
                        // leaves the key out of the record.
                        json.put(key, appender.getAppenderValue(key));
                    }
                }
            }
        } catch (JSONException e) {
            // Wrapping JSONException in an unchecked exception lets buildUploadContent and commit
            // declare no checked exception.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public void commit() {
        // The text is built at commit time, so headers carry the appender's values of that moment,
        // not those from when the item was created.
        acLog.commit(buildUploadContent());
    }
}
