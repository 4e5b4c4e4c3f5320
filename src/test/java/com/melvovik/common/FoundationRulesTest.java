/*
 * Checks three basic behaviours under Robolectric: mapping server JSON into entity fields, the
 * registration check on nickname and password, and saving and deleting rows in the message table.
 * Each test builds its own input and makes no assumptions about other tests, so the message test
 * counts the rows that are already there before it changes anything.
 */
package com.melvovik.common;

import android.widget.EditText;

import com.melvovik.common.db.MessageDao;
import com.melvovik.common.entity.Box;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.common.entity.MessageInfo;
import com.melvovik.common.utils.AuthUtils;
import com.sp.lib.common.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void jsonUtilMapsTheServersFieldNames() {
        Box box = JsonUtil.get("{\"id\":\"6260\",\"free_group\":\"2\",\"add_time\":\"0\",\"buy_flag\":{\"code\":\"0\"}}", Box.class);
        assertEquals("6260", box.id);
        assertEquals("2", box.free_group);
        assertEquals("0", box.buy_flag.code);
        // A timestamp of "0" comes back from getAddTime as the epoch date.
        assertEquals("1970-01-01", box.getAddTime());
        // numbers sent as text land in int fields
        assertEquals(250, JsonUtil.get("{\"hot\":\"250\"}", CircleMaster.class).hot);
        // Text that is not JSON makes JsonUtil.get return null instead of throwing, since a throw
        // would fail this test.
        assertNull(JsonUtil.get("<html>not json</html>", Box.class));
    }

    @Test
    public void registrationFormCheckRefusesBadNickAndPassword() {
        EditText nick = new EditText(RuntimeEnvironment.getApplication());
        EditText psw = new EditText(RuntimeEnvironment.getApplication());
        nick.setText("张三abc");
        psw.setText("1234");
        // The baseline passes: a nickname mixing Chinese and Latin letters with a four-character
        // password. Each case below changes one field and expects a refusal.
        assertTrue(AuthUtils.get(nick, null, psw).start());
        psw.setText("123");
        // A three-character password is refused.
        assertFalse(AuthUtils.get(nick, null, psw).start());
        psw.setText("1234");
        // A nickname that starts with an underscore is refused.
        nick.setText("_x");
        assertFalse(AuthUtils.get(nick, null, psw).start());
        // A one-letter nickname is refused.
        nick.setText("a");
        assertFalse(AuthUtils.get(nick, null, psw).start());
    }

    @Test
    public void messageTableKeepsAndDeletesMessages() {
        MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
        // The size is read first so the assertion works whatever rows the table already holds.
        int before = dao.getMessageList(0, 1000).size();
        dao.saveMessageList(Arrays.asList(message("t1", "hello"), message("t2", "world")));
        dao.delMessageById("t1");
        List<MessageInfo> left = dao.getMessageList(0, 1000);
        // Two rows are saved and one is deleted by id, so the table grows by one, and its last row
        // is the remaining "t2".
        assertEquals(before + 1, left.size());
        assertEquals("world", left.get(left.size() - 1).getMsgContent());
    }

    private static MessageInfo message(String id, String content) {
        MessageInfo info = new MessageInfo();
        info.setMsgId(id);
        // Both messages get the same time, so only their ids and contents tell them apart.
        info.setMsgTime("1480000000");
        info.setMsgContent(content);
        return info;
    }
}
