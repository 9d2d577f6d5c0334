// Part of the stand-in server (see StandInServer): the object storage the app's video uploads go to
// (the OSS SDK's PutObject). It has its own port, as OSS has its own host: the JDK's HTTP server
// writes header names as "Content-md5", and the app reads the stored object's MD5 back from the
// answer's "Content-MD5" (or "content-md5"). The upload token names it by host name, since the SDK
// sends to an IP endpoint only with a Host header the app doesn't set, and takes no path from the
// endpoint. Objects are kept with the other uploads ("oss") and read back by their path (/files/...).
// Also the video album saved with the keys of its uploaded video and cover.
package server;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadJobs {
    static void routes(StandInServer s) throws Exception {
        ServerSocket oss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        oss.setSoTimeout(500);
        s.pool.execute(() -> {
            while (!s.pool.isShutdown()) {
                try (Socket c = oss.accept()) {
                    put(s, c);
                } catch (SocketTimeoutException e) {
                    // look again whether the server was stopped
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                oss.close();
            } catch (Exception e) {
                // closing
            }
        });
        // the upload token: uploads go to the object storage under the user's folder in /files, where
        // the app takes them for server files (ImageUtil.isLocalPath) and the file host serves them
        s.on("GET", "/rest/system/oss/sts", r -> new JSONObject().put("securityToken", UUID.randomUUID().toString())
                .put("accessKeyId", "standin-" + r.me().getLong("id")).put("accessKeySecret", UUID.randomUUID().toString())
                .put("endPoint", "http://localhost:" + oss.getLocalPort()).put("bucketName", "standin").put("duration", 3600000L)
                .put("path", "files/u" + r.uid + "/%s/"));
        // a video album: its video and cover are already in the object storage
        s.on("POST", "/rest/classsquare/album/savewithattach/v55", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONArray ids = j.getJSONArray("classids");
            for (int i = 0; i < ids.length(); i++) {
                Squares.teach(s, r, ids.getLong(i));
                s.add("album", new JSONObject().put("classId", ids.getLong(i)).put("senderId", r.uid)
                        .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                        .put("attachType", j.optInt("albumType")).put("content", j.optString("content"))
                        .put("cover", j.optString("videoCover")).put("video", j.getJSONObject("video").getString("path"))
                        .put("attachs", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray()).put("done", true));
            }
            return "ok";
        });
    }

    /** One request per connection: a PUT stores its body under its path; the answer carries its MD5. */
    static void put(StandInServer s, Socket c) throws Exception {
        DataInputStream in = new DataInputStream(c.getInputStream());
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            head.append((char) in.readUnsignedByte());
        }
        String[] lines = head.toString().split("\r\n");
        String[] line = lines[0].split(" ");
        int length = 0;
        for (String h : lines) {
            if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        String answer = "HTTP/1.1 405 Method Not Allowed\r\n";
        if (line[0].equals("PUT")) {
            synchronized (s) {
                s.files.put(s.seq.incrementAndGet(), body);
                s.add("oss", new JSONObject().put("path", line[1].split("\\?")[0]).put("file", s.seq.get()));
            }
            answer = "HTTP/1.1 200 OK\r\nContent-MD5: " + Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)) + "\r\n";
        }
        OutputStream out = c.getOutputStream();
        out.write((answer + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
