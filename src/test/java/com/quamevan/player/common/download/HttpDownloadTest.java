/*
 * Runs DownloadTaskHttp against a local HttpServer that serves fixed bytes at /Setup.exe and a 404
 * for every other path. download() builds a raw task, hands it and an Outcome to CreateTask, then
 * blocks until either callback releases Outcome's latch. The tests then check the saved file's
 * bytes on success, and on a 404 that the error names the status and no file is left.
 */
package com.quamevan.player.common.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads as SuperPlayerAPP.TestHttpDownload asks for them. Its url's host, download.example, is
 * reached through the JVM's proxy settings, which point at a small server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {
    /**
     * This is the body the server returns; the success test compares the saved file to it byte for
     * byte.
     */
    private static final byte[] SETUP = "MZ setup bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    /**
     * Whichever callback fires sets its field and then releases the latch. Since the test reads
     * the fields only after await returns, the latch guarantees it sees those writes.
     */
    private static class Outcome extends TaskCookFeedback {
        final CountDownLatch done = new CountDownLatch(1);
        File file;
        Exception error;

        @Override
        public void onTaskSuccess(DownloadManagerXL.DownloadRawTask task, File file) {
            this.file = file;
            done.countDown();
        }

        @Override
        public void onTaskFailure(DownloadManagerXL.DownloadRawTask task, Exception e) {
            error = e;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/Setup.exe");
                // A length of -1 tells HttpServer there is no body, which is what the 404 sends.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? SETUP.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(SETUP);
                }
                // Closing the body ends the exchange; otherwise the client would keep waiting for
                // data.
                out.close();
            }
        });
        server.start();
        // These properties are global to the JVM, so tearDown must clear them. Otherwise later
        // tests in the same JVM would send HTTP through a server that has stopped.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private Outcome download(String url, String savePath) throws InterruptedException {
        DownloadTaskHttp http = new DownloadTaskHttp(RuntimeEnvironment.getApplication(), savePath, "1111");
        DownloadManagerXL.DownloadRawTask task = new DownloadManagerXL.DownloadRawTask();
        // Both urls are set to the same value, and mSavePath repeats the path given to
        // DownloadTaskHttp.
        task.mInitUrl = url;
        task.mStrUrl = url;
        task.mTaskMode = 0;
        task.mAutoID = 1L;
        task.mCreateMode = 1;
        task.mSavePath = savePath;
        task.mFileName = "86c1941580aaefd5deec015353b9b956";
        Outcome outcome = new Outcome();
        http.CreateTask(task, outcome);
        // If await returns false after 10 seconds, neither callback ran, and the test fails
        // instead of hanging.
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void downloadsTheUrlIntoTheSavePath() throws Exception {
        // The 123 folder is not created here, so a passing test shows the download creates it.
        String savePath = new File(folder.getRoot(), "123").getPath();

        Outcome outcome = download("http://download.example/Setup.exe", savePath);

        assertNull(outcome.error);
        // The file must be named by mFileName inside the save path, not by the url's last segment.
        assertArrayEquals(SETUP, Files.readAllBytes(new File(savePath, "86c1941580aaefd5deec015353b9b956").toPath()));
    }

    @Test
    public void aMissingFileLeavesNoFile() throws Exception {
        String savePath = new File(folder.getRoot(), "123").getPath();

        Outcome outcome = download("http://download.example/Missing.exe", savePath);

        // The error's message must carry the HTTP status.
        assertTrue(outcome.error.getMessage().contains("404"));
        // Nothing may be left at the target name after a failed request.
        assertFalse(new File(savePath, "86c1941580aaefd5deec015353b9b956").exists());
    }
}
