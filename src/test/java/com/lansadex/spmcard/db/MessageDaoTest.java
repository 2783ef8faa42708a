/*
 * Runs MessageDao on the Robolectric application context and walks one pair of messages through
 * insert, unread count, listing, mark-all-read and delete-all. Each step's returned count and the
 * stored fields are checked.
 */
package com.lansadex.spmcard.db;

import static org.junit.Assert.assertEquals;

import com.lansadex.spmcard.core.model.MessageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDaoTest {

    /**
     * msgid is built from the title, so each message here has its own id. The dates are given as
     * ten-digit strings.
     */
    private static MessageInfo message(String title, String type, String time) {
        MessageInfo info = new MessageInfo();
        info.setTitle(title);
        info.setType(type);
        info.setTime(time);
        info.setMsgid("m-" + title);
        info.setStart_date("1400000000");
        info.setEnd_date("1500000000");
        info.setAid("9");
        return info;
    }

    @Test
    public void storesCountsUnreadMarksReadAndDeletes() {
        MessageDao dao = MessageDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert(message("older", "1", "1000"));
        dao.insert(message("newer", "3", "2000"));
        assertEquals(2, dao.getUnreadCount());

        List<MessageInfo> messages = dao.getMessages();
        assertEquals(2, messages.size());
        // Listed newest first by time, so time "2000" comes before "1000".
        assertEquals("newer", messages.get(0).getTitle());
        // The stored "1400000000" comes back with three zeros appended, as "1400000000000".
        assertEquals("1400000000000", messages.get(0).getStart_date());
        assertEquals("9", messages.get(0).getAid());
        // A new message starts with read status 0.
        assertEquals(0, messages.get(0).getReadStatus());

        // Returns the number of rows changed, here both messages.
        assertEquals(2, dao.markAllRead());
        assertEquals(0, dao.getUnreadCount());
        assertEquals(1, dao.getMessages().get(1).getReadStatus());

        // Returns the number of rows removed.
        assertEquals(2, dao.deleteAll());
        assertEquals(0, dao.getMessages().size());
    }
}
