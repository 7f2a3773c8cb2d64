/*
 * Covers the ac-log path. A stat logged through LogHelper is persisted by AcLogManager and
 * uploaded to a local SdkServer only once the ft_inited flag is true. LogConverter turns stored
 * entries into a batch holding one key list per type and backquote-separated lines. The upload
 * test sets routing, channel id and GAMEID meta-data before InitLogTask runs. Its finally block
 * resets the server, routing and flag that other tests share.
 */
package cn.dallevan.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.init.task.ExtractRsaKeyTask;
import cn.dallevan.ftimpl.init.task.InitLogTask;
import cn.dallevan.ftimpl.protocol.RequestConfig;
import cn.dallevan.log.aclog.AcLogManager;
import cn.dallevan.log.model.LogEntry;
import cn.dallevan.log.model.LogStructure;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void statLoggedAfterInitIsStoredThenUploadedOnceTheSdkIsInited() throws Exception {
        // Port 0 picks a free port; only the log scope is routed to it.
        SdkServer server = SdkServer.start(0);
        try {
            new ExtractRsaKeyTask().run();
            SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject("{\"route\":[{\"type\":\"domain\",\"scope\":[\"log\"],\"url\":\""
                    + server.getBaseUrl() + "\"}]}"));
            RequestConfig.init(AppContextHelper.appContext());
            // Channel id and GAMEID come back as channelid and gameid in the uploaded line.
            PersistStore.put("ft_channel_id", "ch-7");
            PersistStore.put("ft_inited", false);
            Bundle meta = new Bundle();
            meta.putInt("GAMEID", 200);
            // The meta-data is placed directly on the shadow PackageManager's package info for
            // this app.
            shadowOf(AppContextHelper.appContext().getPackageManager())
                    .getInternalMutablePackageInfo(AppContextHelper.appContext().getPackageName()).applicationInfo.metaData = meta;

            new InitLogTask().run();
            LogHelper.stat(BizStat.INIT).code(7105).add("reason", "load failed").fail().commit();
            // Persisting first makes the count check see exactly this one entry.
            AcLogManager.persist();
            assertEquals(1, AcLogManager.getPersist().getCount());

            // nothing leaves before the SDK's init has succeeded, and the log stays stored
            AcLogManager.upload(1);
            assertTrue(server.getLogs().isEmpty());
            assertEquals(1, AcLogManager.getPersist().getCount());

            PersistStore.put("ft_inited", true);
            // With the flag now true, the same call sends the stored entry.
            AcLogManager.upload(1);
            List<JsonObject> batches = server.getLogs();
            assertEquals(1, batches.size());
            JsonObject batch = batches.get(0);
            assertEquals(2, batch.get("version").getAsInt());
            // dimList maps a type to its key names joined by backquotes; each line starts with its
            // type, so it has one more field than there are keys.
            String[] keys = batch.getAsJsonObject("dimList").get("1").getAsString().split("`");
            // Limit -1 keeps trailing empty fields, so the field count still lines up when the
            // last values are empty.
            String[] line = batch.get("dataLines").getAsString().split("`", -1);
            assertEquals("1", line[0]);
            assertEquals(keys.length + 1, line.length);
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                values.put(keys[i], line[i + 1]);
            }
            assertEquals("100002", values.get("bizId"));
            assertEquals("7105", values.get("bizRespCode"));
            assertEquals(String.valueOf(LogHelper.StatRecord.RESULT_FAIL), values.get("bizResult"));
            assertEquals("load failed", values.get("reason"));
            assertEquals("ch-7", values.get("channelid"));
            assertEquals("200", values.get("gameid"));
            // the accepted batch is removed from the store
            assertEquals(0, AcLogManager.getPersist().getCount());
        } finally {
            server.stop();
            SystemConfig.getInstance().setLocalConfig(null);
            PersistStore.put("ft_inited", false);
        }
    }

    /**
     * Parses one JSON log and prepares it as a stored entry, ready for buildStructure.
     */
    private static LogEntry stored(String json) {
        LogEntry entry = LogConverter.parseLog(json);
        entry.prepare();
        return entry;
    }

    @Test
    public void batchHasOneKeyListPerTypeAndOneLinePerLog() {
        // Two type-1 logs share one key list and type 2 gets its own; each log becomes one line.
        LogStructure s = LogConverter.buildStructure(Arrays.asList(
                stored("{\"ext\":\"x\",\"ac_type\":\"1\",\"bizId\":\"5\"}"),
                stored("{\"ac_type\":\"1\",\"bizId\":\"6\",\"other\":\"y\"}"),
                stored("{\"ac_type\":\"2\",\"content\":\"boom\"}")));
        // stat fields lead whatever order they were stored in; the type is the line's first column
        assertEquals("bizId`bizType`bizRespCode`bizResult`ext`other", s.dimList.get("1"));
        assertEquals("content", s.dimList.get("2"));
        // Worked line: the second log gives type 1, bizId 6, four empty fields for bizType,
        // bizRespCode, bizResult and ext, then y for other, so 1`6`````y; lines are joined by
        // newlines.
        assertEquals("1`5````x`\n1`6`````y\n2`boom", s.dataLines);

        // An empty list yields no structure, and parseLog returns null for an ac_type of stat or a
        // missing ac_type.
        assertNull(LogConverter.buildStructure(Arrays.<LogEntry>asList()));
        assertNull(LogConverter.parseLog("{\"ac_type\":\"stat\",\"bizId\":\"5\"}"));
        assertNull(LogConverter.parseLog("{\"bizId\":\"5\"}"));
    }
}
