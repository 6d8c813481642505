/*
 * Builds a message for each content type that the body helper maps to a class, stores it through
 * ChatDBManager and reads it back, checking that the body class, its formatted JSON and its push
 * text come back unchanged. One shared BODY and ADDITION pair feeds every body class, so each
 * class picks the fields it knows from the same JSON. setUp initializes ChatManager for user u_me
 * before the test and tearDown destroys it, and the database calls need that order. A second part
 * checks single body fields, including a file size beyond the int range.
 */
package com.solvotec.tnim.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.body.CommonBody;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.chat.ChatManager;
import com.solvotec.tnim.chat.MsgBodyHelper;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.util.BeanTransformUtil;
import com.solvotec.tnim.util.ChatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages of every body type, built with TNMessage.Builder, stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class MessageBodyStoreTest {

    /**
     * Every stored message uses this one session id, so each read-back is keyed by session and
     * message id.
     */
    static final String SESSION = ChatUtil.getSession(52, "f_me", "f_you");
    /**
     * Holds fields for many body kinds at once (text, file, media size, location, share), so every
     * body class in the loop can parse the same string.
     */
    static final String BODY = "{\"text\":\"hi\",\"url\":\"http://files.example/a\",\"desc\":\"a.pdf\",\"nick\":\"Ann\","
            + "\"feedId\":\"c_1\",\"title\":\"t\",\"time\":3,\"w\":10,\"h\":20,\"size\":99,\"format\":\"pdf\","
            + "\"lat\":\"39.9\",\"lon\":\"116.4\",\"shareUrl\":\"http://s.example\",\"content\":\"c\"}";
    static final String ADDITION = "{\"localPath\":\"/sdcard/a\",\"status\":2}";

    @Before
    public void setUp() {
        TNConfiguration c = new TNConfiguration();
        c.setUserId("u_me");
        ChatManager.getInstance().initChat(RuntimeEnvironment.getApplication(), c);
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().destroy();
    }

    @Test
    public void everyBodyTypeSurvivesStoreAndReload() throws Exception {
        int types = 0;
        // Types with no body class are skipped; of 1 to 21, seventeen have one, as the final count
        // asserts.
        for (int type = 1; type <= 21; type++) {
            Class<? extends MessageBody> clz = MsgBodyHelper.getContentBodyClass(type);
            if (clz == null) {
                continue;
            }
            types++;
            MessageBody body = clz.newInstance().toBody(BODY, ADDITION);
            TNMessage message = new TNMessage.Builder("f_me", "f_you", "u_you").content(body).build();
            message.setSessionId(SESSION);
            // 1000 plus the type gives each message a distinct timestamp, for example 1005 for
            // type 5.
            message.setTimestamp(1000L + type);
            // 21 shares RecommendBody with 4, which wins.
            assertEquals(type == 21 ? 4 : type, message.getContentType());
            ChatDBManager.addMessage(BeanTransformUtil.getChatMessageBean(message));

            ChatMessageBean stored = ChatDBManager.getMessage(SESSION, message.getMsgId());
            assertNotNull("type " + type, stored);
            // Converting the stored bean back picks the body class from the stored type, so for
            // type 21 the reload reaches RecommendBody again through type 4.
            CTNMessage reloaded = BeanTransformUtil.getChatMessage(stored);
            MessageBody again = reloaded.getMsgBody();
            assertSame(clz, again.getClass());
            assertEquals("type " + type, body.formatBody(), again.formatBody());
            assertEquals("type " + type, body.getPushInfo(), again.getPushInfo());
        }
        assertEquals(17, types);

        // The bodies' own fields and push texts.
        CommonBody.TextBody text = new CommonBody.TextBody();
        text.setText("hello");
        TNMessage m = new TNMessage.Builder("f_me", "g_1").content(text).build();
        // The two-id builder form gives message type 53, and a text body's push text is its text.
        assertEquals(53, m.getType());
        assertEquals("hello", m.getPushInfo());
        CommonBody.FileBody file = (CommonBody.FileBody) new CommonBody.FileBody().toBody(BODY, ADDITION);
        assertEquals("a.pdf", file.getDesc());
        assertEquals("/sdcard/a", file.getLocalPath());
        file.setSize(3_000_000_000L);
        // 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so this round trip shows the
        // size is kept as a long through formatBody and toBody.
        assertEquals(3_000_000_000L, file.toBody(file.formatBody(), file.formatAddition()).getSize());
        CommonBody.VoiceBody voice = new CommonBody.VoiceBody();
        voice.setSize(99);
        // The voice and video bodies are built from scratch, so each round trip carries only the
        // one field set.
        assertEquals(99, voice.toBody(voice.formatBody(), voice.formatAddition()).getSize());
        CommonBody.VideoBody video = new CommonBody.VideoBody();
        video.setLastModifyTime(1234L);
        assertEquals(1234L, video.toBody(video.formatBody(), video.formatAddition()).getLastModifyTime());
    }
}
