/*
 * Inserts five rows into the track database and steps through counting, oldest-first and level
 * queries, expiry by time, marking rows sent, and trimming. Each step's expected ids follow from
 * the log times and levels given to bean.
 */
package com.bilibili.track.storage.database;

import static org.junit.Assert.assertEquals;

import com.bilibili.track.TrackTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiliDataBaseManagerTest {

    private static BaseBean bean(String id, String level, long time) {
        BaseBean bean = new BaseBean();
        bean.setEventId(id);
        bean.setGame_id("log-" + id);
        bean.setLogLevel(level);
        bean.setLogTime(time);
        return bean;
    }

    private static String ids(List<BaseBean> beans) {
        StringBuilder sb = new StringBuilder();
        for (BaseBean bean : beans) {
            sb.append(bean.getEventId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void unsentQueriesMarkingExpiryAndTrim() throws Exception {
        TrackTestSupport.restart();
        BiliDataBaseManager db = BiliDataBaseManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Times 1000 and 2000 are far in the past, so they fall before the 2500 cutoff used later,
        // while the rows at now stay after it.
        db.insert(bean("e1", "1", 1000));
        db.insert(bean("e2", "3", 2000));
        db.insert(bean("e3", "2", now));
        db.insert(bean("e4", "4", now));
        db.insert(bean("e5", "1", now));

        assertEquals(5, db.queryCount());
        // This count goes from 5 to 0 once every row is marked, so it counts rows not yet marked
        // sent.
        assertEquals(5, db.queryCountUploaded());
        // oldest first, limited; by level: that level or higher
        assertEquals("e1 e2", ids(db.query(2)));
        // With level "3", e2 (3) and e4 (4) qualify; e1, e3 (2) and e5 are below.
        assertEquals("e2 e4", ids(db.query(10, "3")));

        // rows written before the cutoff are no longer sent
        db.updateExpired(2500);
        // The cutoff 2500 excludes e1 (1000) and e2 (2000), leaving the three rows logged at now.
        assertEquals("e3 e4 e5", ids(db.query(10)));

        List<BaseBean> batch = db.query(2);
        db.update(batch);
        // A fresh bean built with e5's fields is enough to mark e5.
        db.update(bean("e5", "1", now));
        assertEquals(0, db.queryCountUploaded());
        // Marking rows sent does not remove them.
        assertEquals(5, db.queryCount());

        // trimming drops the oldest rows
        db.delete(3);
        // Deleting 3 of the 5 rows leaves 2, both already marked.
        assertEquals(2, db.queryCount());
        db.insert(bean("e6", "1", now));
        // Only the newly inserted e6 is unsent; ids returns one joined string, compared as a
        // one-element list.
        assertEquals(Arrays.asList("e6"), Arrays.asList(ids(db.query(10))));
    }
}
