/*
 * Converts stored log lines to LogEntry objects and packs a batch of entries into a compact
 * LogStructure for upload. parseLog reads one JSON string into an entry. buildStructure then runs
 * buildKeyMap, which collects for each type the union of keys seen across the batch as a
 * backtick-joined list. It then runs buildLogLines, which writes one row per entry with that
 * type's values in the same key order. Rows are joined by newlines and fields by backticks, so
 * each row lines up with its type's key list in dimList.
 */
package cn.dallevan.log;

import android.text.TextUtils;

import cn.melbenex.library.log.NGLog;
import cn.dallevan.log.model.LogEntry;
import cn.dallevan.log.model.LogStructure;
import cn.dallevan.log.model.StatLogFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogType;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.GsonUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志转换类，把log 转换为其他数据格式， e.g. json/text
 *
 */
public class LogConverter {
    
    private static final String LINE_SEPARATOR = "\n";
    private static final String KEY_SEPARATOR = "`";
    
    private static final NGLog LOGGER = NGLog.createNGLog(LogConverter.class.getName());
    
    /**
     * 补充遗漏的key, 即没有出现在 keyList 中的key
     *
     * @param keyList 提取出来的 key list
     * @param keys    公有的 key set
     * @return keyList，该keyList已经补齐需要的 key
     */
    private static String appendMissingKeys(String keyList, Collection<String> keys) {
        // presentKeys is split once from the incoming list. With an empty keyList, split yields
        // one empty string, which matches no real key. For example, appendMissingKeys("a`b`", [b,
        // c]) returns "a`b`c`".
        StringBuilder sb = new StringBuilder(keyList);
        String[] presentKeys = keyList.split(KEY_SEPARATOR);
        for (String key : keys) {
            if (!containsKey(key, presentKeys)) {
                sb.append(key).append(KEY_SEPARATOR);
            }
        }
        return sb.toString();
    }
    
    private static boolean containsKey(String key, String[] list) {
        boolean found = false;
        for (String item : list) {
            if (TextUtils.equals(key, item)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * 建立 key map, key == LogEntry.getType()
     */
    private static Map<String, String> buildKeyMap(List<LogEntry> logs) {
        // Example: two entries of type "1" with keys [a, b] then [b, c] give "a`b`" after the
        // first pass and "a`b`c`" after the second; the trimming loop then stores "a`b`c". Keys
        // keep first-seen order within a type.
        Map<String, String> keyMap = null;
        if (logs != null && !logs.isEmpty()) {
            keyMap = new HashMap<String, String>();
            String keyList;
            //遍历一次，拿到 key list, 保存到map, 再遍历 key list 中遗漏的 key
            for (LogEntry log : logs) {
                keyList = keyMap.get(log.getType());
                if (TextUtils.isEmpty(keyList)) {
                    keyMap.put(log.getType(), appendMissingKeys("", log.getKeys()));
                } else {
                    keyMap.put(log.getType(), appendMissingKeys(keyList, log.getKeys()));
                }
            }
            //最后去重，找到对应的 key set
            Set<Map.Entry<String, String>> entrys = keyMap.entrySet();
            // Replacing the values of existing keys during entry-set iteration changes no
            // structure, so the HashMap iteration stays valid.
            for (Map.Entry<String, String> entry : entrys) {
                keyMap.put(
                        entry.getKey(),
                        //remove the last separate key char
                        entry.getValue().substring(0, entry.getValue().length() - 1)
                );
            }
        } else {
            // An empty or null batch yields an immutable empty map; buildLogLines then writes
            // nothing, because it needs at least one type.
            keyMap = Collections.emptyMap();
        }
        return keyMap;
    }
    
    /**
     * 向字段缓冲中添加日志的各个属性
     * <p/>
     * type`field1`field2`...
     *
     * @param keyMap  公共字段映射
     * @param log     日志内容
     * @param lines   当前已经拼装的内容
     * @return 追加后的 lines
     */
    private static StringBuilder appendLogFields(
            Map<String, String> keyMap,
            StringBuilder lines,
            LogEntry log) {
        // Appends to and returns the caller's builder. For keys "a`b`c" and an entry of type "1"
        // with a=5 and no b or c, the fields become "1`5```", and dropping the last separator
        // leaves "1`5``", so missing values keep their column as empty fields. An entry whose type
        // has no key list appends nothing.
        StringBuilder sb = lines;
        if (log != null) {
            String keys = keyMap.get(log.getType());
            if (TextUtils.isEmpty(keys)) {
                LOGGER.e("not found the keys for this type:" + log.getType());
            } else {
                String[] fields = keys.split(KEY_SEPARATOR);
                //保存类型，标识为 type`
                sb.append(log.getType()).append(KEY_SEPARATOR);
                for (String key : fields) {
                    String val = log.getValue(key);
                    if (TextUtils.isEmpty(val)) {
                        sb.append("").append(KEY_SEPARATOR);
                    } else {
                        sb.append(val).append(KEY_SEPARATOR);
                    }
                }
                sb.setLength(sb.length() - 1);
            }
        }
        return sb;
    }
    
    /**
     * build log line, line format: 0`field1`field2`...\n0`field1`
     * NOTE: the end of line not contains the LINE_SEPARATOR
     */
    private static StringBuilder buildLogLines(Map<String, String> keyMap, List<LogEntry> logs) {
        StringBuilder sb = new StringBuilder();
        if (logs != null && !logs.isEmpty() && keyMap.size() >= 1) {
            // Each entry adds its row and a newline even when appendLogFields wrote nothing, which
            // leaves an empty row; the final setLength removes only the last newline.
            for (LogEntry log : logs) {
                appendLogFields(keyMap, sb, log);
                //追加换行符 \n
                sb.append(LINE_SEPARATOR);
            }
            //去掉行尾的 \n
            sb.setLength(sb.length() - 1);
        }
        return sb;
    }
    
    /**
     * 日志日志到 structure
     *
     * @param logs 日志
     */
    public static LogStructure buildStructure(List<LogEntry> logs) {
        // dataLines is built from the same dimList stored in the structure, so the rows and the
        // key lists come from one batch.
        LogStructure ls = null;
        if (CollectionUtil.isEmpty(logs)) {
            return null;
        } else {
            ls = new LogStructure();
            ls.version = 2;
            ls.dimList = buildKeyMap(logs);
            ls.dataLines = buildLogLines(ls.dimList, logs).toString();
            return ls;
        }
    }

    /**
     * 把收集到的单条接口数据转换为 LogEntry 格式
     *
     * @param logString json 字符串
     */
    public static LogEntry parseLog(String logString) {
        LogEntry log = null;
        // Returns null when GsonUtil yields no object, when there is no "ac_type", or when
        // "ac_type" cannot be read as an int. STAT_LOG gets the stat factory's empty entry and
        // other types a plain LogEntry, and in both cases populate then fills it from the object.
        JsonObject obj = GsonUtil.toJsonObject(logString);
        if (obj != null) {
            JsonElement typeEle = obj.get("ac_type");
            if (typeEle != null) {
                //如果解析类型失败，判定该log 不合法,一律抛弃不存储
                int type = 0;
                try {
                    type = typeEle.getAsInt();
                } catch (Exception e) {
                    Check.d(e);
                    return log;
                }

                if (LogType.STAT_LOG.getCode() == type) {
                    log = StatLogFactory.createEmpty();
                } else {
                    log = new LogEntry(type);
                }
                LogEntry.populate(log, obj);
            }
        }
        return log;
    }
}
