/*
 * Stand-in for the app's servers: the word API (reciteword/v1 and reciteword/adv on vocab.example and api.dict.example),
 * the message centre (msg.example), profile, NPS and feedback (lexicon.example), the EU check (geo.example), user
 * status (study.example), push signature (notify.example), OCR (fanyi.example), image upload and word pictures (images.example), word
 * audio, analytics and the query SDK's word lookup (dict.example), its translate (fanyi.youdao.com), and the account
 * server (account.example: /rp, /login, /co/cq, /poll; the profile read on dictionary.example) and WeChat's token exchange
 * (api.weixin.qq.com, https). One HTTP server on 127.0.0.1 with a free port; start() sets Java's proxy
 * settings (http.proxyHost/http.proxyPort, https.*) to it, so the app's own URLs reach it unchanged and it answers by path.
 * Each user (login cookie DICT_SESS or DICT_LOGIN, else "default") has books, records, star flags, lists, daily
 * records and messages, kept in memory; books and words come from catalogue.json beside this file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    static final Gson GSON = new Gson();
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static HttpServer http;
    static JsonObject catalogue;
    static final Map<String, JsonObject> BOOKS = new LinkedHashMap<>();   // catalogue book by id
    static final Map<String, JsonObject> WORDS = new LinkedHashMap<>();   // catalogue word by head: head, pos, gloss, bookId, rank
    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, Lst> LISTS = new LinkedHashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final Map<String, Integer> COUNTERS = new HashMap<>();
    static final List<JsonObject> REPORTS = new ArrayList<>();
    public static final List<JsonObject> LOGS = new ArrayList<>();         // analytics batches received: batchLog, count
    static long clock;

    /** Starts on a free port with stubs/stubserver/catalogue.json and points Java's HTTP proxy at it. */
    public static int start() throws IOException {
        return start(new File("stubs/stubserver/catalogue.json"));
    }

    public static synchronized int start(File catalogueFile) throws IOException {
        stop();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(catalogueFile), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement b : catalogue.getAsJsonArray("books")) {
            JsonObject book = b.getAsJsonObject();
            BOOKS.put(str(book, "id"), book);
            int rank = 0;
            for (JsonElement w : book.getAsJsonArray("words")) {
                JsonArray a = w.getAsJsonArray();
                WORDS.putIfAbsent(a.get(0).getAsString(), obj("head", a.get(0), "pos", a.get(1), "gloss", a.get(2),
                        "bookId", str(book, "id"), "rank", ++rank));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", StubServer::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        int port = startFront(http.getAddress().getPort());
        // A new server knows no session: the cookies the JVM's cookie handler kept from an earlier one go too.
        if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
            ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        // The front ends https with the stand-in's own certificate; each TLS context the JVM's own provider makes with
        // its default trust (as the app's Volley stack does) then trusts that certificate, and no other.
        System.setProperty("javax.net.ssl.trustStore", startTls().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        return port;
    }

    /** Stops the server, forgets every user and clears the proxy settings. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            stopFront();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
        for (Map<?, ?> m : new Map<?, ?>[]{BOOKS, WORDS, USERS, LISTS, FILES, COUNTERS, MAIL, PCI, PERSIST, SESSIONS}) {
            m.clear();
        }
        REPORTS.clear();
        LOGS.clear();
        EXPIRED.clear();
    }

    /** What the app reported (word errors, NPS scores, feedback), oldest first. */
    public static List<JsonObject> reports() {
        return REPORTS;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + start());
    }

    // ---- the exchange ----

    static final class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        byte[] body;
        User u;
        String type = "application/json; charset=utf-8";
        com.sun.net.httpserver.Headers h;                        // request headers
        final com.sun.net.httpserver.Headers out = new com.sun.net.httpserver.Headers();
        int status = 200;

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        long l(String k) {
            return p.containsKey(k) && !p.get(k).isEmpty() ? Long.parseLong(p.get(k)) : 0;
        }

        JsonElement j(String k) {
            return JsonParser.parseString(p.getOrDefault(k, "null"));
        }
    }

    static void exchange(HttpExchange ex) throws IOException {
        Req q = new Req();
        URI uri = ex.getRequestURI();
        q.path = uri.getPath();
        q.body = readAll(ex.getRequestBody());
        q.h = ex.getRequestHeaders();
        parseForm(uri.getRawQuery(), q.p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(q.body, StandardCharsets.UTF_8), q.p);
        }
        Object out;
        int status;
        synchronized (StubServer.class) {
            q.u = user(ex.getRequestHeaders().getFirst("Cookie"));
            Function<Req, Object> route = ROUTES.get(q.path.startsWith("/photo/") ? "/photo/" : q.path);
            route = q.u != null || ACCOUNT_PATHS.contains(q.path) ? route : StubServer::expired;
            try {
                out = route != null ? route.apply(q) : null;
                status = out == null ? 404 : q.status;
            } catch (RuntimeException e) {
                out = err(400, "bad request: " + e);
                status = 200;
            }
            if (out == null) {
                out = err(404, "nothing at " + uri);
            }
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        if (out instanceof String) {
            q.type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().putAll(q.out);
        ex.getResponseHeaders().set("Content-Type", q.type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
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

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        try {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    static final class User {
        final String id;
        boolean seen;
        String nickname = "", reciteType = "";
        JsonElement profile = new JsonObject();
        final Map<String, Book> books = new LinkedHashMap<>();     // "<type>/<bookId>"
        final TreeMap<String, int[]> daily = new TreeMap<>();       // yyyyMMdd -> {words, seconds}
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, long[]> dictWords = new LinkedHashMap<>(); // head -> {addTime, ts, deleted}
        final Map<String, String> dictCates = new LinkedHashMap<>(); // category -> status

        User(String id) {
            this.id = id;
        }

        Book book(String type, String bookId) {
            return books.computeIfAbsent(type + "/" + bookId, k -> new Book(type, bookId));
        }

        List<Book> books(String type) {
            List<Book> out = new ArrayList<>();
            for (Book b : books.values()) {
                if (b.type.equals(type) && b.status != null) {
                    out.add(b);
                }
            }
            return out;
        }
    }

    static final class Book {
        final String type, id;
        String status;                                           // null: not among the user's books
        long ts;                                                 // server's sync ts of the records
        final Map<String, JsonObject> records = new LinkedHashMap<>(); // wordId -> {ats, status, wordId, ts}
        final Map<String, long[]> flags = new LinkedHashMap<>();     // word -> {starred, ts}

        Book(String type, String id) {
            this.type = type;
            this.id = id;
        }
    }

    /** A list book, shared by all users: its owner edits it, others may collect it once released. */
    static final class Lst {
        String id, owner;
        JsonObject info = new JsonObject();                        // bookName, cover, introduce, tags
        boolean released;
        long versionTs;
        final Map<String, long[]> words = new LinkedHashMap<>();   // head -> {ts, deleted}
        final Map<String, JsonObject> edits = new HashMap<>();     // head -> editNote/editTrans/editSentences
    }

    static long tick() {
        return clock = Math.max(System.currentTimeMillis(), clock + 1);
    }

    static User user(String cookie) {
        String id = "default";
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals("DICT_SESS") || kv[0].equals("DICT_LOGIN") && id.equals("default"))) {
                    id = kv[1];
                }
            }
        }
        return EXPIRED.contains(id) ? null : USERS.computeIfAbsent(SESSIONS.getOrDefault(id, id), User::new);
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("code", 200);
        o.addProperty("reason", "ok");
        return o;
    }

    static JsonObject err(int code, String reason) {
        return obj("code", code, "reason", reason);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            a.add(i instanceof JsonElement ? (JsonElement) i : GSON.toJsonTree(i));
        }
        return a;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                out.add(i.getAsString());
            }
        }
        return out;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- words and books as the app's models read them ----

    /** WordContentModel: the catalogue gloss as one translation. */
    static JsonObject content(String head) {
        JsonObject w = WORDS.get(head);
        JsonArray trans = new JsonArray();
        if (w != null) {
            trans.add(obj("pos", str(w, "pos"), "tranCn", str(w, "gloss")));
        }
        return wordDetails(head, obj("trans", trans));
    }

    /** WordWrapModel: {"word":{"wordId","wordHead","content"}}. */
    static JsonObject wordWrap(String wordId, String head) {
        return obj("word", obj("wordId", wordId, "wordHead", head, "content", content(head)));
    }

    static List<String> heads(JsonObject book) {
        List<String> out = new ArrayList<>();
        for (JsonElement w : book.getAsJsonArray("words")) {
            out.add(w.getAsJsonArray().get(0).getAsString());
        }
        return out;
    }

    static int readers(String type, String bookId) {
        int n = 0;
        for (User u : USERS.values()) {
            Book b = u.books.get(type + "/" + bookId);
            n += b != null && b.status != null ? 1 : 0;
        }
        return n;
    }

    /** Words of a book whose last record is finished (progress 5, as the app counts them). */
    static int learned(Book b) {
        int n = 0;
        for (JsonObject r : b.records.values()) {
            n += r.get("status").getAsInt() >= 5 ? 1 : 0;
        }
        return n;
    }

    /** NormalBook. */
    static JsonObject normalBook(User u, JsonObject c) {
        String id = str(c, "id");
        Book b = u.books.get("normal/" + id);
        int num = c.getAsJsonArray("words").size();
        JsonArray tags = new JsonArray();
        for (JsonElement aim : c.getAsJsonArray("aims")) {
            tags.add(obj("name", aim));
        }
        return obj("id", id, "title", str(c, "title"), "cateName", str(c, "cateName"), "cover", str(c, "cover"),
                "bookOrigin", obj("originName", str(c, "origin"), "desc", ""),
                "introduce", str(c, "introduce"), "le", "en", "tags", tags, "version", str(c, "version"), "wordNum", num,
                "offlinedata", packageUrl(id), "reciteUserNum", readers("normal", id),
                "status", b != null ? b.status : null, "accomplishRate", b == null ? 0f : learned(b) / (float) num);
    }

    static String packageUrl(String bookId) {
        return "http://vocab.example/reciteword/v1/books/package?bookId=" + bookId;
    }

    /** ListBook as the user sees it. */
    static JsonObject listBook(User u, Lst l) {
        Book b = u.books.get("list/" + l.id);
        JsonObject o = l.info.deepCopy();
        User owner = USERS.get(l.owner);
        o.add("id", GSON.toJsonTree(l.id));
        o.addProperty("creatorNickName", owner == null ? "" : owner.nickname);
        o.addProperty("creatorAvatar", owner == null ? "" : str(owner.profile.isJsonObject() ? owner.profile.getAsJsonObject() : new JsonObject(), "avatar"));
        o.addProperty("type", l.owner.equals(u.id) ? "create" : "collect");
        o.addProperty("isRelease", l.released ? 1 : 0);
        o.addProperty("versionTs", l.versionTs);
        o.addProperty("wordsNum", liveWords(l).size());
        o.addProperty("reciteUserNum", readers("list", l.id));
        o.addProperty("status", b == null ? null : b.status);
        o.addProperty("accomplishRate", b == null || liveWords(l).isEmpty() ? 0f : learned(b) / (float) liveWords(l).size());
        return o;
    }

    static List<String> liveWords(Lst l) {
        List<String> out = new ArrayList<>();
        l.words.forEach((w, v) -> {
            if (v[1] == 0) {
                out.add(w);
            }
        });
        return out;
    }

    /** ListWordModel. */
    static JsonObject listWord(Lst l, String head) {
        JsonObject o = l.edits.containsKey(head) ? l.edits.get(head).deepCopy() : new JsonObject();
        o.addProperty("wordHead", head);
        o.add("content", content(head));
        return o;
    }

    /** The offline package: a zip with one UTF-8 file, one word per line in the layout FileHelper.parseWordLine reads. */
    static byte[] bookPackage(JsonObject book) throws IOException {
        String bid = str(book, "id");
        StringBuilder text = new StringBuilder();
        int rank = 0;
        for (String head : heads(book)) {
            JsonObject word = obj("word", obj("wordHead", head, "wordId", bid + "_" + ++rank, "content", content(head)));
            text.append(GSON.toJson(obj("wordRank", rank, "headWord", head, "content", word, "bookId", bid))).append('\n');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(bid + ".txt");
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- sync: records, flags, books ----

    /** pull: per book the records newer than the client's ts; 303 when the client holds a ts this server never gave. */
    static Object pull(Req q) {
        String type = q.s("reciteType");
        JsonArray data = new JsonArray();
        for (JsonElement e : q.j("books").getAsJsonArray()) {
            String bookId = str(e.getAsJsonObject(), "bookId");
            long ts = e.getAsJsonObject().get("ts").getAsLong();
            Book b = q.u.book(type, bookId);
            if (ts > b.ts) {
                b.ts = ts;  // the client's records are taken as the baseline once they are pushed
                return err(303, "push the records of " + bookId + " first");
            }
            List<JsonObject> words = new ArrayList<>();
            for (JsonObject r : b.records.values()) {
                if (r.get("ts").getAsLong() > ts) {
                    words.add(obj("ats", r.get("ats"), "status", r.get("status"), "wordId", r.get("wordId")));
                }
            }
            data.add(obj("bookId", bookId, "ts", b.ts, "words", arr(words)));
        }
        return ok("booksdata", data);
    }

    /** push: records after the client's last sync; 603 when another device pushed since (sync the book first). */
    static Object push(Req q) {
        String type = q.s("reciteType");
        Book b = q.u.book(type, q.s("bookId"));
        if (q.l("ts") < b.ts) {
            return err(603, "book " + b.id + " changed on the server, sync it first");
        }
        long now = tick();
        for (JsonElement e : q.j("words").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String wordId = str(r, "wordId").isEmpty() ? str(r, "wordHead") : str(r, "wordId");
            r.addProperty("wordId", wordId);
            r.addProperty("ts", now);
            b.records.put(wordId, r);
            if (type.equals("dict")) {
                q.u.dictWords.computeIfAbsent(wordId, k -> new long[]{now, now, 0})[1] = now;
            }
        }
        b.ts = now;
        return ok("ts", now);
    }

    static Object resetBook(Req q) {
        Book b = q.u.book(q.s("reciteType"), q.s("bookId"));
        b.records.clear();
        b.ts = tick();
        return ok("ts", b.ts);
    }

    static Book flagBook(Req q) {
        String type = q.s("reciteType");
        return q.u.book(type, type.equals("dict") ? "dict" : q.s("bookId"));
    }

    static Object pushFlags(Req q) {
        Book b = flagBook(q);
        JsonObject f = q.j("flagWords").getAsJsonObject();
        long now = tick();
        for (String w : strings(f.get("addFlagWords"))) {
            b.flags.put(w, new long[]{1, now});
        }
        for (String w : strings(f.get("deleteFlagWords"))) {
            b.flags.put(w, new long[]{0, now});
        }
        return ok("flagTs", now);
    }

    static JsonObject flagsSince(Book b, long since) {
        List<String> add = new ArrayList<>(), del = new ArrayList<>();
        long ts = since;
        for (Map.Entry<String, long[]> e : b.flags.entrySet()) {
            if (e.getValue()[1] > since) {
                (e.getValue()[0] == 1 ? add : del).add(e.getKey());
                ts = Math.max(ts, e.getValue()[1]);
            }
        }
        return obj("bookId", b.id, "flagTs", ts, "addFlagWords", add, "deleteFlagWords", del);
    }

    /** pushmybooks: [{"bookId","status"}] for one recite type; the books join the user's books. */
    static Object pushMyBooks(Req q) {
        String type = q.s("reciteType");
        if (!type.equals("normal") && !type.equals("dict") && !type.equals("list")) {
            return err(400, "unknown reciteType " + type);
        }
        for (JsonElement e : q.j("books").getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "bookId");
            String status = str(e.getAsJsonObject(), "status");
            if (type.equals("dict")) {
                q.u.dictCates.put(id, status);
            } else if (type.equals("normal") ? BOOKS.containsKey(id) : LISTS.containsKey(id)) {
                q.u.book(type, id).status = status;
            }
        }
        return ok();
    }

    static Object deleteMyBook(Req q) {
        Book b = q.u.books.get(q.s("reciteType") + "/" + q.s("bookId"));
        if (b == null || b.status == null) {
            return err(503, "book " + q.s("bookId") + " is not among your books");
        }
        if ("true".equals(q.s("complete"))) {
            q.u.books.remove(q.s("reciteType") + "/" + q.s("bookId"));
        } else {
            b.status = null;
        }
        return ok();
    }

    static Object firstStart(Req q) {
        User u = q.u;
        JsonObject data = new JsonObject();
        if (!q.s("common").isEmpty()) {
            data.add("common", obj("reciteType", u.reciteType));
        }
        if (!q.s("normal").isEmpty()) {
            List<JsonObject> mine = new ArrayList<>();
            for (Book b : u.books("normal")) {
                mine.add(normalBook(u, BOOKS.get(b.id)));
            }
            data.add("normal", obj("myBooks", mine));
        }
        if (!q.s("dict").isEmpty()) {
            JsonObject d = q.j("dict").getAsJsonObject();
            long flagTs = d.has("flagTs") ? d.get("flagTs").getAsLong() : 0;
            long syncTs = d.has("syncTs") ? d.get("syncTs").getAsLong() : 0;
            long dictTs = 0;
            for (long[] w : u.dictWords.values()) {
                dictTs = Math.max(dictTs, w[1]);
            }
            data.add("dict", obj("isNeedSync", dictTs > syncTs, "cates", dictCates(u),
                    "flagWords", flagsSince(u.book("dict", "dict"), flagTs)));
        }
        if (!q.s("list").isEmpty()) {
            List<JsonObject> mine = new ArrayList<>();
            for (Book b : u.books("list")) {
                mine.add(listBook(u, LISTS.get(b.id)));
            }
            data.add("list", obj("myList", mine));
        }
        return ok("data", data);
    }

    static List<JsonObject> dictCates(User u) {
        List<JsonObject> cates = new ArrayList<>();
        u.dictCates.forEach((c, status) -> cates.add(obj("category", c, "status", status, "num",
                u.dictWords.values().stream().filter(w -> w[2] == 0).count())));
        return cates;
    }

    static Object dictSync(Req q) {
        long since = q.l("syncTs"), ts = since;
        List<JsonObject> alter = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        String cate = q.u.dictCates.isEmpty() ? "dict" : q.u.dictCates.keySet().iterator().next();
        for (Map.Entry<String, long[]> e : q.u.dictWords.entrySet()) {
            long[] w = e.getValue();
            if (w[1] > since) {
                ts = Math.max(ts, w[1]);
                if (w[2] != 0) {
                    deleted.add(e.getKey());
                } else {
                    alter.add(obj("wordHead", e.getKey(), "category", cate, "addTime", w[0],
                            "dictTrans", content(e.getKey()).get("trans")));
                }
            }
        }
        return ok("data", obj("syncTs", ts, "cates", dictCates(q.u), "alterWords", alter, "deleteWords", deleted));
    }

    static Object booksInfo(Req q) {
        List<JsonObject> out = new ArrayList<>();
        boolean normal = q.s("reciteType").equals("normal");
        for (String id : strings(q.j("bookIds"))) {
            if (normal ? BOOKS.containsKey(id) : LISTS.containsKey(id)) {
                out.add(normal ? normalBook(q.u, BOOKS.get(id)) : listBook(q.u, LISTS.get(id)));
            }
        }
        return ok("data", obj(normal ? "normalBooksInfo" : "listBooksInfo", out));
    }

    // ---- words ----

    /** words?bookId&wordRanks=[a-b]: the book's words a..b (1-based), ids "<bookId>_<rank>". */
    static Object wordsByRank(Req q) {
        JsonObject book = BOOKS.get(q.s("bookId"));
        if (book == null) {
            return err(404, "no book " + q.s("bookId"));
        }
        String[] range = q.s("wordRanks").replaceAll("[\\[\\] ]", "").split("-");
        List<String> heads = heads(book);
        List<JsonObject> out = new ArrayList<>();
        int from = Integer.parseInt(range[0]), to = Integer.parseInt(range[range.length - 1]);
        for (int r = Math.max(1, from); r <= Math.min(to, heads.size()); r++) {
            out.add(wordWrap(q.s("bookId") + "_" + r, heads.get(r - 1)));
        }
        return ok("words", out);
    }

    /** wordspro (book words by head or id "<bookId>_<rank>", ids "<bookId>_<rank>") and wordsPlus (any word, id = head); unknown words are left out. */
    static Object wordList(Req q, boolean pro) {
        List<JsonObject> out = new ArrayList<>();
        for (String head : strings(q.j(pro ? "wordlist" : "words"))) {
            head = pro ? headOfId(head) : head;
            JsonObject w = WORDS.get(head);
            if (w != null || !pro) {
                out.add(wordWrap(pro ? str(w, "bookId") + "_" + str(w, "rank") : head, head));
            }
        }
        return ok("words", out);
    }

    /** A book word's id "<bookId>_<rank>" (as the app asks wordspro) to its head; anything else is taken as a head. */
    static String headOfId(String id) {
        int i = id.lastIndexOf('_');
        JsonObject book = i < 0 ? null : BOOKS.get(id.substring(0, i));
        if (book == null || !id.substring(i + 1).matches("\\d+")) {
            return id;
        }
        List<String> heads = heads(book);
        int rank = Integer.parseInt(id.substring(i + 1));
        return rank >= 1 && rank <= heads.size() ? heads.get(rank - 1) : id;
    }

    static Object checkWords(Req q) {
        List<String> words = strings(q.j("words"));
        if (words.size() > 500) {
            return GSON.toJson(err(903, "more than 500 words"));
        }
        List<String> known = new ArrayList<>();
        for (String w : words) {
            String head = w.trim().toLowerCase();
            if (WORDS.containsKey(head) && !known.contains(head)) {
                known.add(head);
            }
        }
        return GSON.toJson(ok("words", known));
    }

    // ---- lists ----

    static Object createList(Req q) {
        JsonObject d = q.j("data").getAsJsonObject();
        Lst l = new Lst();
        l.id = "list" + (LISTS.size() + 1);
        l.owner = q.u.id;
        l.versionTs = tick();
        for (String k : new String[]{"bookName", "cover", "introduce", "tags"}) {
            if (d.has(k)) {
                l.info.add(k, d.get(k));
            }
        }
        for (String w : strings(d.get("words"))) {
            l.words.put(w, new long[]{l.versionTs, 0});
        }
        LISTS.put(l.id, l);
        q.u.book("list", l.id).status = "";
        JsonObject created = listBook(q.u, l);
        List<JsonObject> words = new ArrayList<>();
        liveWords(l).forEach(w -> words.add(wordWrap(w, w)));
        created.add("words", arr(words));
        return GSON.toJson(ok("data", created));
    }

    /** listwb/edit: only the owner, only from the current version; adds, alters and deletes words. */
    static Object editList(Req q) {
        Lst l = LISTS.get(q.s("bookId"));
        if (l == null || !l.owner.equals(q.u.id)) {
            return err(404, "no list " + q.s("bookId") + " of yours");
        }
        if (q.l("versionTs") != l.versionTs) {
            return err(605, "the list changed, sync it first");
        }
        JsonObject d = q.j("editData").getAsJsonObject();
        long now = l.versionTs = tick();
        for (String k : new String[]{"bookName", "cover", "introduce", "tags"}) {
            if (d.has(k)) {
                l.info.add(k, d.get(k));
            }
        }
        List<JsonObject> added = new ArrayList<>();
        for (String w : strings(d.get("addWords"))) {
            l.words.put(w, new long[]{now, 0});
            added.add(wordWrap(w, w));
        }
        for (JsonElement e : d.has("alterWords") ? d.getAsJsonArray("alterWords") : new JsonArray()) {
            String head = e.isJsonObject() ? str(e.getAsJsonObject(), "wordHead") : e.getAsString();
            if (e.isJsonObject()) {
                l.edits.put(head, e.getAsJsonObject());
            }
            l.words.put(head, new long[]{now, 0});
        }
        for (String w : strings(d.get("deleteWords"))) {
            l.words.put(w, new long[]{now, 1});
        }
        return ok("data", obj("bookId", l.id, "versionTs", now, "wordsNum", liveWords(l).size(), "addWords", added));
    }

    static Object syncList(Req q) {
        Lst l = LISTS.get(q.s("bookId"));
        if (l == null) {
            return err(404, "no list " + q.s("bookId"));
        }
        Book b = q.u.books.get("list/" + l.id);
        if (!l.owner.equals(q.u.id) && (b == null || b.status == null)) {
            return err(303, "list " + l.id + " is not collected");
        }
        long from = q.l("fromVersionTs");
        List<JsonObject> alter = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        l.words.forEach((w, v) -> {
            if (v[0] > from) {
                if (v[1] == 0) {
                    alter.add(listWord(l, w));
                } else {
                    deleted.add(w);
                }
            }
        });
        return ok("data", obj("bookId", l.id, "versionTs", l.versionTs, "alterWords", alter, "deleteWords", deleted,
                "listWBInfo", listBook(q.u, l)));
    }

    static Object sharedList(Req q) {
        Lst l = LISTS.get(q.s("bookId"));
        if (l == null || !l.released && !l.owner.equals(q.u.id)) {
            return err(404, "list " + q.s("bookId") + " is not shared");
        }
        List<String> words = liveWords(l);
        List<JsonObject> out = new ArrayList<>();
        for (String w : "true".equals(q.s("isGetTryData")) ? words.subList(0, Math.min(10, words.size())) : words) {
            out.add(listWord(l, w));
        }
        return ok("data", obj("bookInfo", listBook(q.u, l), "words", out));
    }

    /** listwb/action: share and release (the owner makes it public, release again after an edit), collect. */
    static Object listAction(Req q) {
        Lst l = LISTS.get(q.s("bookId"));
        boolean mine = l != null && l.owner.equals(q.u.id);
        switch (q.s("method")) {
            case "share":
            case "release":
                if (!mine) return err(404, "no list " + q.s("bookId") + " of yours");
                l.released = true;
                break;
            case "collect":
                if (l == null || !l.released) return err(404, "list " + q.s("bookId") + " is not shared");
                q.u.book("list", l.id).status = "";
                break;
            default:
                return err(400, "unknown method " + q.s("method"));
        }
        return ok("book", listBook(q.u, l));
    }

    // ---- daily records, days, rank ----

    static int insistDays(User u, String until) {
        int n = 0;
        for (Map.Entry<String, int[]> e : u.daily.headMap(until, true).entrySet()) {
            n += e.getValue()[0] > 0 ? 1 : 0;
        }
        return n;
    }

    /** tag/add: [{"date","num","recitetime"}] added to the day; a remind message offers a test of the day's words. */
    static Object addTags(Req q) {
        for (JsonElement e : q.j("tags").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            int[] day = q.u.daily.computeIfAbsent(str(t, "date"), k -> new int[2]);
            day[0] += t.get("num").getAsInt();
            day[1] += t.get("recitetime").getAsInt();
        }
        String type = q.s("reciteType");
        Book b = q.u.books.get(type + "/" + q.s("bookId"));
        if (b != null && !b.records.isEmpty()) {
            List<String> words = new ArrayList<>();
            for (String id : b.records.keySet()) {
                words.add(type.equals("normal") ? heads(BOOKS.get(b.id)).get(Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)) - 1) : id);
            }
            words = words.subList(Math.max(0, words.size() - 10), words.size());
            long now = tick();
            q.u.messages.add(obj("id", "m" + now, "type", "remind", "time", now, "read", false, "content",
                    GSON.toJson(obj("alert", "Test the " + words.size() + " words you learned", "words", words, "reciteType", type))));
        }
        return ok();
    }

    static Object rank(Req q) {
        String key = q.s("reciteType") + "/" + q.s("bookId");
        List<Object[]> scores = new ArrayList<>();
        for (User u : USERS.values()) {
            Book b = u.books.get(key);
            if (b != null && (b.status != null || !"true".equals(q.s("invalid")))) {
                scores.add(new Object[]{u, learned(b)});
            }
        }
        scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        List<JsonObject> users = new ArrayList<>();
        int mine = 0, myScore = 0;
        for (int i = 0; i < scores.size(); i++) {
            User u = (User) scores.get(i)[0];
            if (u == q.u) {
                mine = i + 1;
                myScore = (Integer) scores.get(i)[1];
            }
            if (i < q.l("num")) {
                users.add(obj("nickname", u.nickname.isEmpty() ? u.id : u.nickname, "score", scores.get(i)[1], "avatar", ""));
            }
        }
        return ok("myrank", mine, "myscore", myScore, "users", users);
    }

    /** recommend: books whose aims hold the chosen category or aim, else every book, in catalogue order. */
    static Object recommend(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (int pass = 0; pass < 2 && out.isEmpty(); pass++) {
            for (JsonObject b : BOOKS.values()) {
                List<String> aims = strings(b.get("aims"));
                if (pass == 1 || aims.contains(q.s("firstCate")) || aims.contains(q.s("secondCate"))) {
                    out.add(obj("bookId", str(b, "id"), "note", str(b, "introduce"), "order", out.size() + 1, "reciteType", "normal"));
                }
            }
        }
        return ok("data", obj("recommendBooks", out));
    }

    // ---- messages ----

    /** The catalogue's messages (news for everyone) reach each user once, unread, its content as a JSON string. */
    static void broadcast(User u) {
        for (JsonElement e : catalogue.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (u.messages.stream().noneMatch(x -> str(x, "id").equals(str(m, "id")))) {
                m.addProperty("content", m.get("content").toString());
                m.addProperty("read", false);
                u.messages.add(0, m);
            }
        }
    }

    static Object messages(Req q, boolean unreadOnly) {
        broadcast(q.u);
        JsonArray out = new JsonArray();
        for (JsonObject m : q.u.messages) {
            if (!unreadOnly || !m.get("read").getAsBoolean()) {
                out.add(obj("id", m.get("id"), "type", m.get("type"), "content", m.get("content"), "time", m.get("time")));
            }
        }
        return out;
    }

    static Object markRead(Req q) {
        List<String> types = java.util.Arrays.asList(q.s("type").split(","));
        for (JsonObject m : q.u.messages) {
            if (types.contains(str(m, "type")) && (q.s("messageid").equals("all") || q.s("messageid").equals(str(m, "id")))) {
                m.addProperty("read", true);
            }
        }
        return obj("errorCode", 0);
    }

    // ---- the rest: config, promotion, profile, audio, uploads ----

    static Object param(Req q) {
        JsonObject data = new JsonObject();
        switch (q.s("key")) {
            case "defaultCovers":
                JsonArray covers = new JsonArray();
                for (JsonElement c : catalogue.getAsJsonArray("covers")) {
                    covers.add(obj("url", c));
                }
                data.add("defaultCovers", covers);
                break;
            case "normalBooks":
                List<JsonObject> books = new ArrayList<>();
                for (JsonObject b : BOOKS.values()) {
                    books.add(obj("bookId", str(b, "id"), "cateName", new JsonArray()));
                }
                data.add("normalBooks", obj("bookList", books, "cateNames", new JsonArray()));
                break;
            case "recommendLists":
                List<JsonObject> lists = new ArrayList<>();
                for (Lst l : LISTS.values()) {
                    if (l.released) {
                        lists.add(obj("bookId", l.id, "cateName", new JsonArray()));
                    }
                }
                data.add("recommendLists", obj("listBooks", lists, "cateNames", new JsonArray()));
                break;
            default:
                return err(404, "no param " + q.s("key"));
        }
        return ok("data", data);
    }

    static Object promotion(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("promotions")) {
            if (str(e.getAsJsonObject(), "position").equals(q.s("position"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return ok("data", obj("promotionData", out));
    }

    static Object banners(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("banners")) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            out.add(obj("bannerId", info.remove("bannerId"), "info", info));
        }
        return ok("data", obj("bannerList", out));
    }

    static int count(String key, int by) {
        return COUNTERS.merge(key, by, Integer::sum);
    }

    static Object appUpdate(Req q) {
        JsonObject app = catalogue.getAsJsonObject("app");
        String[] have = q.s("currentversion").split("\\."), latest = str(app, "version").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(have.length, latest.length); i++) {
            cmp = Integer.compare(i < have.length ? Integer.parseInt(have[i]) : 0, i < latest.length ? Integer.parseInt(latest[i]) : 0);
        }
        JsonObject v = app.deepCopy();
        v.addProperty("available", cmp < 0);
        return ok("version", v);
    }

    static Object nickname(Req q, boolean set) {
        String name = q.s("nickname");
        for (User u : USERS.values()) {
            if (u != q.u && u.nickname.equals(name)) {
                return GSON.toJson(obj("error", 101, "reason", "nickname taken"));
            }
        }
        if (set) {
            q.u.nickname = name;
        }
        return GSON.toJson(obj("error", 0));
    }

    /**
     * OCR: the request must carry the sign the app computes (MD5 of "reciteword", the base64 image's first ten
     * characters, its length and last ten, the salt and the secret). The JPEG goes to Debian's tesseract; each
     * block of text it finds (paragraphs, split by blank lines) is a region whose context is the block's lines.
     */
    static Object ocr(Req q) {
        String img = new String(q.body, StandardCharsets.UTF_8);
        String digest = img.length() > 20 ? img.substring(0, 10) + img.length() + img.substring(img.length() - 10) : img;
        if (!q.s("sign").equalsIgnoreCase(md5("reciteword" + digest + q.s("salt") + "YOUR_OCR_SIGN_SECRET"))) {
            return GSON.toJson(obj("errorCode", 202, "reason", "bad sign"));
        }
        JsonArray regions = new JsonArray();
        try {
            File jpeg = File.createTempFile("ocr", ".jpg");
            java.nio.file.Files.write(jpeg.toPath(), java.util.Base64.getMimeDecoder().decode(img));
            ProcessBuilder pb = new ProcessBuilder("tesseract", jpeg.getPath(), "stdout", "-l", "eng");
            pb.environment().put("OMP_THREAD_LIMIT", "1");   // OpenMP's spinning threads make it crawl on a busy machine
            Process p = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            jpeg.delete();
            for (String block : text.trim().split("\\n\\s*\\n")) {
                if (!block.trim().isEmpty()) {
                    regions.add(obj("context", block.trim(), "linesCount", block.trim().split("\\n").length));
                }
            }
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            return GSON.toJson(obj("errorCode", 500, "reason", String.valueOf(e)));
        }
        return GSON.toJson(obj("errorCode", 0, "resRegions", regions));
    }

    /** The content of a multipart/form-data request's part of that name. */
    static byte[] part(Req q, String name) {
        String boundary = "--" + q.h.getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        for (String p : new String(q.body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\"")) {
                return p.substring(head + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new IllegalArgumentException("no part " + name);
    }

    /** Whether an address lies in a CIDR range ("198.51.100.0/24"); a geo service's EU check. */
    static boolean inRange(String address, String range) {
        try {
            byte[] a = InetAddress.getByName(address).getAddress(), net = InetAddress.getByName(range.split("/")[0]).getAddress();
            int shift = net.length * 8 - Integer.parseInt(range.split("/")[1]);
            return a.length == net.length
                    && new java.math.BigInteger(1, a).shiftRight(shift).equals(new java.math.BigInteger(1, net).shiftRight(shift));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores an uploaded file (the multipart file part or a base64 photo) and returns its URL on images.example. */
    static String store(byte[] data, String ext) {
        String name = md5(new String(data, StandardCharsets.ISO_8859_1)) + ext;
        FILES.put(name, data);
        return "http://images.example/photo/" + name;
    }

    /** dictvoice: a WAV tone, one short beep per syllable-ish group of letters, higher for US (type 2). */
    static byte[] voice(Req q) {
        String word = q.s("audio");
        int rate = 8000, n = rate / 8 * Math.max(1, (word.length() + 2) / 3);
        double hz = "2".equals(q.s("type")) ? 660 : 440;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + (i % (rate / 8) < rate / 10 ? 60 * Math.sin(2 * Math.PI * hz * i / rate) : 0)));
        }
        q.type = "audio/wav";
        return wav;
    }

    /** jsonapi: the catalogue word as simple (phonetics from the catalogue's phonetics) and ec; only input when unknown. */
    static Object jsonapi(Req q) {
        String word = q.s("q");
        JsonObject out = obj("input", word), w = WORDS.get(word);
        if (w != null) {
            JsonArray ph = catalogue.getAsJsonObject("phonetics").getAsJsonArray(word);
            out.add("simple", obj("query", word, "word", arr(java.util.Collections.singletonList(ph == null ? obj()
                    : obj("phone", ph.get(1), "ukphone", ph.get(0), "usphone", ph.get(1))))));
            JsonObject tr = obj("l", obj("i", arr(java.util.Collections.singletonList(str(w, "pos") + ". " + str(w, "gloss")))));
            out.add("ec", obj("word", arr(java.util.Collections.singletonList(obj("trs",
                    arr(java.util.Collections.singletonList(obj("tr", arr(java.util.Collections.singletonList(tr))))))))));
        }
        return out;
    }

    /** translate: each word of the text by its catalogue gloss (unknown words kept); errorCode 30 when none is known. */
    static Object translate(Req q) {
        StringBuilder tgt = new StringBuilder();
        boolean known = false;
        for (String token : q.s("i").trim().split("\\s+")) {
            JsonObject w = WORDS.get(token.toLowerCase());
            known |= w != null;
            tgt.append(tgt.length() > 0 ? " " : "").append(w != null ? str(w, "gloss") : token);
        }
        return known ? obj("errorCode", 0, "translateResult", arr(java.util.Collections.singletonList(
                arr(java.util.Collections.singletonList(obj("src", q.s("i"), "tgt", tgt.toString())))))) : obj("errorCode", 30);
    }

    // ---- word cards: phonetics, details and pictures ----

    /** The word's phonetics (catalogue "phonetics": UK, US) and its further content (catalogue "details") added to content. */
    static JsonObject wordDetails(String head, JsonObject content) {
        JsonArray ph = catalogue.getAsJsonObject("phonetics").getAsJsonArray(head);
        if (ph != null) {
            content.add("ukphone", ph.get(0));
            content.add("usphone", ph.get(1));
        }
        JsonObject details = catalogue.has("details") ? catalogue.getAsJsonObject("details").getAsJsonObject(head) : null;
        if (details != null) {
            details.entrySet().forEach(e -> content.add(e.getKey(), e.getValue()));
        }
        return content;
    }

    /** picture?word=: a catalogue word's picture, a small PNG in a colour of its own; counted per word. */
    static byte[] picture(Req q) {
        if (!WORDS.containsKey(q.s("word"))) {
            return null;
        }
        count("picture/" + q.s("word"), 1);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, q.s("word").hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        q.type = "image/png";
        return out.toByteArray();
    }

    /** How often a word's picture was fetched. */
    public static int pictureDownloads(String word) {
        return COUNTERS.getOrDefault("picture/" + word, 0);
    }

    static {
        Map<String, Function<Req, Object>> r = ROUTES;
        String v = "/reciteword/v1/";
        r.put(v + "pull", StubServer::pull);
        r.put(v + "push", StubServer::push);
        r.put(v + "resetbook", StubServer::resetBook);
        r.put(v + "pushFlagWords", StubServer::pushFlags);
        r.put(v + "pullFlagWords", q -> ok("flagWords", flagsSince(flagBook(q), q.l("flagTs"))));
        r.put(v + "pushmybooks", StubServer::pushMyBooks);
        r.put(v + "deleteMyBook", StubServer::deleteMyBook);
        r.put(v + "pushReciteType", q -> {
            q.u.reciteType = q.s("reciteType");
            return ok();
        });
        r.put(v + "firstStart", StubServer::firstStart);
        r.put(v + "dictwb/syncData", StubServer::dictSync);
        r.put(v + "getBooksInfo", StubServer::booksInfo);
        r.put(v + "books/offline", q -> BOOKS.containsKey(q.s("bookId"))
                ? ok("url", packageUrl(q.s("bookId")), "version", str(BOOKS.get(q.s("bookId")), "version"))
                : err(404, "no book " + q.s("bookId")));
        r.put(v + "books/package", q -> {
            q.type = "application/zip";
            try {
                return BOOKS.containsKey(q.s("bookId")) ? bookPackage(BOOKS.get(q.s("bookId"))) : null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        r.put(v + "words", StubServer::wordsByRank);
        r.put(v + "wordspro", q -> wordList(q, true));
        r.put(v + "wordsPlus", q -> wordList(q, false));
        r.put(v + "wordsCheck", StubServer::checkWords);
        r.put(v + "listwb/create", StubServer::createList);
        r.put(v + "listwb/edit", StubServer::editList);
        r.put(v + "listwb/syncData", StubServer::syncList);
        r.put(v + "listwb/getSharedWBData", StubServer::sharedList);
        r.put(v + "listwb/action", StubServer::listAction);
        r.put(v + "tag/add", StubServer::addTags);
        r.put(v + "tags", q -> {
            int[] d = q.u.daily.getOrDefault(q.s("date"), new int[2]);
            return ok("tags", obj("date", q.s("date"), "num", d[0], "recitetime", d[1]));
        });
        r.put(v + "days", q -> ok("days", insistDays(q.u, "99999999")));
        r.put(v + "date", q -> {
            int[] d = q.u.daily.getOrDefault(q.s("date"), new int[2]);
            return ok("dateInfo", obj("days", insistDays(q.u, q.s("date")), "num", d[0], "time", d[1]));
        });
        r.put(v + "month", q -> {
            List<JsonObject> days = new ArrayList<>();
            q.u.daily.subMap(q.s("month"), q.s("month") + "99").forEach((date, d) ->
                    days.add(obj("day", Integer.parseInt(date.substring(6)), "num", d[0])));
            return ok("monthInfo", days);
        });
        r.put(v + "rank", StubServer::rank);
        r.put(v + "recommend", StubServer::recommend);
        r.put(v + "userCheck", q -> {
            boolean isNew = !q.u.seen;
            q.u.seen = true;
            return ok("isNew", isNew);
        });
        r.put(v + "reportErr", q -> {
            if (!WORDS.containsKey(q.s("wordHead"))) {
                return err(404, "no word " + q.s("wordHead"));
            }
            REPORTS.add(obj("user", q.u.id, "bookId", q.s("bookId"), "word", q.s("wordHead"), "content", q.s("content")));
            return ok();
        });
        r.put(v + "uploadPhoto", q -> ok("photoUrl", store(java.util.Base64.getMimeDecoder().decode(q.s("photo")), ".jpg")));
        r.put(v + "download", q -> "check".equals(q.s("method")) ? appUpdate(q) : err(400, "unknown method"));
        r.put(v + "getBanner", StubServer::banners);
        r.put(v + "addBannerParticipants", q -> catalogue.get("banners").toString().contains("\"bannerId\":\"" + q.s("bannerId") + "\"")
                ? obj("errorCode", 0, "count", count("banner" + q.s("bannerId"), 1))
                : obj("errorCode", 404, "count", 0));
        r.put(v + "param", StubServer::param);
        r.put("/reciteword/adv/promotion", StubServer::promotion);
        r.put("/reciteword/adv/addpromotionparticipants", q -> {
            count("promotion" + q.s("id"), (int) q.l("num"));
            return ok();
        });
        r.put("/message/pull", q -> messages(q, "true".equals(q.s("unread"))));
        r.put("/message/markread", StubServer::markRead);
        r.put("/message/count", q -> obj("errorCode", 0, "count", ((JsonArray) messages(q, true)).size()));
        r.put("/ip/iseu", q -> obj("code", 0, "data", obj("isEU", strings(catalogue.get("euRanges")).stream()
                .anyMatch(range -> inRange(q.h.getFirst("X-Forwarded-For"), range)))));
        r.put("/profile/nickname/set", q -> nickname(q, true));
        r.put("/profile/nickname/contains", q -> nickname(q, false));
        r.put("/profile/batch/set", q -> {
            q.u.profile = q.j("content");
            return GSON.toJson(obj("error", 0));
        });
        r.put("/nps/add", q -> {
            REPORTS.add(obj("user", q.u.id, "nps", q.l("score")));
            return GSON.toJson(obj("code", q.l("score") >= 0 && q.l("score") <= 10 ? 0 : 102));
        });
        r.put("/feedback/open/feedback/add", q -> {
            REPORTS.add(obj("user", q.u.id, "feedback", q.s("comments"), "reporter", q.s("reporter"), "email", q.s("email")));
            return GSON.toJson(obj("error", q.s("comments").isEmpty() ? 102 : 0));
        });
        r.put("/api/user_status.jsonp", q -> GSON.toJson(obj("id", q.u.id, "nickname", q.u.nickname)));
        r.put("/genSignature", q -> GSON.toJson(obj("keyfrom", q.s("keyfrom"), "signature", md5(q.s("keyfrom") + q.u.id))));
        r.put("/ocr/tranocr", StubServer::ocr);
        r.put("/upload", q -> store(part(q, "file"), ".jpg"));
        r.put("/photo/", q -> {
            q.type = "image/jpeg";
            return FILES.get(q.path.substring(7));
        });
        r.put("/dictvoice", StubServer::voice);
        r.put("/picture", StubServer::picture);
        r.put("/jsonapi", StubServer::jsonapi);
        r.put("/translate", StubServer::translate);
        r.put("/appapi/log", q -> {
            LOGS.add(obj("batchLog", q.j("batchLog"), "count", q.l("count")));
            return "ok " + count("log", Integer.parseInt(q.p.getOrDefault("count", "1")));
        });
    }

    // ---- the account server (account.example: /rp, /login, /co/cq, /poll; the profile on dictionary.example) ----

    static final Map<String, String> MAIL = new HashMap<>();                     // e-mail -> MD5 of the password
    static final Map<String, java.security.KeyPair> PCI = new HashMap<>();     // pci -> the RSA key pair /rp handed out
    static final Map<String, String> PERSIST = new HashMap<>();                  // DICT-PC (or pc of a web login) -> user id
    static final Map<String, String> SESSIONS = new HashMap<>();                 // DICT_SESS / DICT_LOGIN -> user id
    static final java.util.Set<String> EXPIRED = new java.util.HashSet<>();
    static final java.util.Set<String> ACCOUNT_PATHS = new java.util.HashSet<>(java.util.Arrays.asList("/rp", "/login", "/co/cq", "/poll", "/sns/oauth2/access_token"));
    static java.net.ServerSocket front;
    static javax.net.ssl.SSLContext tls;

    /** A counter the server keeps (e.g. "banner1": clicks on banner 1). */
    public static synchronized int counter(String key) {
        return COUNTERS.getOrDefault(key, 0);
    }

    /** A login of the user as the account server records it: a new persist cookie (DICT-PC) for that user. */
    public static synchronized String session(String userId) {
        String pc = md5(userId + tick());
        PERSIST.put(pc, userId);
        return pc;
    }

    /** Opens a mail account (its sign-up happens on a web page outside the app). */
    public static synchronized void addMailAccount(String email, String password) {
        MAIL.put(email, md5(password));
    }

    /** Ends every session given so far, as the server's session lifetime does; persist cookies stay valid. */
    public static synchronized void expireSessions() {
        EXPIRED.addAll(SESSIONS.keySet());
    }

    static Object expired(Req q) {
        q.status = 403;
        return err(403, "login expired");
    }

    /** A new session for the user: DICT_SESS and DICT_LOGIN as Set-Cookie headers. */
    static void session(Req q, String userId) {
        for (String name : new String[]{"DICT_SESS", "DICT_LOGIN"}) {
            String v = md5(userId + name + tick());
            SESSIONS.put(v, userId);
            q.out.add("Set-Cookie", name + "=" + v + "; Path=/");
        }
    }

    /** What the login and cq replies carry besides the cookies. */
    static JsonObject account(String userId, String from) {
        String pc = md5("pc" + userId);
        PERSIST.put(pc, userId);
        return obj("username", userId, "userid", userId, "DICT-PC", pc, "from", from, "imageurl_big", "");
    }

    /** rp: a fresh RSA key (pc, hex X.509) under a one-time id (pci). */
    static Object rp(Req q) {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            java.security.KeyPair kp = g.generateKeyPair();
            String pci = md5("pci" + tick());
            PCI.put(pci, kp);
            StringBuilder pc = new StringBuilder();
            for (byte b : kp.getPublic().getEncoded()) {
                pc.append(String.format("%02x", b));
            }
            return obj("pc", pc.toString(), "pci", pci);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** login: a mail account (tp=urstoken, the "lo" header RSA-encrypted with the pci's key) or a third-party token (tp=tpac). */
    static Object login(Req q) {
        String userId;
        if ("urstoken".equals(q.s("tp"))) {
            java.security.KeyPair kp = PCI.remove(q.s("pci"));
            String lo = q.h.getFirst("lo");
            if (kp == null || lo == null) {
                q.status = 400;
                return obj("tpcode", "500");
            }
            Map<String, String> form = new HashMap<>();
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/NoPadding");
                c.init(javax.crypto.Cipher.DECRYPT_MODE, kp.getPrivate());
                byte[] enc = new byte[lo.length() / 2];
                for (int i = 0; i < enc.length; i++) {
                    enc[i] = (byte) Integer.parseInt(lo.substring(2 * i, 2 * i + 2), 16);
                }
                byte[] plain = new java.math.BigInteger(1, c.doFinal(enc)).toByteArray();   // leading zeros dropped
                for (String pair : new String(plain, StandardCharsets.UTF_8).split("&")) {
                    form.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            } catch (java.security.GeneralSecurityException | RuntimeException e) {
                q.status = 400;
                return obj("tpcode", "500");
            }
            userId = form.get("username");
            if (!MAIL.containsKey(userId) || !MAIL.get(userId).equals(form.get("password"))) {
                q.status = 400;
                return obj("tpcode", MAIL.containsKey(userId) ? "460" : "420");
            }
        } else {
            String token = q.s("access_token").isEmpty() ? q.s("code") : q.s("access_token");
            if (q.s("acc").isEmpty() || token.isEmpty()) {
                q.status = 400;
                return obj("tpcode", "500");
            }
            userId = q.s("acc") + ":" + (q.s("opid").isEmpty() ? token : q.s("opid"));
        }
        session(q, userId);
        return account(userId, q.s("tp").equals("urstoken") ? "urstoken" : q.s("acc"));
    }

    /**
     * WeChat's token exchange: the auth code's WeChat user (openid) and a token for it; WeChat's error
     * form when the app id or secret is missing (a value formatted from null reads "null").
     */
    static Object weChatToken(Req q) {
        // WeChat reports a missing app id and a missing secret with different error codes, but
        // here both get 41004. An app id or secret that is present but wrong is never refused
        // here, while WeChat refuses it.
        for (String k : new String[]{"appid", "secret"}) {
            if (q.s(k).isEmpty() || q.s(k).equals("null")) {
                return obj("errcode", 41004, "errmsg", "invalid " + k);
            }
        }
        // Any code gets a fresh token here, even one already used or never issued, and the openid
        // comes from the code alone. The reply has no refresh_token or scope. WeChat's own
        // endpoint refuses an invalid or reused code with an errcode, and on success returns
        // refresh_token and scope beside access_token, expires_in and openid.
        return obj("access_token", md5("token" + q.s("code") + tick()), "expires_in", 7200, "openid", "o" + md5("openid" + q.s("code")));
    }

    /** co/cq: the persist cookie (DICT-PC header) for a new session, or login false. */
    static Object cq(Req q) {
        String userId = PERSIST.get(q.h.getFirst("DICT-PC"));
        if (userId == null) {
            return obj("login", false);
        }
        session(q, userId);
        JsonObject o = account(userId, userId.contains(":") ? userId.substring(0, userId.indexOf(':')) : "urstoken");
        o.addProperty("login", true);
        return o;
    }

    /** The profile the account module reads: the fields saved through batch/set, then the nickname. */
    static Object profileValues(Req q) {
        JsonObject values = q.u.profile.isJsonObject() ? q.u.profile.getAsJsonObject().deepCopy() : new JsonObject();
        values.addProperty("nickname", q.u.nickname);
        return GSON.toJson(obj("error", 0, "values", values.toString()));
    }

    static {
        Map<String, Function<Req, Object>> r = ROUTES;
        r.put("/rp", StubServer::rp);
        r.put("/login", StubServer::login);
        r.put("/co/cq", StubServer::cq);
        r.put("/poll", q -> PERSIST.containsKey(q.h.getFirst("pc")) ? obj("DICT-PC", q.h.getFirst("pc")) : obj("DICT-PC", ""));
        r.put("/profile/batch/get", StubServer::profileValues);
        r.put("/profile/nickname/my", q -> GSON.toJson(obj("error", 0, "nickname", q.u.nickname)));
        r.put("/sns/oauth2/access_token", StubServer::weChatToken);
    }

    /** The front's TLS: the stand-in's own key and certificate (api.weixin.qq.com) in target/stubserver-tls.p12, made by
     *  the JDK's keytool when missing; the JDK's own provider, as Robolectric may put Conscrypt first. */
    static File startTls() throws IOException {
        File store = new File("target/stubserver-tls.p12").getAbsoluteFile();
        char[] pass = "stand-in".toCharArray();
        try {
            store.getParentFile().mkdirs();
            if (!store.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com", "-validity", "3650",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in").inheritIO().start().waitFor() != 0) {
                throw new IOException("keytool made no " + store);
            }
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            km.init(keys, pass);
            tls = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(km.getKeyManagers(), null, null);
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        return store;
    }

    /** The proxy port in front of the server: one request per connection, header names in their usual case
     *  (the JDK server writes "Set-cookie"); CONNECT (https) is answered here, TLS ended with the stand-in's own
     *  certificate and the request inside handed on like a plain one, so no https host is ever reached. */
    static int startFront(int port) throws IOException {
        front = new java.net.ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool();
        java.net.ServerSocket listening = front;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    java.net.Socket c = listening.accept();
                    pool.execute(() -> relay(c, port, pool));
                } catch (IOException e) {
                    pool.shutdown();
                }
            }
        });
        return front.getLocalPort();
    }

    static void stopFront() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
    }

    static void relay(java.net.Socket client, int port, java.util.concurrent.ExecutorService pool) {
        try (java.net.Socket raw = client; java.net.Socket s = new java.net.Socket(InetAddress.getLoopbackAddress(), port)) {
            java.net.Socket c = raw;
            String head = head(c.getInputStream());
            if (head.startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                c = tls.getSocketFactory().createSocket(raw, null, true);
                head = head(c.getInputStream());
            }
            String from = "\r\nX-Forwarded-For: " + raw.getInetAddress().getHostAddress() + "\r\n";
            s.getOutputStream().write(close(head).replaceFirst("\r\n", from).getBytes(StandardCharsets.ISO_8859_1));
            java.net.Socket in = c;
            pool.execute(() -> copy(in, s));
            c.getOutputStream().write(close(head(s.getInputStream()).replace("\r\nSet-cookie:", "\r\nSet-Cookie:"))
                    .getBytes(StandardCharsets.ISO_8859_1));
            copy(s, c);
        } catch (IOException ignored) {
        }
    }

    static String head(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b; !sb.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
            sb.append((char) b);
        }
        return sb.toString();
    }

    static String close(String head) {
        return head.replaceAll("(?im)^(proxy-)?connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
    }

    static void copy(java.net.Socket from, java.net.Socket to) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException ignored) {
        }
    }
}
