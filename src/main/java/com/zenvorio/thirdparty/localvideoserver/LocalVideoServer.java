/*
 * Serves local files over HTTP on the loopback interface, taking the request URI as an absolute
 * file path and honouring a single byte range so a player can seek. The server starts listening
 * inside the constructor, and serve answers each request with 200, 206, 404, 416 or 500.
 */
package com.zenvorio.thirdparty.localvideoserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地视频服务：在127.0.0.1的指定端口上提供本机文件，路径即文件的绝对路径，支持Range请求
 */
public class LocalVideoServer extends NanoHTTPD {

    public LocalVideoServer(int port) throws IOException {
        super("127.0.0.1", port);
        // daemon is true, so the listener thread does not keep the process alive;
        // SOCKET_READ_TIMEOUT bounds each socket read.
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        if (!file.isFile() || !file.canRead()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        // guessContentTypeFromName returns null for names it cannot map, and those files go out as
        // video/mp4.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        if (mime == null) {
            mime = "video/mp4";
        }
        long length = file.length();
        try {
            InputStream in = new FileInputStream(file);
            // NanoHTTPD keys headers in lower case, hence the lookup by "range".
            String range = session.getHeaders().get("range");
            if (range != null && range.startsWith("bytes=")) {
                // For a 1000-byte file, "bytes=100-" gives start 100 and end 999, and
                // "bytes=100-5000" clamps end to 999; both send 900 bytes.
                String[] bounds = range.substring(6).split("-", 2);
                long start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0]);
                long end = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(Long.parseLong(bounds[1]), length - 1) : length - 1;
                if (start >= length || start > end) {
                    in.close();
                    Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
                in.skip(start);
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                response.addHeader("Accept-Ranges", "bytes");
                return response;
            }
            Response response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
