/*
 * Checks the path AcLog gives committed items: they wait in DefaultAcLogCache, move to the
 * DefaultAcLogDao database on triggerPersist, and leave it only when the report accepts an upload.
 * The report records everything handed to it and then accepts or refuses according to the accept
 * flag. The persist limit and removal of expired records are checked at the end.
 */
package cn.melbenex.library.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcLogStoreTest {

    private final List<String> sent = new ArrayList<>();
    private boolean accept;

    /**
     * Only the collection upload is exercised; it records the batch, then reports success or
     * failure according to accept.
     */
    private final IAcLogReport report = new IAcLogReport() {
        @Override
        public void upload(String data, IAcLogReportListener listener) {
        }

        @Override
        public void upload(Collection<String> data, IAcLogReportListener listener) {
            sent.addAll(data);
            if (accept) {
                listener.onUploadSuccess();
            } else {
                listener.onUploadFailed(new RuntimeException("refused"));
            }
        }
    };

    /**
     * Adds "h-" plus the key for gameid and ac_lb; the assertions show that an item's own ac_lb,
     * "l0", is kept over the appended "h-ac_lb".
     */
    private final IAcLogAppender appender = new IAcLogAppender() {
        @Override
        public String[] appenderKeySets() {
            return new String[]{"gameid", "ac_lb"};
        }

        @Override
        public String getAppenderValue(String key) {
            return "h-" + key;
        }
    };

    @Test
    public void storeKeepsRecordsUntilTheReportAcceptsThem() throws Exception {
        DefaultAcLogDao dao = new DefaultAcLogDao(RuntimeEnvironment.getApplication(), "t.db", "");
        AcLog acLog = new AcLog(new DefaultAcLogCache(dao), dao, report, appender);
        acLog.setUploadLogOnceLimitCount(2);
        for (int i = 0; i < 3; i++) {
            new AcLogItem(acLog, "act").addLb("l" + i).count(i).commit();
        }
        // Commits stay in the cache and do not reach the database until triggerPersist.
        assertEquals(0, dao.getCount());
        acLog.triggerPersist();
        assertEquals(3, dao.getCount());

        // With the once-limit at 2, two records are sent; the report refuses them, so all three
        // stay stored.
        acLog.upload(2);
        assertEquals(2, sent.size());
        assertEquals(3, dao.getCount());

        accept = true;
        sent.clear();
        acLog.upload(2);
        // Once the report accepts, all three records are sent, more than the once-limit of 2, and
        // the store empties.
        assertEquals(3, sent.size());
        assertEquals(0, dao.getCount());
        JSONObject first = new JSONObject(sent.get(0));
        assertEquals("act", first.getString(AcLogItem.KEY_ACTION));
        assertEquals("l0", first.getString("ac_lb"));
        assertEquals("h-gameid", first.getString("gameid"));

        acLog.setPersistLogLimitCount(1);
        new AcLogItem(acLog, "a").commit();
        new AcLogItem(acLog, "b").commit();
        acLog.triggerPersist();
        // With a persist limit of 1, only one of the two new records is kept, and the next
        // assertion shows it is the later one, "b".
        assertEquals(1, dao.getCount());
        assertTrue(dao.query(5).values().iterator().next().contains("\"b\""));
        // With a negative expiry of -60 s, removing expired records clears the remaining record.
        acLog.setLogExpiredTimeMillis(-60_000);
        acLog.triggerRemoveExpires();
        assertEquals(0, dao.getCount());
        dao.close();
    }
}
