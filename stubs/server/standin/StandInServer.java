/*
 * Stand-in for the app's backend (login, goods, shop, cart, addresses, order review), which cannot be
 * reached from here. Plain Java 17, no dependencies, state in memory, seeded from stubs/server/seed.txt.
 * Run from the repo root:  java stubs/server/standin/StandInServer.java 8080 [stubs/server/seed.txt]
 * POST a form to /api/<key>: JSON with "result" = "code" and "msg"; 0 ok, 97 no valid ssid (needed by all
 * keys but getsmscodebyapp, login, cardlogin), unknown key HTTP 404. GET /api/prirule, /api/page/<name>,
 * /third/..., /api/ylorder/... give HTML pages, /img/<name> an uploaded avatar or a generated PNG.
 * The source stays ASCII so it compiles under any locale; the Chinese texts are in the seed file.
 */
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public class StandInServer {
    static final Charset U = StandardCharsets.UTF_8;
    static final Set<String> KEYS = Set.of("getsmscodebyapp", "login", "cardlogin", "access_token",
            "getuserinfo", "logout", "share", "changename", "changehead", "getcode", "store", "goodsinfo",
            "tbknew", "catelist", "getcart_list", "addcar_list", "delcart_list", "address_list",
            "addANDmodify_address", "delect_address", "checkorder", "accessorder");

    static class Member {
        String phone, uid, cardno, cardpwd, nickname = "", gold = "0.00", point = "0", savegold = "0.00",
                vipend = "", scan, by, openid = "", head;
        String[] income = {"0.00", "0.00", "0.00"};
        int level;
        boolean bound = true, guest;
        LocalDate joined = LocalDate.now().minusYears(1);
        List<Row> cart = new ArrayList<>();
        List<Map<String, Object>> addrs = new ArrayList<>();
    }

    static class Row {
        int id, num;
        String no;
        Row(int id, String no, int num) { this.id = id; this.no = no; this.num = num; }
    }

    static class Goods {
        String no, name, score, backstr, remark;
        long price, market;   // cents
        int sale;
    }

    final SecureRandom rnd = new SecureRandom();
    /**
     * Members, sessions, carts, addresses and orders exist only in these in-memory maps and lists,
     * which load fills from the seed file at start. Every change a client makes is lost when the
     * process stops, and a fresh start gives the seed state again.
     */
    final Map<String, String> settings = new HashMap<>(), texts = new HashMap<>(), spare = new HashMap<>(),
            sessions = new HashMap<>(), codes = new HashMap<>(), lastCodes = new HashMap<>(),
            titles = new HashMap<>(), cateNames = new LinkedHashMap<>();
    final Map<String, Long> codeTimes = new HashMap<>();
    final Map<Integer, String[]> levels = new HashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();   // by phone (a guest's phone is its visitor id)
    final Map<String, Goods> goods = new HashMap<>();
    final List<Goods> store = new ArrayList<>();
    final Map<String, List<Goods>> cates = new HashMap<>();
    final List<String> banners = new ArrayList<>(), recs = new ArrayList<>();
    final List<String[]> tbkBanners = new ArrayList<>(), navs = new ArrayList<>(), rowMenu = new ArrayList<>(),
            colMenu = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>(), allOrders = new ArrayList<>();
    final Map<String, List<String>> paras = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 1, cardSeq = 1, headSeq = 0;
    HttpServer http;
    ExecutorService pool;

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the seed file's data. */
    public static StandInServer start(int port, String seedPath) {
        StandInServer s = new StandInServer();
        try {
            s.load(seedPath);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code printed for this phone (null if none). */
    public synchronized String lastSmsCode(String phone) { return lastCodes.get(phone); }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/seed.txt");
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port());
    }

    // ---- seed ----

    void load(String path) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(Path.of(path), U)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                seedLine(line.strip().split("\\|", -1));
            } catch (RuntimeException e) {
                throw new IOException(path + ":" + n + ": bad seed line (" + e + "): " + line);
            }
        }
    }

    void seedLine(String[] p) {
        switch (p[0]) {
            case "set" -> settings.put(p[1], p[2]);
            case "text" -> texts.put(p[1], p[2]);
            case "level" -> levels.put(Integer.parseInt(p[1]), new String[]{p[2], p[3]});
            case "member" -> {
                Member m = newMember(p[1], p[2], p[3]);
                m.nickname = p[4]; m.gold = p[5]; m.point = p[6]; m.savegold = p[7]; m.vipend = p[8];
                m.level = Integer.parseInt(p[9]);
                for (String fl : p[10].split(" +")) {
                    if (fl.equals("nocard")) m.bound = false;
                    else if (fl.startsWith("scan=")) m.scan = fl.substring(5);
                    else if (fl.startsWith("head=")) m.head = fl.substring(5) + ".png";
                    else if (fl.startsWith("by=")) m.by = fl.substring(3);
                    else if (fl.startsWith("income=")) m.income = fl.substring(7).split("/");
                    else if (!fl.isEmpty()) throw new IllegalArgumentException("flag " + fl);
                }
            }
            case "card" -> spare.put(p[1], p[2]);
            case "goods" -> {
                Goods g = new Goods();
                g.no = p[2]; g.name = p[3]; g.price = cents(p[4]); g.market = cents(p[5]); g.score = p[6];
                g.backstr = p[7]; g.sale = Integer.parseInt(p[8]); g.remark = p[9];
                goods.put(g.no, g);
                (p[1].equals("store") ? store : cates.computeIfAbsent(p[1], k -> new ArrayList<>())).add(g);
            }
            case "cate" -> cateNames.put(p[1], p[2]);
            case "banner" -> banners.add(p[1]);
            case "tbkbanner" -> tbkBanners.add(p);
            case "nav" -> navs.add(p);
            case "rec" -> recs.add(goods.get(p[1]).no);
            case "rowmenu" -> rowMenu.add(p);
            case "colmenu" -> colMenu.add(p);
            case "cart" -> members.get(p[1]).cart.add(new Row(nextId++, goods.get(p[2]).no, Integer.parseInt(p[3])));
            case "address" -> members.get(p[1]).addrs.add(m("id", "" + nextId++, "linkman", p[2], "tel", p[3],
                    "province", p[4], "city", p[5], "area", p[6], "address", p[7], "isdefault", p[8]));
            case "order" -> {
                orders.add(m("id", "" + nextId++, "ordersn", p[1], "goods_name", p[2], "price", p[3],
                        "linkman", p[4], "addtime", p[5]));
                allOrders.add(orders.get(orders.size() - 1));
            }
            case "page" -> titles.put(p[1], p[2]);
            case "para" -> paras.computeIfAbsent(p[1], k -> new ArrayList<>()).add(p[2]);
            default -> throw new IllegalArgumentException("unknown record " + p[0]);
        }
    }

    Member byCard(String no) {
        for (Member x : members.values()) if (x.cardno.equals(no)) return x;
        return null;
    }

    Member newMember(String phone, String cardno, String cardpwd) {
        Member m = new Member();
        m.phone = phone; m.cardno = cardno; m.cardpwd = cardpwd;
        m.uid = "" + (10001 + members.size());
        members.put(phone, m);
        return m;
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String h = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            form(new String(ex.getRequestBody().readAllBytes(), U), f);
            if (path.startsWith("/img/")) {
                byte[] b;
                synchronized (this) { b = images.get(path.substring(5)); }
                if (b == null) b = png(path.substring(5));
                send(ex, 200, b[0] == (byte) 0xFF ? "image/jpeg" : "image/png", b);
            } else if (path.equals("/api/prirule") || path.startsWith("/api/page/") || path.startsWith("/third/")
                    || path.startsWith("/api/ylorder/")) {
                send(ex, 200, "text/html; charset=utf-8", html(path, f).getBytes(U));
            } else {
                Map<String, Object> r = path.startsWith("/api/") ? api(path.substring(5), f, h) : null;
                send(ex, r == null ? 404 : 200, "application/json; charset=utf-8",
                        json(r == null ? res(404, "unknown key: " + path) : r, new StringBuilder()).toString().getBytes(U));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(U));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Adds the fields of a query string or x-www-form-urlencoded body, values trimmed. */
    static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) f.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)).trim());
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, U); } catch (IllegalArgumentException e) { return s; }
    }

    static String v(Map<String, String> f, String key) { return f.getOrDefault(key, ""); }

    // ---- API ----

    synchronized Map<String, Object> api(String key, Map<String, String> f, String h) {
        if (!KEYS.contains(key)) return null;
        String phone = v(f, "phone");
        switch (key) {
            case "getsmscodebyapp" -> {
                if (!phone.matches("1\\d{10}")) return fail("bad_phone");
                // No SMS is sent by this stub. The six-digit code goes to standard output and to
                // lastCodes, where lastSmsCode lets a test read it, and login accepts it for five
                // minutes after it is issued.
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, c);
                lastCodes.put(phone, c);
                codeTimes.put(phone, System.currentTimeMillis());
                System.out.println("SMS code for " + phone + ": " + c);
                return res(0, t("sms_sent"));
            }
            case "login" -> {
                String c = codes.get(phone);
                if (c == null || !c.equals(f.get("code"))
                        || System.currentTimeMillis() - codeTimes.get(phone) > 5 * 60_000) return fail("bad_code");
                Member me = members.get(phone);
                if (me != null && me.scan != null && !me.scan.equals(f.get("scancode"))) return res(43, t("need_scan"));
                codes.remove(phone);
                if (me == null) {   // a new member gets a server-issued e-card until a real card is bound
                    String no;
                    do no = String.format("99%06d", cardSeq++); while (byCard(no) != null || spare.containsKey(no));
                    me = newMember(phone, no, String.format("%06d", rnd.nextInt(1000000)));
                    me.bound = false;
                    me.level = 1;
                    me.joined = LocalDate.now();
                    Member inviter = members.get(v(f, "invitephone"));
                    if (inviter != null && inviter != me && !inviter.guest) me.by = inviter.phone;
                }
                return session(me);
            }
            case "cardlogin" -> {
                String no = v(f, "cardno"), pwd = v(f, "cardpwd");
                Member me = byCard(no);
                if (me != null && !pwd.equals(me.cardpwd)) me = null;
                if (me == null && no.matches("u\\d{11}") && pwd.equals("8888") && !members.containsKey(no)) {
                    me = newMember(no, no, pwd);   // visitor: a guest whose phone is the visitor id
                    me.guest = true;
                    me.bound = false;
                }
                Member cur = members.get(sessions.get(v(f, "ssid")));
                if (me == null && cur != null && !cur.bound && !cur.guest && !pwd.isEmpty() && pwd.equals(spare.get(no))) {
                    spare.remove(no);   // a logged-in member without a card binds a spare one
                    cur.cardno = no; cur.cardpwd = pwd; cur.bound = true;
                    me = cur;
                }
                return me == null ? fail("bad_card") : session(me);
            }
        }
        Member me = members.get(sessions.get(v(f, "ssid")));
        // Sessions here never time out. Code 97 comes only for an ssid that was never issued or
        // that logout has removed.
        if (me == null) return res(97, t("expired"));
        switch (key) {
            case "logout" -> {
                sessions.remove(v(f, "ssid"));
                return res(0, t("logout_ok"));
            }
            case "access_token" -> {
                String code = v(f, "code");
                if (code.isEmpty()) return fail("no_wxcode");
                // No outside OAuth service is asked here. The openid is "o" plus the first 27 hex
                // digits of the code's SHA-256, so the same code always yields the same
                // 28-character openid. The token is the SHA-256 of the code, a colon and the sent
                // appsecret.
                me.openid = "o" + sha(code).substring(0, 27);
                return ok("access_token", sha(code + ":" + v(f, "appsecret")), "openid", me.openid);
            }
            case "getuserinfo" -> {
                return ok("userinfo", m("appopenid", me.openid, "phone", me.phone, "companytel", set("companytel"),
                        "withdraw_explain", set("withdraw_explain"), "gold", me.gold, "head", head(me, h),
                        "nickname", me.nickname, "level_icon", img(h, "level" + me.level + ".png"),
                        "level_des", level(me)[1], "level_name", level(me)[0], "point", me.point,
                        "vipendtime", me.vipend, "savegold", me.savegold, "appsecret", set("appsecret"),
                        "ad", m("img", img(h, "ad.png")), "row_menu", menu(rowMenu, h), "column_menu", menu(colMenu, h)));
            }
            case "share" -> {   // invite_day/invite_all: invited today/in all; recommend_day/recommend_all: of those, with a card
                int day = 0, dayCard = 0, all = 0, allCard = 0;
                for (Member x : members.values()) {
                    if (!me.phone.equals(x.by)) continue;
                    all++;
                    if (x.bound) allCard++;
                    if (x.joined.equals(LocalDate.now())) { day++; if (x.bound) dayCard++; }
                }
                return ok("invite_link", h + "/api/page/invite?uid=" + me.uid, "recommend_link", h + "/api/page/recommend",
                        "head", head(me, h), "level_icon", img(h, "level" + me.level + ".png"), "level_name", level(me)[0],
                        "income_day", me.income[0], "income_month", me.income[1], "income_all", me.income[2],
                        "invite_day", "" + day, "invite_all", "" + all,
                        "recommend_day", "" + dayCard, "recommend_all", "" + allCard,
                        "phone", me.phone, "sharelink", h + "/api/page/register?invitephone=" + me.phone);
            }
            case "changename" -> {
                if (v(f, "nickname").isEmpty()) return fail("empty_name");
                me.nickname = v(f, "nickname");
                return res(0, t("changed"), "nickname", me.nickname);
            }
            case "changehead" -> {
                String pic = v(f, "pic");
                byte[] b;
                try {   // a '+' sent unencoded arrives as ' '; base64 has no spaces, so it is put back
                    b = Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1).replace(' ', '+'));
                } catch (IllegalArgumentException e) {
                    b = new byte[0];
                }
                if (b.length == 0) return fail("bad_pic");
                me.head = "head" + me.uid + "_" + (++headSeq) + (b[0] == (byte) 0xFF ? ".jpg" : ".png");
                images.put(me.head, b);
                return res(0, t("changed"), "head", head(me, h));
            }
            case "getcode" -> { return ok("qcode", img(h, "qcode" + me.uid + ".png")); }
            case "store" -> {
                List<Object> data = new ArrayList<>(), banner = new ArrayList<>();
                for (Goods g : page(store, v(f, "page"), 20))
                    data.add(m("goodsid", g.no, "name", g.name, "price", money(g.price), "score", g.score,
                            "bprice", money(g.market), "backstr", g.backstr, "apppic", img(h, g.no + ".png")));
                for (String b : banners) banner.add(m("pic", img(h, b + ".png")));
                return ok("data", data, "banner", banner);
            }
            case "goodsinfo" -> {
                Goods g = goods.get(v(f, "goods_no"));
                if (g == null) return fail("no_goods");
                List<Object> pics = new ArrayList<>();
                for (int i = 1; i <= 3; i++) pics.add(img(h, g.no + "_" + i + ".png"));
                return ok("list", List.of(m("goods_no", g.no, "goods_name", g.name, "shop_price", money(g.price),
                        "market_price", money(g.market), "goods_remark", g.remark, "sale_number", "" + g.sale,
                        "images", pics, "content", "<p>" + esc(g.remark) + "</p><img src=\"" + pics.get(0)
                                + "\" style=\"width:100%\"/>")));
            }
            case "tbknew" -> {
                List<Object> banner = new ArrayList<>(), nav = new ArrayList<>(), rec = new ArrayList<>(), cate = new ArrayList<>();
                for (String[] p : tbkBanners) banner.add(m("pic", img(h, p[1] + ".png"), "act", p[2], "actvar", link(h, p[3])));
                for (String[] p : navs) nav.add(m("name", p[1], "pic", img(h, p[2] + ".png"), "act", p[3], "actvar", link(h, p[4])));
                for (String no : recs) {
                    Goods g = goods.get(no);
                    rec.add(m("name", g.name, "pic", img(h, no + ".png"), "price", money(g.price), "act", "goods", "actvar", no));
                }
                cateNames.forEach((id, name) -> cate.add(m("name", name, "actvar", id)));
                return ok("banner", banner, "navcate", nav, "recgoods", rec, "goodscate", cate);
            }
            case "catelist" -> {
                List<Goods> all = cates.get(v(f, "id"));
                if (all == null) return fail("no_cate");
                List<Object> list = new ArrayList<>();
                for (Goods g : page(all, v(f, "page"), 10))
                    list.add(m("goods_no", g.no, "goods_name", g.name, "shop_price", money(g.price),
                            "market_price", money(g.market), "original_image", img(h, g.no + ".png")));
                return ok("list", list);
            }
            case "getcart_list" -> { return cart(me, h); }
            case "addcar_list", "delcart_list" -> {
                Row r = null;
                for (Row x : me.cart) if (v(f, "cartid").equals("" + x.id)) r = x;
                if (r == null) return fail("no_cart_row");
                r.num += key.equals("addcar_list") ? 1 : -1;
                if (r.num <= 0) me.cart.remove(r);
                return cart(me, h);
            }
            case "address_list" -> { return ok("list", me.addrs); }
            case "addANDmodify_address" -> {
                Map<String, Object> a = find(me.addrs, v(f, "id"));
                if (!v(f, "id").isEmpty() && a == null) return fail("no_addr");
                for (String k : List.of("linkman", "tel", "province", "address"))
                    if (v(f, k).isEmpty()) return fail("addr_incomplete");
                if (a == null) me.addrs.add(a = m("id", "" + nextId++));
                for (String k : List.of("linkman", "tel", "province", "city", "area", "address")) a.put(k, v(f, k));
                boolean def = v(f, "isdefault").equals("1");
                if (def) for (Map<String, Object> x : me.addrs) x.put("isdefault", "0");
                a.put("isdefault", def ? "1" : "0");
                return res(0, t("saved"), "id", a.get("id"));
            }
            case "delect_address" -> {
                if (!me.addrs.remove(find(me.addrs, v(f, "id")))) return fail("no_addr");
                return res(0, t("deleted"));
            }
            case "checkorder" -> {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> o : page(orders, v(f, "page"), 20)) {
                    Map<String, Object> c = new LinkedHashMap<>(o);
                    c.put("url", h + "/api/page/order");
                    list.add(c);
                }
                return ok("data", m("list", list));
            }
            case "accessorder" -> {
                if (!orders.remove(find(orders, v(f, "id")))) return fail("no_order");
                return res(0, t("approved"));
            }
        }
        return null;
    }

    Map<String, Object> session(Member me) {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        String ssid = HexFormat.of().formatHex(b);
        sessions.put(ssid, me.phone);
        return res(0, t("login_ok"), "ssid", ssid, "uid", me.uid, "cardno", me.cardno, "cardpwd", me.cardpwd,
                "needBindCard", me.bound || me.guest ? 0 : 1);
    }

    Map<String, Object> cart(Member me, String h) {
        List<Object> rows = new ArrayList<>();
        long sum = 0;
        int n = 0;
        for (Row r : me.cart) {
            Goods g = goods.get(r.no);
            rows.add(m("id", "" + r.id, "goods_no", g.no, "goods_name", g.name, "pic", img(h, g.no + ".png"),
                    "price", money(g.price), "num", r.num));
            sum += g.price * r.num;
            n += r.num;
        }
        return ok("goods", rows, "sumprice", money(sum), "cartnums", n);
    }

    List<Object> menu(List<String[]> items, String h) {
        List<Object> l = new ArrayList<>();
        for (String[] p : items) l.add(m("name", p[1], "icon", img(h, "menu_" + p[2] + ".png"), "cate", p[2], "url", link(h, p[3])));
        return l;
    }

    String[] level(Member me) { return levels.getOrDefault(me.guest ? 0 : me.level, new String[]{"", ""}); }

    String t(String key) { return texts.getOrDefault(key, key); }

    String set(String key) { return settings.getOrDefault(key, ""); }

    Map<String, Object> ok(Object... kv) { return res(0, t("ok"), kv); }

    Map<String, Object> fail(String textKey) { return res(1, t(textKey)); }

    static String head(Member me, String h) { return me.head == null ? "" : img(h, me.head); }

    static String img(String h, String name) { return h + "/img/" + name; }

    static String link(String h, String v) { return v.startsWith("/") ? h + v : v; }

    static Map<String, Object> find(List<Map<String, Object>> l, String id) {
        for (Map<String, Object> x : l) if (x.get("id").equals(id)) return x;
        return null;
    }

    /** Page p (1-based, default 1) of size items; past the end gives an empty list. */
    static <T> List<T> page(List<T> l, String p, int size) {
        int n;
        try { n = Math.max(1, Integer.parseInt(p)); } catch (NumberFormatException e) { n = 1; }
        if ((n - 1L) * size >= l.size()) return List.of();
        return new ArrayList<>(l.subList((n - 1) * size, Math.min(l.size(), n * size)));
    }

    static long cents(String s) { return new BigDecimal(s.trim()).movePointRight(2).longValueExact(); }

    static String money(long c) { return String.format(Locale.ROOT, "%.2f", c / 100.0); }

    static String sha(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(U)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTML pages: title and paragraphs from the seed, plus order details / invitees / the member ----

    synchronized String html(String path, Map<String, String> f) {
        String key = path.equals("/api/prirule") ? "prirule"
                : path.startsWith("/api/page/") ? path.substring(10) : path.substring(1).replace('/', '_');
        List<String> ps = new ArrayList<>(paras.getOrDefault(key, List.of()));
        Member me = members.get(sessions.get(v(f, "ssid")));
        if (key.equals("order")) {
            Map<String, Object> o = find(allOrders, v(f, "id"));
            if (o == null) ps.add(t("no_order"));
            else for (String k : List.of("ordersn", "goods_name", "price", "linkman", "addtime")) ps.add("" + o.get(k));
            if (o != null) ps.add(t(orders.contains(o) ? "order_pending" : "order_done"));
        }
        if (key.equals("recommend") && me != null)
            for (Member x : members.values()) if (me.phone.equals(x.by)) ps.add(x.phone + " " + x.joined);
        if (me != null) ps.add(t("pg_member") + me.phone);
        String title = esc(titles.getOrDefault(key, key));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
        for (String p : ps) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- JSON ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> res(int code, String msg, Object... kv) {
        Map<String, Object> r = m("result", code, "code", code, "msg", msg);
        r.putAll(m(kv));
        return r;
    }

    static StringBuilder json(Object o, StringBuilder sb) {
        int i = 0;
        if (o instanceof Map<?, ?> map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                str(e.getKey().toString(), sb.append(i++ > 0 ? "," : ""));
                json(e.getValue(), sb.append(':'));
            }
            sb.append('}');
        } else if (o instanceof Collection<?> list) {
            sb.append('[');
            for (Object x : list) json(x, sb.append(i++ > 0 ? "," : ""));
            sb.append(']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            str(o.toString(), sb);
        }
        return sb;
    }

    static void str(String s, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    // ---- PNG: one pixel, its colour taken from the name ----

    static byte[] png(String name) throws IOException {
        // Every image name not uploaded through changehead gets this one-pixel picture, so goods
        // photos, banners, menu and level icons and the QR code from getcode are all single pixels
        // here. The colour depends only on the name before its last extension, so "a.png" and
        // "a.jpg" match. Masking each channel to 0..0x7F and adding 0x60 keeps it within
        // 0x60..0xDF, with no carry between channels.
        int rgb = (name.replaceAll("\\.[^.]*$", "").hashCode() & 0x7F7F7F) + 0x606060;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(new byte[]{0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});   // row filter none, R, G, B
        }
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});   // 1 x 1, 8-bit RGB
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
