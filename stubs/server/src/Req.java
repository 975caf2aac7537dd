import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in backend (see StandInServer): one parsed request. Parameters come from the
 * query string and from a form body (urlencoded or multipart); names are matched without regard to
 * case, as the app's server read them, and the first value of a name wins, so an action fixed in a
 * Retrofit path beats one added later. Query values are looked up before form values.
 */
final class Req {

    final String method;
    final String host;
    final String path;
    final String rawQuery;
    final byte[] body;
    final String contentType;
    /** Whether the request comes from this machine (only it may read the codes sent, see StandInServer). */
    final boolean local;
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Multipart file parts by field name. */
    final Map<String, Part> files = new LinkedHashMap<>();

    static final class Part {
        final String fileName;
        final String type;
        final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        local = ex.getRemoteAddress().getAddress().isLoopbackAddress();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        String h = headers.getOrDefault("Host", "");
        if (h.startsWith("[")) {
            h = h.substring(0, h.indexOf(']') + 1);
        } else if (h.indexOf(':') >= 0) {
            h = h.substring(0, h.indexOf(':'));
        }
        host = h.toLowerCase(Locale.ROOT);
        path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        rawQuery = ex.getRequestURI().getRawQuery();
        parseUrlEncoded(rawQuery, query);
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        contentType = headers.getOrDefault("Content-Type", "");
        String ct = contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            parseMultipart();
        } else if (ct.startsWith("application/x-www-form-urlencoded")
                || (ct.isEmpty() && body.length > 0 && new String(body, StandardCharsets.UTF_8).contains("="))) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart() {
        String b = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                b = piece.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
            }
        }
        if (b == null) {
            return;
        }
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            // skip the CRLF after the delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                String type = "";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(fileName, type, data));
                    } else {
                        form.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /** The action: a non-empty "action" of the query, else that of the form, else "". */
    String action() {
        String a = query.get("action");
        if (a == null || a.isEmpty()) {
            a = form.get("action");
        }
        return a == null ? "" : a.trim();
    }

    /** A parameter (query first, then form), or "" when absent. */
    String p(String name) {
        String v = query.get(name);
        if (v == null) {
            v = form.get(name);
        }
        return v == null ? "" : v;
    }

    boolean has(String name) {
        return query.containsKey(name) || form.containsKey(name);
    }

    /** A whole-number parameter, or def when absent or not a number. */
    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The last path segment (e.g. "MobileDestinationHandler.ashx"). */
    String leaf() {
        int k = path.lastIndexOf('/');
        return k < 0 ? path : path.substring(k + 1);
    }

    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (String s : p(name).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (rawQuery == null ? "" : "?" + rawQuery)
                + (form.isEmpty() ? "" : " form=" + form.keySet());
    }
}
