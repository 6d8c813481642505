/*
 * Sends a file message through MsgSendModel over a local server and the TMTP link for u_me, then
 * downloads the same file through ChatAttachmentManager into the app cache. The sent message's
 * content carries the url produced by the upload, and the server's file count shows one upload
 * before the message went out. A second download with the server stopped checks that a cached file
 * is handed back at once.
 */
package com.syvero.toon.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.configs.CommonFilePathConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Attachments: uploaded to the file cloud before their message is sent, downloaded into the cache. */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentManagerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    @Test
    public void fileIsUploadedThenSentThenDownloadedAndCached() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        // Eleven bytes of ASCII text, so the download's progress is expected to reach 11/11.
        byte[] bytes = "%PDF report".getBytes(StandardCharsets.UTF_8);
        Files.write(local.toPath(), bytes);
        // The bean from MsgSendModelTest is a type 14 message from f_me to f_you in that class's
        // SESSION.
        ChatMessageBean bean = MsgSendModelTest.bean("file1", 14);
        MessageFileBean fileBean = new MessageFileBean();
        fileBean.setLocalPath(local.getAbsolutePath());
        fileBean.setTitle("report.pdf");
        fileBean.setSize(bytes.length);
        bean.setFileBean(fileBean);
        MsgSendModel.getInstance().sendMessage(bean);
        // The upload comes first, so when the server sees the message its content already holds
        // the uploaded file's url.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        JsonObject content = JsonParser.parseString(server.im.sentMessages().get(0).get("content").getAsString())
                .getAsJsonObject();
        String url = content.get("url").getAsString();
        assertTrue(url, url.endsWith(".pdf"));
        assertEquals(1, server.im.fileCount());
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(MsgSendModelTest.SESSION, "file1").getSendStatus() == 2);

        // The other side downloads it into the file cache under its title.
        ChatMessageBean received = MsgSendModelTest.bean("file2", 14);
        MessageFileBean remote = new MessageFileBean();
        remote.setUrl(url);
        remote.setTitle("report.pdf");
        remote.setSize(bytes.length);
        received.setFileBean(remote);
        // A copy-on-write list lets the waits below read the events while callbacks add to them.
        final List<String> events = new CopyOnWriteArrayList<>();
        FileTransferCallback callback = new FileTransferCallback() {
            @Override
            public void onProgress(int id, long done, long total) {
                events.add("progress " + done + "/" + total);
            }

            @Override
            public void onFinish(int id, String data) {
                events.add("finish " + data);
            }
        };
        ChatAttachmentManager.peekInstance().downloadFile(received, callback);
        // The file is stored in the cache directory under its title.
        String cached = CommonFilePathConfig.DIR_APP_CACHE_FILE + "/report.pdf";
        IMStartTest.waitFor(() -> events.contains("finish " + cached));
        assertTrue(events.contains("progress " + bytes.length + "/" + bytes.length));
        assertEquals("%PDF report", new String(Files.readAllBytes(new File(cached).toPath()), StandardCharsets.UTF_8));
        // The status is written into the file bean passed in, the same object the received bean
        // holds.
        assertEquals(Integer.valueOf(2), received.getFileBean().getStatus());

        // A cached file finishes at once, without the server.
        server.stop();
        events.clear();
        // No wait follows: with the server already stopped, the finish event must be recorded by
        // the time downloadFile returns.
        ChatAttachmentManager.peekInstance().downloadFile(received, callback);
        assertEquals("finish " + cached, events.get(0));
    }
}
