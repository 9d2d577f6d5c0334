package com.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music archive's download and unpacking into its folder. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadZipFileTaskTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unpacksOnlyInsideItsFolder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("music/little-star.mp3"));
        zip.write("star".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("../outside.txt"));
        zip.write("outside".getBytes("UTF-8"));
        zip.close();
        final byte[] archive = bytes.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/music.zip", exchange -> {
            exchange.sendResponseHeaders(200, archive.length);
            OutputStream out = exchange.getResponseBody();
            out.write(archive);
            out.close();
        });
        server.start();
        try {
            File dir = new File(temp.getRoot(), "video_filter");
            DownLoadZipFileTask task = new DownLoadZipFileTask(RuntimeEnvironment.getApplication(), dir.getPath(), "music.zip", status -> { });
            String status = task.doInBackground("http://127.0.0.1:" + server.getAddress().getPort() + "/music.zip");

            assertEquals("finished", status);
            assertEquals("star", new String(Files.readAllBytes(new File(dir, "music/little-star.mp3").toPath()), "UTF-8"));
            assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        } finally {
            server.stop(0);
        }
    }
}
