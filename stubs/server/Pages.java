// Part of the server stand-in (see StubServer): the plain files the replies link to. /img/... is a
// placeholder picture (one solid colour, picked from the path, so each team, player or banner
// keeps its colour); /page/... is a small HTML page: a news article, a match's live text, or a
// banner's page.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Pages {

    private static final int[] COLOURS = {0x2E7D32, 0x1565C0, 0xC62828, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x4E342E};

    private Pages() {
    }

    public static void register(Store store) {
        StubServer.route("/img/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            send(exchange, 200, "image/png", png(64, 64, COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
        });
        StubServer.route("/page/", exchange -> {
            String html;
            synchronized (store) {
                html = page(store, exchange.getRequestURI().getPath().substring("/page/".length()));
            }
            if (html == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(Store store, String path) {
        String name = path.endsWith(".html") ? path.substring(0, path.length() - 5) : path;
        if (name.startsWith("news/") && name.substring(5).matches("\\d{1,9}")) {
            NewsApi.Item item = NewsApi.item(store, Integer.parseInt(name.substring(5)));
            return item == null ? null : html(item.title, store.time(item.created) + "<p>" + escape(item.text) + "</p>");
        }
        if (name.startsWith("live/")) {
            Schedule.Match m = store.schedule().match(name.substring(5));
            if (m == null) {
                return null;
            }
            long now = store.now();
            int[] score = m.score(m.minute(now));
            String state = Schedule.STATUS_DESC[m.status(now)] + (m.status(now) == 0 ? " " + store.time(m.kickoff)
                    : " " + score[0] + ":" + score[1]);
            return html(m.home.name + " VS " + m.away.name, escape(state));
        }
        if (name.startsWith("wap/")) {
            JSONArray pages = store.data.optJSONArray("banner_pages");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject p = pages.optJSONObject(i);
                if (p.optString("page").equals(name.substring(4))) {
                    return html(p.optString("title"), escape(p.optString("desc")));
                }
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A w x h PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflate.write(0);
                for (int x = 0; x < width; x++) {
                    deflate.write(rgb >> 16);
                    deflate.write(rgb >> 8);
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
