// Stand-in for the shop's mobile server (mobserver) and the vendor's cloud services (account sign-in, device licence, members, coupons, reservations, queue, reports, takeout), which can't be had here: state in memory, seeded from shop.json, served on 127.0.0.1.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 本地替身服务器: 门店移动服务器(*.do)与云端接口(登录、授权、会员、预定、排队、报表、外卖)。
 * 端口按代码中的地址: 443(https data.vendor.example)、80、81, 门店服务器为 MOB_PORT。
 * 设备授权(terminalMachine/newLogin)一律拒绝; 扫码、银行卡与退款结果默认未支付, 只有测试可改。
 */
public class ShopServer {

    public static final int MOB_PORT = 18081;
    public static final String MOB_URL = "http://127.0.0.1:" + MOB_PORT + "/mobserver/";
    private static final String[] PREFIXES = {"/mobserver/", "/dishes/cloud/", "/dishes/", "/data/", "/mp/", "/yuding/", "/pay/", "/"};
    /** 扫码、银行卡、卡退款的结果: 默认未支付, 只有测试自己的调用可设为已支付 */
    private static final String PAID = "standin.billing.paid";
    private static final BigDecimal ZERO = BigDecimal.ZERO, ONE = BigDecimal.ONE;

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final JsonObject shop;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonObject> menus = new LinkedHashMap<>();
    private final Map<String, BigDecimal> stock = new LinkedHashMap<>();
    private final Map<String, TableState> tables = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final List<JsonObject> memberLog = new ArrayList<>();
    private final Map<String, JsonObject> mallOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> reserveOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> queue = new LinkedHashMap<>();
    private final Map<String, JsonObject> takeout = new LinkedHashMap<>();
    private final List<JsonObject> blacklist = new ArrayList<>();
    /** 餐盘码 → 菜品(MenuMap), 随基础数据下发; 出品记录 */
    private final Map<String, JsonObject> trays = new LinkedHashMap<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private int seq = 0;
    private long handoverFrom = 0;

    static class TableState {
        String id, hallId, name, code, capacity, status = "A", orderId = "";
    }

    static class Item {
        String detailId, menuId, name, unit, mnty, describe, categoryId, addNum;
        BigDecimal price, num, rate, cancel = ZERO, urge = ZERO;
        int outTag = 0;
        String palmId = ""; // 点这一批的员工
        long time; // 这一批的下单时间

        BigDecimal amount() {
            return price.multiply(num.subtract(cancel)).multiply(rate).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static class Order {
        String id, tableId, tableName, hallId, people, remark, op, live;
        long time, checkOut;
        boolean payOff, allDiscount;
        int batches = 0;
        String takeNo = ""; // 购物车输入的取餐号
        BigDecimal rate = ONE, round = ZERO, fixedAmount;
        final List<Item> items = new ArrayList<>();
        final List<JsonObject> refunds = new ArrayList<>();
        final List<JsonObject> pays = new ArrayList<>();
    }

    /** 启动(每个 JVM 一次; 各类加载器共用, 如 Robolectric 沙箱) */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(ShopServer.class.getName()) == null) {
            ShopServer server = new ShopServer(loadSeed());
            server.listen();
            System.getProperties().put(ShopServer.class.getName(), server);
        }
    }

    /** 仅供测试: 设定扫码、银行卡、退款的结果(系统属性, 各类加载器共用) */
    public static void setBillingPaid(boolean paid) {
        System.setProperty(PAID, String.valueOf(paid));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers up, mobserver " + MOB_URL + ", client JVM: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore="
                + System.getProperty("javax.net.ssl.trustStore") + " -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed() throws Exception {
        String path = System.getProperty("standin.seed", "stubs/standin/server/shop.json");
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    ShopServer(JsonObject seed) {
        this.seed = seed;
        this.shop = seed.getAsJsonObject("shop");
        for (JsonObject m : list("menus")) {
            menus.put(s(m, "menuId"), m);
            if (m.has("quantity")) stock.put(s(m, "menuId"), dec(s(m, "quantity")));
        }
        for (JsonObject h : list("halls")) {
            for (JsonElement e : h.getAsJsonArray("tables")) {
                TableState ts = new TableState();
                ts.id = s(e, "tablesId");
                ts.hallId = s(h, "hallId");
                ts.name = s(e, "name");
                ts.code = s(e, "code");
                ts.capacity = s(e, "capacity");
                tables.put(ts.id, ts);
            }
        }
        for (JsonObject m : list("members")) members.put(s(m, "memberId"), m.deepCopy());
        for (JsonObject o : list("mallOrders")) mallOrders.put(s(o, "recordId"), o.deepCopy());
        for (JsonObject t : list("takeout")) addTakeout(t);
        for (JsonObject o : list("onlineOrders")) addOnlineOrder(o);
        for (JsonObject o : list("paidOrders")) addPaidOrder(o);
    }

    // ------------------------------------------------------------------ 监听与分发

    private void listen() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try {
            for (int port : new int[]{MOB_PORT, 80, 81}) servers.add(HttpServer.create(new InetSocketAddress(lo, port), 0));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            servers.add(https);
        } catch (java.net.BindException e) {
            throw new IllegalStateException("替身服务器端口已被占用(另一个运行中的 JVM?)", e);
        }
        // 在守护线程里启动, 使分发线程也是守护线程, 不拖住进程退出
        Thread starter = new Thread(() -> {
            for (HttpServer s : servers) {
                s.createContext("/", this::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** 启动时在本机生成证书(SAN=data.vendor.example), 并设为本 JVM 的信任库; 私钥只在临时目录 */
    private static SSLContext tls() throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        dir.toFile().deleteOnExit();
        char[] pw = UUID.randomUUID().toString().toCharArray();
        File ks = dir.resolve("server.p12").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=data.vendor.example", "-ext", "SAN=dns:data.vendor.example,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", new String(pw), "-keypass", new String(pw))
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            key.load(in, pw);
        }
        // 信任库只含证书, 口令公开(单独运行时给客户端 JVM 用)
        char[] tpw = "changeit".toCharArray();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, tpw);
        trust.setCertificateEntry("shop", key.getCertificate("shop"));
        File ts = dir.resolve("trust.p12").toFile();
        try (OutputStream out = new FileOutputStream(ts)) {
            trust.store(out, tpw);
        }
        ks.deleteOnExit();
        ts.deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", ts.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(tpw));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            for (String pre : PREFIXES) {
                if (path.startsWith(pre)) {
                    path = path.substring(pre.length());
                    break;
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = new JsonObject();
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("x-www-form-urlencoded")) {
                for (String kv : text.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) body.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            } else if (text.trim().startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            }
            for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) body.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            // 连接测试只有门店服务器答; 新版本安装包是文件
            if (path.equals("test.do") && ex.getLocalAddress().getPort() != MOB_PORT) {
                reply(ex, 404, fail("404", "未知接口: " + path));
                return;
            }
            if (path.startsWith("app/apk/")) {
                byte[] apk = apk(path.substring(8));
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(apk == null ? 404 : 200, apk == null ? -1 : apk.length);
                if (apk != null) ex.getResponseBody().write(apk);
                return;
            }
            JsonElement reply;
            synchronized (this) {
                reply = route(path, body);
            }
            int code = reply == null ? 404 : 200;
            if (reply == null) reply = fail("404", "未知接口: " + path);
            reply(ex, code, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, fail("500", String.valueOf(e)));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int code, JsonElement reply) throws Exception {
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
    }

    JsonElement route(String path, JsonObject b) {
        String token = s(b, "token");
        if (!token.isEmpty() && !tokens.contains(token) && !path.equals("terminalMachine/newLogin")) {
            return fail("101", "登录已失效,请重新登录");
        }
        if (path.startsWith("app/ks/")) return updateInfo(path.substring(7), b);
        // 积分商城订单详情: 订单二维码的内容即此地址 http://web.vendor.example/gapi/order/{recordId}
        if (path.startsWith("gapi/order/")) return mallOrders.containsKey(path.substring(11)) ? ok(mallOrders.get(path.substring(11)), "") : fail("1", "未找到积分商城订单");
        switch (path) {
            // 设备授权: 授权服务器替身, 一律拒绝
            case "terminalMachine/newLogin": return fail("1", "终端未授权（授权服务不可用）");
            case "kingcloud/login": return login(b);
            case "kingcloud/check": return check(b);
            case "api/ads": return ok(seed.get("ads"), "");
            case "test.do": return ok(null, "连接成功");
            case "mobLogin.do": return mobLogin(b);
            case "downLoadData.do": return baseData(b);
            case "downLoadTableInfo.do": return ok(hallTables(), "");
            case "changeTable.do": return tableInfo(b);
            case "feeMenu.do": return feeMenu(b);
            case "refundItem.do": return refund(b);
            case "urgeItem.do": return urge(b);
            case "upMenu.do": return callUp(b);
            case "outMenu.do": return outMenu(b);
            case "clear.do": return clear(b);
            case "divertTab.do": return divert(b);
            case "downLoadSellOut.do": return b.has("referNumber") ? ok(new JsonArray(), "已记录") : sellOutList();
            case "sellOut.do": return sellOut(b);
            case "changeProduct.do": return product(b);
            case "bindMenuMap.do": return bindTray(b);
            case "downLoadPrint.do": return printData(b);
            case "printByType.do": return tables.containsKey(s(b, "tableId")) ? printByType(b) : fail("1", "桌台不存在");
            case "calculateTotal.do": return calculate(b);
            case "discount.do": return discount(b);
            case "zeroSuppression.do": return roundOff(b);
            case "checkOut.do": return pay(b, true);
            case "sendPayment.do": return pay(b, false);
            case "sendPayAfterDish.do": return payAfterDish(b);
            case "recheck.do": return ok(recheck(b), "");
            case "orderList.do": return orderList(b);
            case "jiaojie.do": return handover(b);
            case "report/jiaojieban": return onlineHandover(b);
            case "report/today":
            case "report/date": return business(b);
            case "report/menu": return ok(hotMenus(b), "");
            case "report/orderPart": return ok(summarize(b), "");
            case "report/verifyCardMx": return ok(memberPaySum(b), "");
            case "api/pay/verifyOrder": return ok(thirdPaySum(b), "");
            case "crm/getCardByApp":
            case "crm/getCardByParam": return memberInfo(b);
            case "crm/hardCardRegister": return memberRegister(b);
            case "crm/getCardPlan": return ok(seed.get("cardPlans"), "");
            case "crm/cardRechargeJxe": return recharge(b);
            case "crm/cardExpense": return memberExpense(b);
            case "crm/cardReport": return ok(memberReport(b), "");
            case "integral/convert": return exchange(b);
            case "tapi/usebyscannew": return useCoupons(b);
            case "tapi/usebyscan": return couponScan(b);
            case "gapi/veri": return mallVerify(b);
            case "api/offline/getTimeAndTable": return ok(reserveMap(b), "");
            case "api/offline/timeAndCount": return ok(seed.getAsJsonObject("reserve").get("times"), "");
            case "api/offline/getOrderInfo": return reserveOrderInfo(b);
            case "api/offline/getOrderId": return reserveOrders.containsKey(s(b, "orderId")) ? ok(reserveOrders.get(s(b, "orderId")), "") : fail("1", "预定单不存在");
            // 核销码 = 两位前缀("80"/"90") + 预定单号
            case "api/offline/chargeOff": return reserveStatus(put(b, "orderId", s(b, "orderId").substring(Math.min(2, s(b, "orderId").length()))), "2", "签到成功");
            case "api/offline/reservedTable": return reserveTable(b);
            case "api/offline/releaseTable": return releaseTable(b);
            case "api/offline/black": blacklist.add(b); return ok(null, "已加入黑名单");
            case "api/customer": return customer(b);
            case "api/offline/queueList": return ok(queueTypes(), "");
            case "api/offline/takeNumber": return takeNumber(b);
            case "api/offline/queueInfo": return ok(queueBy("phone", s(b, "phone"), s(b, "queueStatus")), "");
            case "api/offline/queueInfoByType": return ok(queueBy("typeId", s(b, "typeId"), s(b, "queueStatus")), "");
            case "api/offline/chargeQueue": return queueStatus(b, "2", "入座成功");
            case "api/offline/cancelQueue": return queueStatus(b, "3", "取消成功");
            case "king/detail": return takeoutOk(takeoutList(o -> "0".equals(s(o, "orderStatus")) || "6".equals(s(o, "orderStatus"))));
            case "king/list": return takeoutPage(b);
            case "king/orderInfo": return takeout.containsKey(s(b, "orderId")) ? ok(takeout.get(s(b, "orderId")), "") : fail("1", "订单不存在");
            case "king/mark": return takeoutMove(b, "0", "1", "接单成功");
            case "king/agree": return "3".equals(s(b, "agree")) ? takeoutMove(b, "6", "11", "拒绝退款成功") : takeoutMove(b, "6", "7", "退款成功");
            case "king/pscreate": return takeoutMove(b, "1", "2", "配送单已创建");
            case "king/tip": return takeoutTip(b);
            case "king/driver": return driver(b);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ 登录与授权

    private JsonObject account(JsonObject b) {
        if (!s(shop, "shopId").equals(s(b, "shopId"))) return null;
        for (JsonObject a : list("accounts")) {
            if (s(a, "phone").equals(s(b, "phone")) && md5(s(a, "password")).equals(s(b, "password"))) return a;
        }
        return null;
    }

    private JsonObject login(JsonObject b) {
        JsonObject a = account(b);
        if (a == null) return fail("1", "店铺号、账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject d = shop.deepCopy();
        copy(a, d, "ncode", "realName", "userName", "userType");
        JsonArray ops = new JsonArray();
        for (JsonElement op : a.getAsJsonArray("operates")) ops.add(obj("checkName", op));
        return ok(put(d, "token", token, "mobservice", MOB_URL, "operates", ops), "登录成功");
    }

    private JsonObject check(JsonObject b) {
        JsonObject a = account(b);
        if (a == null) return fail("1", "账号或密码错误");
        for (JsonElement op : a.getAsJsonArray("operates")) {
            if (op.getAsString().equals(s(b, "checkName"))) return ok(null, "验证通过");
        }
        return fail("1", "无此权限");
    }

    private JsonObject mobLogin(JsonObject b) {
        for (JsonObject u : list("staff")) {
            if (s(u, "workNum").equals(s(b, "workNum")) && s(u, "password").equals(s(b, "code"))) {
                return ok(copy(u, new JsonObject(), "userId", "name", "access", "hotway"), "");
            }
        }
        return put(fail("1", "工号或密码错误"), "data", new JsonObject());
    }

    /** 更新信息: 本店登记的版本比请求的 ver 新时给出安装包地址, 否则 url1 为 .exe(app 读作无需更新) */
    private JsonElement updateInfo(String shopId, JsonObject b) {
        JsonObject u = seed.getAsJsonObject("update");
        boolean newer = s(shop, "shopId").equals(shopId) && dec(s(u, "version")).compareTo(dec(s(b, "ver"))) > 0;
        String ver = newer ? s(u, "version") : s(b, "ver");
        return new JsonPrimitive("message={" + (newer ? s(u, "message") : "已是最新版本") + "}#must=" + s(u, "must") + "#version={" + ver + "}#url1="
                + (newer ? "http://127.0.0.1:" + MOB_PORT + "/app/apk/" + ver + ".apk" : "none.exe"));
    }

    /** 登记版本的安装包: 现场生成的 zip(apk 即 zip), 内含版本号 */
    private byte[] apk(String name) throws java.io.IOException {
        String ver = s(seed.getAsJsonObject("update"), "version");
        if (!name.equals(ver + ".apk")) return null;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write(ver.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ 基础数据与桌台

    private JsonObject baseData(JsonObject b) {
        if (!s(shop, "shopId").equals(s(b, "shopId"))) return fail("1", "店铺不存在");
        JsonArray cats = new JsonArray(), ms = new JsonArray(), specs = new JsonArray(), halls = new JsonArray(), ts = new JsonArray(), users = new JsonArray();
        for (JsonObject c : list("categories")) {
            cats.add(put(c.deepCopy(), "parentId", "0", "enable", "1", "canDiscount", "1", "isMealDish", "4".equals(s(c, "cateId")) ? "1" : "0"));
        }
        for (JsonObject m : menus.values()) {
            String id = s(m, "menuId");
            JsonObject o = put(m.deepCopy(), "discount", "1", "enable", "1", "status", "1", "sortNo", id, "path", "",
                    "quantity", stock.containsKey(id) ? plain(stock.get(id)) : "-1", "isMealDish", "1".equals(s(m, "isTc")) ? "1" : "0");
            JsonArray sp = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("specs")) sp.add(put(e.getAsJsonObject().deepCopy(), "menuId", id, "vPrice", s(e, "price")));
            specs.addAll(sp);
            o.remove("specs");
            ms.add(put(o, "menuSpec", sp));
        }
        for (JsonObject h : list("halls")) {
            JsonObject x = h.deepCopy();
            x.remove("tables");
            halls.add(x);
        }
        for (TableState t : tables.values()) {
            ts.add(obj("tablesId", t.id, "hallId", t.hallId, "hallName", hallName(t.hallId), "code", t.code, "name", t.name,
                    "capacity", t.capacity, "status", status(t), "IsUse", "1"));
        }
        for (JsonObject u : list("staff")) {
            users.add(obj("userId", u.get("userId"), "id", u.get("userId"), "code", u.get("workNum"), "gong_hao", u.get("workNum"), "name", u.get("name"), "enable", "1"));
        }
        JsonObject d = obj("dataType", 2, "category", cats, "menu", ms, "menuSpecs", specs, "mlst", seed.get("setMeals"), "msbumi", seed.get("setMealChoices"),
                "annotate", seed.get("annotates"), "annotateType", seed.get("annotateTypes"), "cookMode", seed.get("cookModes"), "hall", halls, "tables", ts,
                "payWay", seed.get("payWays"), "printer", seed.get("printers"), "stca", seed.get("stca"), "reversDesc", seed.get("reversDesc"), "users", users);
        for (String k : new String[]{"peopleInfo", "img", "role", "operate", "roleOperate", "userRole", "menuMap"}) d.add(k, new JsonArray());
        d.add("menuMap", gson.toJsonTree(trays.values()));
        return ok(d, "");
    }

    private JsonArray hallTables() {
        JsonArray out = new JsonArray();
        for (JsonObject h : list("halls")) {
            JsonArray rows = new JsonArray();
            for (TableState t : tables.values()) {
                if (!t.hallId.equals(s(h, "hallId"))) continue;
                Order o = orders.get(t.orderId);
                rows.add(obj("tablesId", t.id, "hallId", t.hallId, "code", t.code, "name", t.name, "capacity", t.capacity, "status", status(t),
                        "orderId", t.orderId, "popNum", o == null ? "" : o.people, "strDateTime", o == null ? "" : String.valueOf(o.time),
                        "tmpAmount", o == null ? "" : plain(due(o)), "menusta", o == null ? "" : String.valueOf(o.items.size())));
            }
            out.add(obj("hallId", h.get("hallId"), "name", h.get("name"), "name_English", h.get("name_English"), "color", seed.get("tableColor"), "tableList", rows));
        }
        return out;
    }

    /** 桌台状态: 空台在当前餐段有未到的预定时显示 B */
    private String status(TableState t) {
        if (!"A".equals(t.status)) return t.status;
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        for (JsonObject o : reserveOrders.values()) {
            if (!t.id.equals(s(o, "tableCode")) || !s(o, "ydDate").startsWith(day("")) || !"0".equals(s(o, "status"))) continue;
            for (JsonElement tm : seed.getAsJsonObject("reserve").getAsJsonArray("times")) {
                for (JsonElement c : tm.getAsJsonObject().getAsJsonArray("counts")) {
                    String[] scope = s(c, "scope").split("-");
                    if (s(c, "countId").equals(s(o, "countId")) && scope.length == 2 && now.compareTo(scope[0].trim()) >= 0 && now.compareTo(scope[1].trim()) <= 0) return "B";
                }
            }
        }
        return "A";
    }

    private Order orderOf(JsonObject b) {
        Order o = orders.get(s(b, "orderId"));
        TableState t = tables.get(s(b, "tableId"));
        return o == null && t != null ? orders.get(t.orderId) : o;
    }

    private JsonObject tableInfo(JsonObject b) {
        Order o = orderOf(b);
        TableState t = tables.get(s(b, "tableId"));
        if (t == null && o == null) return fail("1", "桌台不存在");
        return ok(obj("operation", s(b, "operation"), "tableId", t != null ? t.id : o.tableId, "status", o != null && !o.payOff ? "C" : "A",
                "tableInfo", o == null ? new JsonObject() : tableData(o)), "");
    }

    private JsonObject tableData(Order o) {
        BigDecimal qty = ZERO;
        JsonArray items = new JsonArray();
        for (Item i : o.items) {
            if ("3".equals(i.mnty)) continue;
            qty = qty.add(i.num.subtract(i.cancel));
            items.add(obj("id", i.detailId, "menuId", i.menuId, "menuName", i.name, "quantity", plain(i.num.subtract(i.cancel)),
                    "originalCount", plain(i.num), "orderNum", plain(i.num), "cancelNum", plain(i.cancel), "preCancelNum", "0", "unit", i.unit,
                    "price", plain(i.price), "discount", plain(i.rate), "amount", plain(i.amount()), "describe", i.describe, "scna", ""));
        }
        JsonArray bill = new JsonArray();
        bill.add(obj("orderId", o.id, "isPayOff", o.payOff ? "1" : "0", "tableId", o.tableId, "palmID", "", "peopleNum", o.people, "op", o.op,
                "orderDateTime", fmt(o.time), "openTableTime", fmt(o.time), "Amount", plain(menuAmount(o)), "income", plain(paid(o)),
                "time", String.valueOf((System.currentTimeMillis() - o.time) / 60000), "describe", o.remark));
        return obj("total", plain(menuAmount(o).setScale(2, RoundingMode.HALF_UP)), "menuQuantity", plain(qty), "item", items, "bill", bill, "refund", gson.toJsonTree(o.refunds), "order", orderData(o));
    }

    private JsonObject orderData(Order o) {
        JsonArray adds = new JsonArray();
        for (int n = 1; n <= o.batches; n++) {
            JsonArray info = new JsonArray();
            BigDecimal money = ZERO, num = ZERO;
            long at = o.time;
            for (Item i : o.items) {
                if (!i.addNum.equals(String.valueOf(n))) continue;
                money = money.add(i.amount());
                num = num.add(i.num);
                info.add(menuData(i));
                at = i.time;
            }
            adds.add(obj("addNum", String.valueOf(n), "dateTime", fmt(at), "describe", n == 1 ? o.remark : "", "money", plain(money), "num", plain(num), "info", info));
        }
        return obj("orderId", o.id, "tableId", o.tableId, "tableName", o.tableName, "peopleNum", o.people, "describe", o.remark,
                "amount", plain(menuAmount(o)), "discount", plain(o.rate), "dsAmount", plain(dsAmount(o)), "directDSAmount", plain(o.round),
                "isPayOff", o.payOff ? "1" : "0", "payway", String.join(",", o.pays.stream().map(p -> s(p, "payName")).distinct().toArray(String[]::new)), "orderDateTime", fmt(o.time),
                "palmID", "", "op", o.op, "addVOList", adds);
    }

    private JsonObject menuData(Item i) {
        return obj("detailId", i.detailId, "menuId", i.menuId, "menuName", i.name, "unit", i.unit, "price", plain(i.price), "quantity", plain(i.num),
                "cancelNum", plain(i.cancel), "discount", plain(i.rate), "amount", plain(i.amount()), "describe", i.describe, "mnty", i.mnty,
                "msid", "", "smid", "", "msqt", "", "scna", "", "palmId", i.palmId, "outTag", String.valueOf(i.outTag), "addNum", i.addNum);
    }

    // ------------------------------------------------------------------ 金额

    private BigDecimal menuAmount(Order o) {
        if (o.fixedAmount != null) return o.fixedAmount;
        BigDecimal sum = ZERO;
        for (Item i : o.items) sum = sum.add(i.amount());
        return sum;
    }

    /** 折扣金额: 普通折扣只打可打折菜品, 整单折扣打全部 */
    private BigDecimal dsAmount(Order o) {
        BigDecimal base = ZERO;
        for (Item i : o.items) {
            JsonObject m = menus.get(i.menuId);
            if (o.allDiscount || (m != null && "1".equals(s(m, "isDiscount")) && !"3".equals(i.mnty))) base = base.add(i.amount());
        }
        return base.subtract(base.multiply(o.rate)).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal due(Order o) {
        return menuAmount(o).subtract(dsAmount(o)).subtract(o.round).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal paid(Order o) {
        BigDecimal sum = ZERO;
        for (JsonObject p : o.pays) sum = sum.add(dec(s(p, "amount")));
        return sum;
    }

    private JsonObject amounts(Order o) {
        return obj("orderId", o.id, "tableId", o.tableId, "amount", plain(menuAmount(o)), "payment", plain(due(o)), "discount", plain(o.rate),
                "dsAmount", plain(dsAmount(o)), "directDSAmount", plain(o.round));
    }

    private JsonObject calculate(JsonObject b) {
        Order o = orderOf(b);
        if (o == null) return fail("1", "订单不存在");
        JsonObject d = amounts(o);
        put(d, "menuAmount", d.remove("amount"), "amount", d.remove("payment"));
        return ok(d, "");
    }

    private JsonObject discount(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        if (s(b, "disValue").isEmpty()) return fail("1", "请输入折扣值");
        BigDecimal v = dec(s(b, "disValue"));
        BigDecimal rate = v.compareTo(ONE) <= 0 ? v : v.compareTo(BigDecimal.TEN) <= 0 ? v.movePointLeft(1) : v.movePointLeft(2);
        if (rate.signum() < 0 || rate.compareTo(ONE) > 0) return fail("1", "折扣值无效");
        o.rate = rate;
        o.allDiscount = "1".equals(s(b, "disType"));
        if (o.round.compareTo(menuAmount(o).subtract(dsAmount(o))) > 0) o.round = ZERO;
        return ok(amounts(o), "折扣成功");
    }

    private JsonObject roundOff(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        BigDecimal v = dec(s(b, "mDirectDSAmount"));
        if (v.signum() < 0 || v.compareTo(menuAmount(o).subtract(dsAmount(o))) > 0) return fail("1", "抹零金额无效");
        o.round = v;
        return ok(amounts(o), "抹零成功");
    }

    // ------------------------------------------------------------------ 点菜、退菜、催菜

    private JsonObject feeMenu(JsonObject b) {
        TableState t = tables.get(s(b, "tableId"));
        Order o = orders.get(s(b, "orderId"));
        if (o == null && t != null && !t.orderId.isEmpty()) o = orders.get(t.orderId);
        if (t == null && o == null) return fail("1", "桌台不存在");
        if (o != null && o.payOff) return fail("1", "订单已结账");
        JsonArray info = b.has("info") && b.get("info").isJsonArray() ? b.getAsJsonArray("info") : new JsonArray();
        if (info.size() == 0 && !"1".equals(s(b, "isReserve"))) return fail("1", "没有菜品"); // 预定签到可不带菜, 只开台
        List<Item> add = new ArrayList<>();
        Map<String, BigDecimal> need = new LinkedHashMap<>();
        for (JsonElement e : info) collect(e.getAsJsonObject(), add, need);
        for (Map.Entry<String, BigDecimal> n : need.entrySet()) {
            BigDecimal left = stock.get(n.getKey());
            if (left != null && left.compareTo(n.getValue()) < 0) return fail("1", s(menus.get(n.getKey()), "name") + "已沽清, 剩余" + plain(left));
        }
        for (Map.Entry<String, BigDecimal> n : need.entrySet()) stock.computeIfPresent(n.getKey(), (k, left) -> left.subtract(n.getValue()));
        if (o == null) {
            o = openOrder(t, s(b, "peopleNum"), s(b, "odba_obgd"), s(b, "palmName").isEmpty() ? s(b, "userId") : s(b, "palmName"));
        }
        o.batches++;
        if (!s(b, "takeNo").isEmpty()) o.takeNo = s(b, "takeNo");
        for (Item i : add) {
            i.addNum = String.valueOf(o.batches);
            i.detailId = String.valueOf(++seq);
            i.palmId = staffName(b);
            i.time = System.currentTimeMillis();
            o.items.add(i);
        }
        return ok(obj("result", "下单成功", "orderId", o.id, "amount", plain(due(o))), "下单成功");
    }

    /** 菜品行: 单价按基础数据的规格价; 套餐组份(mnty 3)只计加价; 赠送(isFree)不计价 */
    private void collect(JsonObject x, List<Item> add, Map<String, BigDecimal> need) {
        Item i = new Item();
        i.menuId = s(x, "menuId");
        i.name = s(x, "name");
        i.unit = s(x, "unit");
        i.mnty = s(x, "mnty").isEmpty() ? "1" : s(x, "mnty");
        i.describe = notes(x);
        i.num = dec(s(x, "num"));
        JsonObject m = menus.get(i.menuId);
        i.categoryId = m == null ? "" : s(m, "categoryId");
        if (i.name.isEmpty() && m != null) i.name = s(m, "name");
        i.price = dec(s(x, "price"));
        i.rate = ONE;
        if ("3".equals(i.mnty)) {
            i.price = addPrice(i.menuId, i.unit);
        } else {
            if (m != null) {
                for (JsonElement sp : m.getAsJsonArray("specs")) if (s(sp, "unit").equals(i.unit)) i.price = dec(s(sp, "price"));
            }
            BigDecimal d = s(x, "discount").isEmpty() ? ONE : dec(s(x, "discount"));
            if (!"0".equals(s(x, "isFree")) && !s(x, "isFree").isEmpty()) i.rate = ZERO;
            else i.rate = d.compareTo(ONE) > 0 ? d.movePointLeft(2) : d;
        }
        add.add(i);
        need.merge(i.menuId, i.num, BigDecimal::add);
        if (x.has("mlsts") && x.get("mlsts").isJsonArray()) {
            for (JsonElement e : x.getAsJsonArray("mlsts")) collect(e.getAsJsonObject(), add, need);
        }
    }

    /** 菜品备注: 所选口味、做法等(cookMode 里的 noteId, 按基础数据的名称)在前, 手写备注在后 */
    private String notes(JsonObject x) {
        StringBuilder sb = new StringBuilder();
        JsonArray picked = x.has("cookMode") && x.get("cookMode").isJsonArray() ? x.getAsJsonArray("cookMode") : new JsonArray();
        for (JsonElement n : picked) {
            for (JsonObject a : list("annotates")) if (s(a, "annoId").equals(s(n, "noteId"))) sb.append(sb.length() == 0 ? "" : " ").append(s(a, "name"));
        }
        if (!s(x, "describe").isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(s(x, "describe"));
        return sb.toString();
    }

    /** 下单员工的名字: palmName, 否则按 userId 找员工工号或账号 */
    private String staffName(JsonObject b) {
        if (!s(b, "palmName").isEmpty()) return s(b, "palmName");
        for (JsonObject u : list("staff")) if (s(u, "workNum").equals(s(b, "userId"))) return s(u, "name");
        for (JsonObject a : list("accounts")) if (s(a, "ncode").equals(s(b, "userId"))) return s(a, "userName");
        return s(b, "userId");
    }

    /** 套餐组份只计套餐设置的加价(每套一次), 折成组份单价 */
    private BigDecimal addPrice(String menuId, String unit) {
        for (JsonObject c : list("setMealChoices")) {
            if (s(c, "MSSMI").equals(menuId) && s(c, "MSSMU").equals(unit)) return perUnit(dec(s(c, "addPrice")), dec(s(c, "MSSQT")));
        }
        for (JsonObject c : list("setMeals")) {
            if (s(c, "MSMI").equals(menuId) && s(c, "MSMU").equals(unit)) return perUnit(dec(s(c, "addprice")), dec(s(c, "MSQT")));
        }
        return ZERO;
    }

    private static BigDecimal perUnit(BigDecimal add, BigDecimal qty) {
        return qty.signum() > 0 ? add.divide(qty, 4, RoundingMode.HALF_UP) : add;
    }

    private Item item(Order o, String detailId) {
        for (Item i : o.items) if (i.detailId.equals(detailId)) return i;
        return null;
    }

    /** 退菜: 先全部校验再退, 退回的数量回到沽清余量 */
    private JsonObject refund(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        JsonArray menu = b.has("menu") ? b.getAsJsonArray("menu") : new JsonArray();
        for (JsonElement e : menu) {
            Item i = item(o, s(e, "id"));
            BigDecimal q = dec(s(e, "quantity"));
            if (i == null || q.signum() <= 0 || i.cancel.add(q).compareTo(i.num) > 0) return fail("1", "退菜数量无效");
        }
        JsonArray info = new JsonArray();
        BigDecimal money = ZERO, num = ZERO;
        for (JsonElement e : menu) {
            Item i = item(o, s(e, "id"));
            BigDecimal q = dec(s(e, "quantity")), before = i.amount();
            i.cancel = i.cancel.add(q);
            stock.computeIfPresent(i.menuId, (k, left) -> left.add(q));
            money = money.add(before.subtract(i.amount()));
            num = num.add(q);
            info.add(put(menuData(i), "quantity", plain(q), "amount", plain(before.subtract(i.amount()))));
        }
        o.refunds.add(obj("addNum", String.valueOf(o.refunds.size() + 1), "dateTime", fmt(System.currentTimeMillis()), "describe", s(b, "memo"),
                "money", plain(money), "num", plain(num), "info", info));
        return ok(obj("result", "退菜成功, 退菜金额" + plain(money)), "退菜成功");
    }

    private JsonObject urge(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        // 多选催菜时 menuId / unit / number 为逗号分隔的同序列表
        String[] ids = s(b, "menuId").split(","), units = s(b, "unit").split(",", -1), nums = s(b, "number").split(",", -1);
        List<Item> hits = new ArrayList<>();
        for (int k = 0; k < ids.length; k++) {
            for (Item i : o.items) {
                if (i.menuId.equals(ids[k]) && k < units.length && i.unit.equals(units[k]) && !hits.contains(i)) {
                    hits.add(i);
                    break;
                }
            }
            if (hits.size() <= k) return fail("1", "订单中没有该菜品");
        }
        StringBuilder result = new StringBuilder();
        for (int k = 0; k < hits.size(); k++) {
            Item i = hits.get(k);
            i.urge = i.urge.add(k >= nums.length || nums[k].isEmpty() ? ONE : dec(nums[k]));
            result.append(result.length() == 0 ? "" : ",").append(i.name).append("催菜成功(第").append(plain(i.urge)).append("次)");
        }
        return ok(obj("result", result.toString()), "催菜成功");
    }

    private JsonObject outMenu(JsonObject b) {
        for (Order o : orders.values()) {
            Item i = item(o, s(b, "id"));
            if (i != null) {
                i.outTag = "1".equals(s(b, "outTag")) ? 1 : 0;
                return ok(null, "操作成功");
            }
        }
        return fail("1", "菜品明细不存在");
    }

    /** 等叫(sta 1) / 叫起(sta 2): 未上的菜都标为等叫或叫起(替换另一个标记); 标记写在菜品备注里, 厨房单与订单明细都看得到 */
    private JsonObject callUp(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        String mark = "2".equals(s(b, "sta")) ? "叫起" : "等叫", other = "2".equals(s(b, "sta")) ? "等叫" : "叫起";
        int n = 0;
        for (Item i : o.items) {
            if (i.outTag == 1 || i.num.compareTo(i.cancel) <= 0) continue;
            if (!i.describe.contains(mark)) i.describe = (i.describe.replace(other, "").trim() + " " + mark).trim();
            n++;
        }
        return n == 0 ? fail("1", "没有未上的菜品") : ok(null, mark + n + "个菜品");
    }

    private JsonObject clear(JsonObject b) {
        TableState t = tables.get(s(b, "tableId"));
        if (t == null) return fail("1", "桌台不存在");
        Order o = orders.get(t.orderId);
        if (o != null && !o.payOff) return fail("1", "桌台有未结账订单, 不能清台");
        t.status = "A";
        t.orderId = "";
        return ok(null, "清台成功");
    }

    /** 转台(isDivert 1, 目标须空台)或并台(目标须有订单) */
    private JsonObject divert(JsonObject b) {
        TableState src = tables.get(s(b, "srcTableId")), tar = tables.get(s(b, "tarTableId"));
        if (src == null || tar == null || src == tar) return fail("1", "桌台不存在");
        Order o = orders.get(src.orderId), into = orders.get(tar.orderId);
        if (o == null || o.payOff) return fail("1", "原桌台没有订单");
        boolean move = "1".equals(s(b, "isDivert"));
        if (move) {
            if (into != null && !into.payOff) return fail("1", "目标桌台不是空台");
            o.tableId = tar.id;
            o.tableName = tar.name;
            o.hallId = tar.hallId;
            tar.status = "C";
            tar.orderId = o.id;
        } else {
            if (into == null || into.payOff) return fail("1", "目标桌台没有订单");
            for (Item i : o.items) {
                i.addNum = String.valueOf(Integer.parseInt(i.addNum) + into.batches);
                into.items.add(i);
            }
            into.batches += o.batches;
            orders.remove(o.id);
        }
        src.status = "A";
        src.orderId = "";
        return ok(null, move ? "转台成功" : "并台成功");
    }

    /** 绑定餐盘码: 码 → 菜品(首个规格), 之后随基础数据的 menuMap 下发 */
    private JsonObject bindTray(JsonObject b) {
        JsonObject m = menus.get(s(b, "menuCode"));
        if (m == null) return fail("1", "菜品不存在");
        if (s(b, "mapCode").trim().isEmpty()) return fail("1", "餐盘码为空");
        String unit = s(m.getAsJsonArray("specs").get(0), "unit");
        trays.put(s(b, "mapCode"), obj("menuId", s(m, "menuId"), "menuName", s(m, "name"), "menuUnit", unit, "mapCode", s(b, "mapCode")));
        return ok(null, "绑定成功");
    }

    /** 出品: 工号须是本店员工, 菜品存在, 盘码非空且不重复; 记下这次出品 */
    private JsonObject product(JsonObject b) {
        boolean staff = false;
        for (JsonObject u : list("staff")) staff |= s(u, "workNum").equals(s(b, "workNum"));
        if (!staff) return fail("1", "工号不存在");
        if (!menus.containsKey(s(b, "menuId"))) return fail("1", "菜品不存在");
        JsonArray codes = s(b, "mapCodes").startsWith("[") ? new JsonParser().parse(s(b, "mapCodes")).getAsJsonArray() : new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement c : codes) if (c.getAsString().trim().isEmpty() || !seen.add(c.getAsString())) return fail("1", "盘码为空或重复");
        if (seen.isEmpty()) return fail("1", "盘码不能为空");
        products.add(obj("workNum", s(b, "workNum"), "menuId", s(b, "menuId"), "mapCodes", codes, "time", fmt(System.currentTimeMillis())));
        return ok(null, "出品成功, 共" + seen.size() + "个盘码");
    }

    private JsonObject sellOutList() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : stock.entrySet()) {
            out.add(obj("menuId", e.getKey(), "name", menus.get(e.getKey()).get("name"), "quantity", plain(e.getValue()), "status", e.getValue().signum() > 0 ? "1" : "0"));
        }
        return ok(out, "");
    }

    private JsonObject sellOut(JsonObject b) {
        String id = s(b, "id");
        if (!menus.containsKey(id)) return fail("1", "菜品不存在");
        BigDecimal n = dec(s(b, "num"));
        if (n.signum() < 0) stock.remove(id);
        else stock.put(id, n);
        return ok(null, "设置成功");
    }

    // ------------------------------------------------------------------ 结账与支付

    /** 结账: 现金等本店方式直接结清; 扫码(0)、银行卡(1)是计费, 默认未支付; 会员卡(2)按会员扣款结果记录 */
    private JsonObject pay(JsonObject b, boolean cash) {
        JsonArray payOffs = b.has("payOffs") ? b.getAsJsonArray("payOffs") : new JsonArray();
        boolean quick = "1".equals(s(b, "isQuick"));
        Order o = quick ? null : orderOf(b);
        if (!quick && o == null) return payFail(cash, b, "订单不存在");
        if (o != null && o.payOff) return payFail(cash, b, "订单已结账");
        if (o != null && !s(b, "amount").isEmpty() && dec(s(b, "amount")).compareTo(due(o)) != 0) {
            return payFail(cash, b, "订单金额已变更, 应收" + plain(due(o)));
        }
        boolean billing = false;
        BigDecimal money = ZERO, tendered = ZERO;
        for (JsonElement p : payOffs) {
            billing |= "0".equals(s(p, "Payflag")) || "1".equals(s(p, "Payflag"));
            tendered = tendered.add(dec(s(p, "money")));
            money = money.add(dec(s(p, "money")).subtract(dec(s(p, "change"))));
        }
        if (billing && !Boolean.getBoolean(PAID)) {
            return payResult(b, "1".equals(s(b, "findBill")) ? "渠道:订单已被关闭" : "支付失败：未支付（stand-in）");
        }
        if (quick) {
            o = new Order();
            o.id = nextId();
            o.tableId = "-1";
            o.tableName = "快速收银";
            o.hallId = "";
            o.people = "0";
            o.remark = s(b, "memo");
            o.op = s(b, "userId");
            o.time = System.currentTimeMillis();
            o.fixedAmount = dec(s(b, "amount"));
            orders.put(o.id, o);
        }
        BigDecimal due = due(o), left = due;
        if (money.compareTo(due) < 0) return payFail(cash, b, "支付金额不足, 应收" + plain(due));
        for (JsonElement e : payOffs) {
            JsonObject p = e.getAsJsonObject();
            BigDecimal m = dec(s(p, "money")).subtract(dec(s(p, "change"))).min(left);
            left = left.subtract(m);
            o.pays.add(put(copy(p, new JsonObject(), "payId", "payType", "payName", "money", "change", "Payflag", "refernumber", "tracenumber", "memberCode"),
                    "amount", plain(m)));
        }
        o.payOff = true;
        o.checkOut = System.currentTimeMillis();
        TableState t = tables.get(o.tableId);
        if (t != null && o.id.equals(t.orderId)) t.status = "T"; // 待清台(clear.do)
        if (cash) return ok(obj("amount", plain(due), "money", plain(tendered), "change", plain(tendered.subtract(due)), "result", o.id), "结账完成");
        JsonObject r = payResult(b, quick ? "快速收银完成" : "结账完成");
        r.getAsJsonObject("data").addProperty("orderId", o.id);
        return r;
    }

    private JsonObject payFail(boolean cash, JsonObject b, String msg) {
        return cash ? fail("1", msg) : payResult(b, msg);
    }

    private JsonObject payResult(JsonObject b, String result) {
        return ok(obj("orderId", s(b, "orderId"), "result", result, "type", "", "status", "", "refernumber", "", "tradeNo", ""), result);
    }

    /** 自助点餐: 先扫码付款(计费, 默认未支付), 付款成功才下单并结清 */
    private JsonObject payAfterDish(JsonObject b) {
        JsonObject payBody = b.has("payBody") ? b.getAsJsonObject("payBody") : new JsonObject();
        JsonObject dishBody = b.has("dishBody") ? b.getAsJsonObject("dishBody") : new JsonObject();
        JsonObject d = obj("type", "", "tradeNo", "", "refernumber", "");
        String result = "自助点餐_点餐失败: 未支付";
        if (Boolean.getBoolean(PAID)) {
            JsonObject placed = feeMenu(dishBody);
            result = "自助点餐_点餐失败: " + s(placed, "message");
            if ("0".equals(s(placed, "status"))) {
                String orderId = s(placed.getAsJsonObject("data"), "orderId");
                JsonObject paid = pay(put(payBody.deepCopy(), "orderId", orderId, "isQuick", 0), false).getAsJsonObject("data");
                result = "结账完成".equals(s(paid, "result")) ? "自助点餐_清台成功" : "自助点餐_点餐失败: " + s(paid, "result");
                put(d, "orderId", orderId, "orcdId", orderId);
            }
        }
        return ok(put(d, "result", result), result);
    }

    /** 反结账: 扫码、银行卡付的先退款(计费, 默认不受理); 然后清掉付款, 订单与桌台重新开着 */
    private JsonObject recheck(JsonObject b) {
        Order o = orders.get(s(b, "orderId"));
        if (o == null || !o.payOff) return obj("code", 1, "msg", "订单不存在或未结账");
        boolean billing = billType(o) != null;
        if (billing && !Boolean.getBoolean(PAID)) return obj("code", 1, "msg", "退款未受理");
        TableState t = tables.get(o.tableId);
        if (t != null && !t.orderId.isEmpty() && !t.orderId.equals(o.id) && !orders.get(t.orderId).payOff) return obj("code", 1, "msg", "桌台已有新订单");
        o.pays.clear();
        o.payOff = false;
        if (t != null) {
            t.status = "C";
            t.orderId = o.id;
        }
        return obj("code", 0, "msg", billing ? "退款成功, 订单已重新打开" : "反结账成功");
    }

    /** 账单的付款类型: 银行卡(Payflag 1) BANK, 扫码(Payflag 0) WX / ZFB; 本店方式为空(null) */
    private String billType(Order o) {
        for (JsonObject p : o.pays) {
            if ("1".equals(s(p, "Payflag"))) return "BANK";
            if ("0".equals(s(p, "Payflag"))) return (s(payWay(s(p, "payId")), "dbOpration") + s(p, "payName")).contains("支付宝") ? "ZFB" : "WX";
        }
        return null;
    }

    // ------------------------------------------------------------------ 打印数据

    private JsonObject printData(JsonObject b) {
        Order o = orderOf(b);
        if (o == null) return fail("1", "订单不存在");
        JsonArray detail = new JsonArray(), cancel = new JsonArray(), urge = new JsonArray(), pays = new JsonArray();
        BigDecimal cancelAmount = ZERO, batchAmount = ZERO;
        // 下单打印(printType 1)只打这一批(最近一次下单或加菜)的菜品、小计与下单时间
        String batch = "1".equals(s(b, "printType")) ? String.valueOf(o.batches) : "";
        long at = o.time;
        String palm = "";
        for (Item i : o.items) {
            if (!batch.isEmpty() && !batch.equals(i.addNum)) continue;
            batchAmount = batchAmount.add(i.amount());
            at = batch.isEmpty() ? at : i.time;
            palm = palm.isEmpty() ? i.palmId : palm;
            JsonObject m = menus.get(i.menuId);
            String canDiscount = m == null ? "0" : s(m, "isDiscount");
            JsonObject x = obj("DetailID", i.detailId, "OrderID", o.id, "AddNum", i.addNum, "CategoryID", i.categoryId, "Catname", catName(i.categoryId),
                    "Describe", i.describe, "MenuID", i.menuId, "Menuname", i.name, "Unit", i.unit, "Price", plain(i.price),
                    "Quantity", plain(i.num.subtract(i.cancel)), "TOrderNum", plain(i.num), "TCancelNum", plain(i.cancel), "Discount", plain(i.rate),
                    "Amount", plain(i.amount()), "SCNA", "", "PalmID", i.palmId, "PosID", "", "Candiscount", canDiscount, "IsDiscount", canDiscount);
            detail.add(x);
            if (i.cancel.signum() > 0) {
                BigDecimal a = i.price.multiply(i.cancel).multiply(i.rate).setScale(2, RoundingMode.HALF_UP);
                cancelAmount = cancelAmount.add(a);
                cancel.add(put(x.deepCopy(), "Quantity", plain(i.cancel), "Amount", plain(a)));
            }
            if (i.urge.signum() > 0) urge.add(x);
        }
        for (JsonObject p : o.pays) {
            pays.add(obj("OrderID", o.id, "Payway", s(p, "payName"), "CurrencyName", "RMB", "Change", s(p, "change"), "PayValue", s(p, "money"),
                    "balance", "", "receivable", s(p, "amount")));
        }
        JsonObject order = obj("OrderID", o.id, "ORCD", o.takeNo, "OrderDateTime", fmt(at), "AddNum", String.valueOf(o.batches),
                "Amount", plain(batch.isEmpty() ? menuAmount(o) : batchAmount), "FactAmount", plain(due(o)), "IsPayoff", o.payOff ? "1" : "0", "addfee", "0", "Describe", o.remark,
                "PalmID", palm.isEmpty() ? o.op : palm, "Discount", plain(o.rate), "DirectDSAmount", plain(o.round), "dsamount", plain(dsAmount(o)), "discountAmount", plain(dsAmount(o)),
                "notDiscountAmount", plain(dsAmount(o).signum() == 0 ? menuAmount(o) : ZERO), "cancelDetailAmount", plain(cancelAmount),
                "POSID", "", "UserName", o.op, "Waiter", o.op, "PeopleNum", o.people, "detail", detail, "cancelDetail", cancel, "urgeDetail", urge);
        JsonObject base = obj("Name", shop.get("shopName"), "Addr", shop.get("addr"), "Tel", shop.get("tel"), "OpenTime", shop.get("openTime"),
                "topTitle", shop.get("shopName"), "topTitle2", "");
        return ok(obj("table", obj("TableId", o.tableId, "TableName", o.tableName, "HallID", o.hallId), "hall", obj("hallId", o.hallId, "hallName", hallName(o.hallId)),
                "order", order, "base", base, "payOff", pays), "");
    }

    /** 门店服务器打印: checkOut 预结单(已结为结账单), consume 消费单; 以 ESC/POS 文字(GBK)发到基础数据里的网口打印机, 收银打印机优先于后厨 */
    private JsonObject printByType(JsonObject b) {
        Order o = orderOf(b);
        if (o == null) return fail("1", "桌台没有订单");
        JsonObject p = null;
        for (JsonObject x : list("printers")) {
            if (!"1".equals(s(x, "portType")) || !"1".equals(s(x, "status"))) continue;
            if (p == null || "1".equals(s(p, "printType")) && !"1".equals(s(x, "printType"))) p = x;
        }
        if (p == null) return fail("1", "没有可用的网口打印机");
        boolean bill = "checkOut".equals(s(b, "type"));
        String line = "--------------------------------\n";
        StringBuilder t = new StringBuilder(s(shop, "shopName")).append('\n').append(bill ? (o.payOff ? "结账单" : "预结单") : "消费单").append('\n');
        t.append("台名:").append(o.tableName).append("  人数:").append(o.people).append("\n帐单号:").append(o.id).append('\n');
        if (!o.takeNo.isEmpty()) t.append("流水号:").append(o.takeNo).append('\n');
        t.append("时间:").append(fmt(System.currentTimeMillis())).append('\n').append(line);
        for (Item i : o.items) {
            BigDecimal q = i.num.subtract(i.cancel);
            if (q.signum() <= 0) continue;
            t.append(String.format("%-12s%6s%s%10s\n", i.name, plain(q), i.unit, plain(i.amount())));
            if (!i.describe.isEmpty()) t.append("  ").append(i.describe).append('\n');
        }
        t.append(line).append("合计:").append(plain(menuAmount(o))).append('\n');
        if (bill) {
            if (dsAmount(o).signum() > 0) t.append("折扣:").append(plain(dsAmount(o))).append('\n');
            if (o.round.signum() > 0) t.append("抹零:").append(plain(o.round)).append('\n');
            t.append("应收:").append(plain(due(o))).append('\n');
            for (JsonObject x : o.pays) t.append(s(x, "payName")).append(':').append(s(x, "amount")).append('\n');
        }
        try (java.net.Socket sock = new java.net.Socket()) {
            sock.connect(new InetSocketAddress(s(p, "ipAddr"), Integer.parseInt(s(p, "port"))), 3000);
            OutputStream out = sock.getOutputStream();
            out.write(new byte[]{0x1B, 0x40});
            out.write(t.append("\n\n\n").toString().getBytes("GBK"));
            out.write(new byte[]{0x1D, 0x56, 0x00});
            out.flush();
        } catch (Exception e) {
            return fail("1", "打印机" + s(p, "prnName") + "连接失败");
        }
        return ok(null, "已发送到打印机" + s(p, "prnName"));
    }

    // ------------------------------------------------------------------ 账单、交班、报表

    private JsonObject orderList(JsonObject b) {
        JsonArray rows = new JsonArray();
        for (Order o : orders.values()) {
            boolean online = false;
            for (JsonObject p : o.pays) online |= "0".equals(s(p, "Payflag")) || "1".equals(s(p, "Payflag"));
            if ("1".equals(s(b, "onlinePay")) && !online) continue;
            JsonObject p = o.pays.isEmpty() ? new JsonObject() : o.pays.get(0);
            rows.add(obj("orderId", o.id, "tableId", Integer.parseInt(o.tableId), "tableName", o.tableName, "peopleNum", dec(o.people).intValue(),
                    "amount", menuAmount(o), "discount", o.rate, "dsAmount", dsAmount(o), "directDSAmount", o.round, "isPayOff", o.payOff,
                    "orderDateTime", fmt(o.time), "checkOutDateTime", o.payOff ? fmt(o.checkOut) : "", "payType", billType(o), "payName", s(p, "payName"),
                    "traceNo", s(p, "tracenumber"), "refernumber", s(p, "refernumber"), "tracenumber", s(p, "tracenumber"), "payTime", o.payOff ? fmt(o.checkOut) : "",
                    "barcode", o.id, "palmID", "", "op", o.op, "describe", o.remark, "hallId", dec(o.hallId)));
        }
        return ok(obj("total", rows.size(), "orders", rows), "");
    }

    private List<Order> inRange(JsonObject b, long floor) {
        long from = Math.max(time(s(b, "startTime"), 0), floor), to = time(s(b, "endTime"), Long.MAX_VALUE);
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            long t = o.payOff ? o.checkOut : o.time;
            if (t >= from && t <= to) out.add(o);
        }
        return out;
    }

    private JsonObject payWay(String id) {
        for (JsonObject w : list("payWays")) if (s(w, "payWayId").equals(id)) return w;
        return new JsonObject();
    }

    /** 给对象里的数值字段加上一个数 */
    private static void add(JsonObject o, String key, BigDecimal v) {
        o.addProperty(key, o.get(key).getAsBigDecimal().add(v));
    }

    /** 交班: 按时间段内订单与付款统计; isTran=1 交班后下次从此时算起 */
    private JsonObject handover(JsonObject b) {
        Map<String, JsonObject> pays = new LinkedHashMap<>(), cats = new LinkedHashMap<>();
        JsonObject all = obj("amount", ZERO, "dsamount", ZERO, "directdsamount", ZERO, "SSAmount", ZERO, "TCAM", ZERO, "HCAM", ZERO, "ZSAM", ZERO,
                "ndamount", ZERO, "factamount", ZERO);
        int yj = 0, wj = 0, people = 0;
        BigDecimal tc = ZERO;
        for (Order o : inRange(b, handoverFrom)) {
            if (!o.payOff) {
                wj++;
                continue;
            }
            yj++;
            people += dec(o.people).intValue();
            add(all, "amount", menuAmount(o));
            add(all, "dsamount", dsAmount(o));
            add(all, "directdsamount", o.round);
            for (JsonObject p : o.pays) {
                JsonObject w = payWay(s(p, "payId"));
                boolean cal = !"0".equals(s(w, "canCalAmount"));
                JsonObject x = pays.computeIfAbsent(s(p, "payName"), k -> obj("payway", k, "amount", ZERO, "num", ZERO, "CurrencyName", "RMB",
                        "CurrencyRate", ONE, "PWTYP", dec(s(p, "payType").isEmpty() ? s(w, "type") : s(p, "payType")), "caltag", cal,
                        "balance", ZERO, "LQNum", ZERO, "LQSSAm", ZERO));
                BigDecimal a = dec(s(p, "amount"));
                add(x, "amount", a);
                add(x, "num", ONE);
                add(all, "SSAmount", a);
                if (cal) {
                    add(all, "factamount", a);
                    add(x, "LQNum", ONE);
                    add(x, "LQSSAm", a);
                }
            }
            for (Item i : o.items) {
                if ("3".equals(i.mnty)) continue;
                JsonObject c = cats.computeIfAbsent(i.categoryId, k -> obj("categoryId", k, "name", catName(k), "num", ZERO, "amount", ZERO));
                add(c, "num", i.num.subtract(i.cancel));
                add(c, "amount", i.amount());
                // 赠送金额: 赠菜(不计价)按原价; 退菜金额与数量
                BigDecimal gift = i.rate.signum() == 0 ? i.price.multiply(i.num.subtract(i.cancel)).setScale(2, RoundingMode.HALF_UP) : ZERO;
                add(all, "ndamount", gift);
                add(all, "ZSAM", gift);
                add(all, "TCAM", i.price.multiply(i.cancel).multiply(i.rate).setScale(2, RoundingMode.HALF_UP));
                tc = tc.add(i.cancel);
            }
        }
        if ("1".equals(s(b, "isTran"))) handoverFrom = System.currentTimeMillis() + 1;
        BigDecimal balance = all.get("SSAmount").getAsBigDecimal().subtract(all.get("factamount").getAsBigDecimal());
        return ok(obj("pays", gson.toJsonTree(pays.values()), "categorys", gson.toJsonTree(cats.values()), "allAmount", all, "yj", yj, "wj", wj,
                "feeValue", ZERO, "peopleNum", people, "tcNum", tc, "balance", balance), "");
    }

    /** 在线交班的一部分(全部、堂食或外卖): 单数、人数、营业额、实收与各付款方式 */
    private JsonObject handoverPart(List<Order> list, List<JsonObject> wm) {
        Map<String, BigDecimal> fact = new LinkedHashMap<>(), virtual = new LinkedHashMap<>();
        int num = 0, people = 0, yet = 0;
        BigDecimal sales = ZERO, income = ZERO, fa = ZERO, va = ZERO;
        for (Order o : list) {
            num++;
            people += dec(o.people).intValue();
            sales = sales.add(menuAmount(o));
            if (!o.payOff) continue;
            yet++;
            income = income.add(due(o));
            for (JsonObject p : o.pays) {
                boolean cal = !"0".equals(s(payWay(s(p, "payId")), "canCalAmount"));
                (cal ? fact : virtual).merge(s(p, "payName"), dec(s(p, "amount")), BigDecimal::add);
            }
        }
        for (JsonObject t : wm) {
            num++;
            yet++;
            sales = sales.add(dec(s(t, "amount")));
            income = income.add(dec(s(t, "factAmount")));
            fact.merge("外卖在线支付", dec(s(t, "factAmount")), BigDecimal::add);
        }
        for (BigDecimal v : fact.values()) fa = fa.add(v);
        for (BigDecimal v : virtual.values()) va = va.add(v);
        return obj("orderNum", num, "peopleNum", people, "yetCheckOut", yet, "noCheckOut", num - yet, "salesAmount", sales, "incomeAmount", income,
                "orderAverage", num == 0 ? ZERO : sales.divide(BigDecimal.valueOf(num), 2, RoundingMode.HALF_UP),
                "peopleAverage", people == 0 ? ZERO : sales.divide(BigDecimal.valueOf(people), 2, RoundingMode.HALF_UP),
                "settlementAmount", income, "virtualAmount", va, "factAmount", fa, "fact", payList(fact, 1), "virtual", payList(virtual, 0));
    }

    private JsonArray payList(Map<String, BigDecimal> m, int calTag) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : m.entrySet()) a.add(obj("payCode", e.getKey(), "payName", e.getKey(), "amount", e.getValue(), "calTag", calTag));
        return a;
    }

    /** 时间段内已接单、未取消未退款的外卖单 */
    private List<JsonObject> takeoutInRange(JsonObject b) {
        long from = time(s(b, "startTime"), 0), to = time(s(b, "endTime"), Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : takeout.values()) {
            long at = time(s(t, "orderDateTime"), 0);
            String st = s(t, "orderStatus");
            if (at >= from && at <= to && !st.equals("0") && !st.equals("5") && !st.equals("7")) out.add(t);
        }
        return out;
    }

    private JsonObject onlineHandover(JsonObject b) {
        List<Order> list = inRange(b, 0);
        List<JsonObject> wm = takeoutInRange(b);
        return ok(obj("cashier", s(b, "userName"), "startTime", s(b, "startTime"), "endTime", s(b, "endTime"), "shopId", shop.get("shopId"),
                "shopName", shop.get("shopName"), "tabulationTime", fmt(System.currentTimeMillis()), "sum", handoverPart(list, wm),
                "tang", handoverPart(list, new ArrayList<>()), "wm", handoverPart(new ArrayList<>(), wm)), "");
    }

    private JsonObject summarize(JsonObject b) {
        List<JsonObject> wm = takeoutInRange(b);
        List<Order> tang = inRange(b, 0);
        JsonObject part = handoverPart(tang, wm);
        JsonArray rows = gson.toJsonTree(wm).getAsJsonArray();
        for (Order o : tang) {
            // 已结账的堂食单作为收银订单(islive 0)列出
            if (o.payOff) rows.add(obj("orderId", o.id, "date", fmt(o.checkOut), "daysn", o.tableName, "islive", "0", "amount", menuAmount(o), "factAmount", due(o)));
        }
        BigDecimal meal = ZERO, deliver = ZERO;
        for (JsonObject t : wm) {
            meal = meal.add(dec(s(t, "mealFee")));
            deliver = deliver.add(dec(s(t, "deliverFee")));
        }
        return obj("turnover", part.get("salesAmount"), "income", part.get("incomeAmount"), "tuiNum", takeoutList(t -> "7".equals(s(t, "orderStatus"))).size(),
                "mealFee", meal, "deliverFee", deliver, "average", part.get("orderAverage"), "validNum", part.get("yetCheckOut"),
                "ticketAmount", ZERO, "vipAmount", ZERO, "actAmount", ZERO, "order", rows);
    }

    /** 营业概况: 汇总、按日营业额、按小时结账单数 */
    private JsonObject business(JsonObject b) {
        JsonObject sum = summarize(b);
        JsonArray dates = new JsonArray(), sort = new JsonArray(), hours = new JsonArray();
        Map<String, BigDecimal> byDay = new LinkedHashMap<>();
        int[] byHour = new int[24];
        for (Order o : inRange(b, 0)) {
            if (!o.payOff) continue;
            byDay.merge(new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.checkOut)), due(o), BigDecimal::add);
            byHour[Integer.parseInt(new SimpleDateFormat("H").format(new Date(o.checkOut)))]++;
        }
        for (Map.Entry<String, BigDecimal> e : byDay.entrySet()) dates.add(obj("date", e.getKey(), "total", e.getValue()));
        for (int h = 0; h < 24; h++) {
            hours.add(byHour[h]);
            if (byHour[h] > 0) sort.add(obj("sort", String.valueOf(h), "num", byHour[h]));
        }
        return ok(obj("sum", sum, "sumHis", sum, "compare", new JsonObject(), "menu", hotMenus(b), "date", dates, "sort", sort, "hours", hours, "hoursHis", hours), "");
    }

    private JsonArray hotMenus(JsonObject b) {
        Map<String, JsonObject> hot = new LinkedHashMap<>();
        for (Order o : inRange(b, 0)) {
            if (!o.payOff) continue;
            for (Item i : o.items) {
                if ("3".equals(i.mnty)) continue;
                JsonObject x = hot.computeIfAbsent(i.menuId, k -> obj("name", i.name, "num", ZERO, "total", ZERO, "enable", "1", "pic", ""));
                add(x, "num", i.num.subtract(i.cancel));
                add(x, "total", i.amount());
            }
        }
        List<JsonObject> l = new ArrayList<>(hot.values());
        l.sort((x, y) -> y.get("num").getAsBigDecimal().compareTo(x.get("num").getAsBigDecimal()));
        return gson.toJsonTree(l).getAsJsonArray();
    }

    /** 第三方支付(扫码、银行卡)汇总与明细 */
    private JsonObject thirdPaySum(JsonObject b) {
        JsonArray rows = new JsonArray(), sums = new JsonArray();
        Map<Integer, JsonObject> sum = new LinkedHashMap<>();
        for (Order o : inRange(b, 0)) {
            for (JsonObject p : o.pays) {
                if (!"0".equals(s(p, "Payflag")) && !"1".equals(s(p, "Payflag"))) continue;
                // app 读的类型: 1 微信, 2 支付宝, 4 银行卡; 场景 3 线下POS(刷卡), 4 付款码; status 2 收款成功
                int type = "1".equals(s(p, "Payflag")) ? 4 : (s(payWay(s(p, "payId")), "dbOpration") + s(p, "payName")).contains("支付宝") ? 2 : 1;
                rows.add(obj("payType", type, "payName", s(p, "payName"), "amount", s(p, "amount"), "status", 2, "tuiamount", "0", "orderType", type == 4 ? 3 : 4,
                        "tradeNo", s(p, "refernumber"), "context", o.id, "payTime", fmt(o.checkOut)));
                JsonObject x = sum.computeIfAbsent(type, k -> obj("payType", k, "amount", ZERO, "tuiamount", ZERO, "num", ZERO, "status", 2));
                add(x, "amount", dec(s(p, "amount")));
                add(x, "num", ONE);
            }
        }
        for (JsonObject x : sum.values()) sums.add(x);
        return obj("paySum", sums, "payList", rows, "mchntcd", s(b, "mchntCd"), "mchntName", shop.get("shopName"));
    }

    // ------------------------------------------------------------------ 会员与券

    private JsonObject findMember(JsonObject b) {
        for (JsonObject m : members.values()) {
            for (String k : new String[]{"memberId", "memberCode", "phone", "hardCardNo"}) {
                for (String q : new String[]{"memberId", "phone", "hardCardNo", "memberCode"}) {
                    if (!s(b, q).isEmpty() && s(b, q).equals(s(m, k))) return m;
                }
            }
        }
        return null;
    }

    private JsonObject memberView(JsonObject m) {
        JsonObject d = m.deepCopy();
        d.remove("coupons");
        BigDecimal prin = dec(s(m, "storePrinBalance")), give = dec(s(m, "storeGiveBalance"));
        JsonArray q = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("coupons")) if ("0".equals(s(e, "status"))) q.add(e);
        return put(d, "balance", plain(prin.add(give)), "xfPrinBalance", plain(prin), "xfGiveBalance", plain(give), "headUrl", "", "quans", q);
    }

    private JsonObject memberInfo(JsonObject b) {
        JsonObject m = findMember(b);
        return m == null ? fail("1", "会员不存在") : ok(memberView(m), "");
    }

    private JsonObject memberRegister(JsonObject b) {
        if (s(b, "memberName").isEmpty()) return fail("1", "请填写会员姓名");
        if (findMember(obj("phone", b.get("phone"), "hardCardNo", b.get("hardCardNo"))) != null) return fail("1", "手机号或卡号已注册");
        String id = String.valueOf(5000 + members.size() + 1);
        JsonObject m = copy(b, obj("memberId", id, "memberCode", s(b, "memberCode").isEmpty() ? "M" + id : s(b, "memberCode"),
                "storePrinBalance", "0.00", "storeGiveBalance", "0.00", "integralBalance", "0", "discount", "1", "coupons", new JsonArray()),
                "memberName", "phone", "hardCardNo", "cardSn");
        members.put(id, m);
        return ok(m.get("memberCode"), "开卡成功");
    }

    private JsonObject recharge(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal pay = dec(s(b, "payMoney")), give = dec(s(b, "giveAmount")), points = dec(s(b, "giveIntegral"));
        for (JsonObject p : list("cardPlans")) {
            if (s(p, "id").equals(s(b, "planId"))) {
                pay = dec(s(p, "payAmount"));
                give = dec(s(p, "giveAmount"));
                points = dec(s(p, "giveInterge"));
            }
        }
        if (pay.signum() <= 0) return fail("1", "充值金额无效");
        put(m, "storePrinBalance", plain(dec(s(m, "storePrinBalance")).add(pay)), "storeGiveBalance", plain(dec(s(m, "storeGiveBalance")).add(give)),
                "integralBalance", plain(dec(s(m, "integralBalance")).add(points)));
        log(m, "cz", pay, give, points, s(b, "payMode"));
        return ok(null, "充值成功, 余额" + s(memberView(m), "balance"));
    }

    /** 会员卡消费: 券面额抵扣后先扣本金再扣赠送, 余额不足拒绝; 按积分金额(integralMoney)加积分; 用过的券作废; 答扣前余额积分、本次消费与扣本金赠送 */
    private JsonObject memberExpense(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal pay = dec(s(b, "payMoney"));
        JsonArray codes = b.has("codes") && b.get("codes").isJsonArray() ? b.getAsJsonArray("codes") : new JsonArray();
        for (JsonElement e : m.getAsJsonArray("coupons")) {
            for (JsonElement c : codes) if ("0".equals(s(e, "status")) && s(e, "ticketCode").equals(c.isJsonObject() ? s(c, "ticketCode") : c.getAsString())) pay = pay.subtract(dec(s(e, "deno"))).max(ZERO);
        }
        BigDecimal prin = dec(s(m, "storePrinBalance")), give = dec(s(m, "storeGiveBalance"));
        if (pay.compareTo(prin.add(give)) > 0) return fail("1", "会员卡余额不足");
        BigDecimal fromPrin = pay.min(prin), earned = dec(s(b, "integralMoney")).setScale(0, RoundingMode.DOWN);
        BigDecimal before = dec(s(m, "integralBalance")), points = before.add(earned);
        put(m, "storePrinBalance", plain(prin.subtract(fromPrin)), "storeGiveBalance", plain(give.subtract(pay.subtract(fromPrin))), "integralBalance", plain(points));
        for (JsonElement c : codes) markCoupon(m, c.isJsonObject() ? s(c, "ticketCode") : c.getAsString());
        log(m, "xf", fromPrin, pay.subtract(fromPrin), earned, "会员卡");
        return ok(put(memberView(m), "originalBalance", plain(prin.add(give)), "originalIntegral", plain(before), "payAmount", plain(pay),
                "xfPrinBalance", plain(fromPrin), "xfGiveBalance", plain(pay.subtract(fromPrin))), "消费成功");
    }

    /** 会员流水: cz 充值(本金、赠送), xf 消费(扣本金、扣赠送), dh 积分兑换; 各带自己的支付方式 */
    private void log(JsonObject m, String kind, BigDecimal prin, BigDecimal give, BigDecimal points, String payWay) {
        memberLog.add(obj("kind", kind, "tag", "cz".equals(kind) ? 0 : 1, "posType", 1, "memberId", m.get("memberId"), "memberCode", m.get("memberCode"),
                "memberName", m.get("memberName"), "amPrin", prin, "amGive", give, "payAm", prin, "giveAm", give, "payAmount", "cz".equals(kind) ? prin : prin.add(give),
                "giveAmount", give, "integral", points, "createTime", System.currentTimeMillis(), "payTime", fmt(System.currentTimeMillis()), "payWay", payWay));
    }

    private void markCoupon(JsonObject m, String code) {
        for (JsonElement e : m.getAsJsonArray("coupons")) {
            if (s(e, "ticketCode").equals(code) && "0".equals(s(e, "status"))) e.getAsJsonObject().addProperty("status", 1);
        }
    }

    private JsonObject findCoupon(String code) {
        for (JsonObject m : members.values()) {
            for (JsonElement e : m.getAsJsonArray("coupons")) if (s(e, "ticketCode").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject useCoupons(JsonObject b) {
        JsonArray codes = b.has("ticketCode") ? b.getAsJsonArray("ticketCode") : new JsonArray(), used = new JsonArray();
        for (JsonElement e : codes) {
            JsonObject c = findCoupon(e.getAsString());
            if (c == null || !"0".equals(s(c, "status"))) return fail("1", "券" + e.getAsString() + "不可用");
            if (dec(s(b, "payMoney")).compareTo(dec(s(c, "enable_amount"))) < 0) return fail("1", "未达到用券金额");
        }
        for (JsonElement e : codes) used.add(put(findCoupon(e.getAsString()), "status", 1));
        return ok(used, "核销成功");
    }

    /** 券操作: 1 核销, 2 校验, 3 查询, 4 撤销核销 */
    private JsonObject couponScan(JsonObject b) {
        JsonArray codes = b.has("ticketCode") ? b.getAsJsonArray("ticketCode") : new JsonArray();
        JsonObject c = codes.size() == 0 ? null : findCoupon(codes.get(0).getAsString());
        int op = dec(s(b, "operation_type")).intValue();
        String err = c == null ? "券不存在" : op == 1 && !"0".equals(s(c, "status")) ? "券已使用" : op == 4 && !"1".equals(s(c, "status")) ? "券未使用" : "";
        JsonObject r = obj("errcode", err.isEmpty() ? 0 : 1, "errmsg", err.isEmpty() ? "ok" : err);
        if (!err.isEmpty()) return r;
        if (op == 1 || op == 4) c.addProperty("status", op == 1 ? 1 : 0);
        JsonObject res = obj("coupon", c);
        for (JsonObject m : members.values()) {
            if (m.getAsJsonArray("coupons").contains(c)) put(res, "cno", m.get("memberCode"), "name", m.get("memberName"), "phone", m.get("phone"));
        }
        return put(r, "res", res);
    }

    /** 积分商城订单核销: 每单一次, 记下核销人 */
    private JsonObject mallVerify(JsonObject b) {
        JsonObject o = mallOrders.get(s(b, "recordId"));
        if (o == null) return fail("1", "未找到积分商城订单");
        if (!"0".equals(s(o, "isCheck"))) return fail("1", "订单已核销");
        put(o, "isCheck", 1, "checkMan", s(b, "checkMan"));
        return ok(null, "核销成功");
    }

    private JsonObject exchange(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal point = dec(s(b, "point")), have = dec(s(m, "integralBalance"));
        if (point.signum() <= 0 || point.compareTo(have) > 0) return fail("1", "积分不足");
        m.addProperty("integralBalance", plain(have.subtract(point)));
        log(m, "dh", ZERO, ZERO, point.negate(), "");
        return ok(memberView(m), "success");
    }

    private List<JsonObject> memberLog(JsonObject b, String kind) {
        long from = time(s(b, "startTime"), 0), to = time(s(b, "endTime"), Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : memberLog) {
            long t = l.get("createTime").getAsLong();
            if (t >= from && t <= to && s(l, "kind").equals(kind)) out.add(l);
        }
        return out;
    }

    private static BigDecimal sum(List<JsonObject> rows, String key) {
        BigDecimal v = ZERO;
        for (JsonObject r : rows) v = v.add(r.get(key).getAsBigDecimal());
        return v;
    }

    private JsonObject memberReport(JsonObject b) {
        List<JsonObject> cz = memberLog(b, "cz"), xf = memberLog(b, "xf");
        return obj("czPayAmount", sum(cz, "amPrin"), "czPayCapital", sum(cz, "amPrin"), "czGiveAmount", sum(cz, "amGive"), "czGiveIntegral", sum(cz, "integral"),
                "czPayNum", cz.size(), "xfGiveIntegral", sum(xf, "integral"), "xfPayAmount", sum(xf, "payAmount"), "xfPayNum", xf.size(),
                "czList", gson.toJsonTree(cz), "xfList", gson.toJsonTree(xf));
    }

    private JsonObject memberPaySum(JsonObject b) {
        JsonArray shopPay = new JsonArray(), mx = new JsonArray();
        for (String kind : new String[]{"cz", "xf"}) {
            Map<String, List<JsonObject>> ways = new LinkedHashMap<>();
            for (JsonObject r : memberLog(b, kind)) ways.computeIfAbsent(s(r, "payWay"), k -> new ArrayList<>()).add(r);
            for (Map.Entry<String, List<JsonObject>> w : ways.entrySet()) {
                List<JsonObject> rows = w.getValue();
                rows.forEach(mx::add);
                shopPay.add(obj("tag", "cz".equals(kind) ? 0 : 1, "posType", 1, "name", "cz".equals(kind) ? "充值" : "消费", "payWay", w.getKey(), "payAmount", sum(rows, "payAmount"),
                        "amPrin", sum(rows, "amPrin"), "amGive", sum(rows, "amGive"), "num", rows.size()));
            }
        }
        return obj("shopPay", shopPay, "shopSaleMan", new JsonArray(), "shopPayMx", mx);
    }

    // ------------------------------------------------------------------ 预定与排队

    /** 预定桌台及其在某日某餐段的状态: B 已预定, C 已签到, R 锁台 */
    private JsonArray reserveTables(String ydDate, String countId) {
        JsonArray out = new JsonArray();
        for (JsonElement se : seed.getAsJsonObject("reserve").getAsJsonArray("sites")) {
            for (JsonElement te : se.getAsJsonObject().getAsJsonArray("tables")) {
                JsonObject t = put(te.getAsJsonObject().deepCopy(), "siteCode", s(se, "siteCode"));
                int n = 0;
                String status = "A";
                for (JsonObject o : reserveOrders.values()) {
                    if (!s(o, "tableCode").equals(s(t, "tableCode")) || !s(o, "ydDate").startsWith(ydDate) || "3".equals(s(o, "status"))) continue;
                    if (!countId.isEmpty() && !s(o, "countId").equals(countId)) continue;
                    n++;
                    status = "1".equals(s(o, "reserveType")) ? "R" : "2".equals(s(o, "status")) ? "C" : "B";
                }
                out.add(put(t, "tableStatus", status, "orderNum", n));
            }
        }
        return out;
    }

    private JsonObject reserveMap(JsonObject b) {
        JsonObject r = seed.getAsJsonObject("reserve");
        JsonArray counts = new JsonArray(), sites = new JsonArray();
        for (JsonElement t : r.getAsJsonArray("times")) {
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("counts")) counts.add(put(c.getAsJsonObject().deepCopy(), "timeId", s(t, "timeId")));
        }
        JsonArray tabs = reserveTables(day(s(b, "ydDate")), s(b, "countId"));
        for (JsonElement se : r.getAsJsonArray("sites")) {
            JsonArray mine = new JsonArray();
            for (JsonElement t : tabs) if (s(t, "siteCode").equals(s(se, "siteCode"))) mine.add(t);
            sites.add(put(se.getAsJsonObject().deepCopy(), "tables", mine, "num", mine.size()));
        }
        return obj("counts", counts, "timeVos", r.get("times"), "site", sites);
    }

    private JsonObject reserveOrderInfo(JsonObject b) {
        String day = day(s(b, "ydDate"));
        JsonArray rows = new JsonArray();
        for (JsonObject o : reserveOrders.values()) {
            if (!s(b, "tableCode").isEmpty() && !s(o, "tableCode").equals(s(b, "tableCode"))) continue;
            if (!s(b, "countId").isEmpty() && !s(o, "countId").equals(s(b, "countId"))) continue;
            if ("1".equals(s(b, "type")) && !s(o, "ydDate").startsWith(day)) continue;
            rows.add(o);
        }
        if ("1".equals(s(b, "type"))) return ok(rows, "");
        JsonObject d = obj("timeId", dec(s(b, "timeId")).intValue(), "countId", dec(s(b, "countId")).intValue(), "orders", rows);
        for (JsonElement t : reserveTables(day, "")) if (s(t, "tableCode").equals(s(b, "tableCode"))) d.add("table", t);
        return ok(d, "");
    }

    /** 预定(有客人姓名)或锁台(无姓名), 每个餐段一单; 该段已被占则拒绝 */
    private JsonObject reserveTable(JsonObject b) {
        JsonArray counts = b.has("countIds") ? b.getAsJsonArray("countIds") : new JsonArray();
        if (counts.size() == 0) return fail("1", "请选择餐段");
        String day = day(s(b, "ydDate"));
        for (JsonElement c : counts) {
            for (JsonElement t : reserveTables(day, c.getAsString())) {
                if (s(t, "tableCode").equals(s(b, "tableCode")) && !"A".equals(s(t, "tableStatus"))) return fail("1", "该桌台已被预定");
            }
        }
        String tableName = "";
        for (JsonElement t : reserveTables(day, "")) if (s(t, "tableCode").equals(s(b, "tableCode"))) tableName = s(t, "tableName");
        for (JsonElement c : counts) {
            String id = String.format("%018d", ++seq); // 核销码是两位前缀加 18 位单号
            // 预留弹框的预订平台在 memo 里送来; 预订时间 = 日期 + 所选餐段
            reserveOrders.put(id, obj("orderId", id, "orderTime", fmt(System.currentTimeMillis()), "siteCode", s(b, "siteCode"), "tableCode", s(b, "tableCode"),
                    "tableName", tableName, "ydDate", day + " 00:00:00", "countId", c.getAsString(), "countTime", countTime(c.getAsString()), "nickName", s(b, "name"), "phone", s(b, "phone"),
                    "peopleNum", dec(s(b, "people")).intValue(), "mealType", s(b, "mealType"), "memo", "", "opMan", s(b, "opcode"),
                    "status", "0", "reserveType", s(b, "name").isEmpty() ? 1 : 0, "orderType", s(b, "name").isEmpty() ? 1 : 0, "platform", s(b, "memo").isEmpty() ? "POS" : s(b, "memo"), "ydAmount", "0", "itemAmount", "0", "isPay", "0",
                    "details", new JsonArray()));
        }
        return ok(null, "预定成功");
    }

    /** 餐段的时段(预留弹框里列出的也是它), 如 "17:00:00 -21:00:00" */
    private String countTime(String countId) {
        for (JsonElement t : seed.getAsJsonObject("reserve").getAsJsonArray("times")) {
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("counts")) if (s(c, "countId").equals(countId)) return s(c, "scope");
        }
        return "";
    }

    private JsonObject releaseTable(JsonObject b) {
        String day = day(s(b, "ydDate"));
        JsonArray counts = b.has("countIds") ? b.getAsJsonArray("countIds") : new JsonArray();
        int n = 0;
        for (JsonObject o : reserveOrders.values()) {
            boolean hit = s(b, "orderId").isEmpty() ? s(o, "tableCode").equals(s(b, "tableCode")) && s(o, "ydDate").startsWith(day) : s(o, "orderId").equals(s(b, "orderId"));
            if (hit && counts.size() > 0) hit = counts.contains(new JsonPrimitive(s(o, "countId"))) || counts.contains(new JsonPrimitive(dec(s(o, "countId"))));
            if (hit && !"3".equals(s(o, "status"))) {
                o.addProperty("status", "3");
                n++;
            }
        }
        return n == 0 ? fail("1", "没有可释放的预定") : ok(null, "释放成功");
    }

    private JsonObject reserveStatus(JsonObject b, String status, String msg) {
        JsonObject o = reserveOrders.get(s(b, "orderId"));
        if (o == null || !"0".equals(s(o, "status"))) return fail("1", "预定单不存在或已处理");
        o.addProperty("status", status);
        return ok(null, msg);
    }

    /** 客户: 按电话汇总他的预定、会员卡付过的堂食单与外卖单(取消、退款的不算); 消费金额为堂食应收与外卖实付之和 */
    private JsonObject customer(JsonObject b) {
        JsonArray rows = new JsonArray();
        String name = "", phone = s(b, "phone");
        BigDecimal spent = ZERO;
        for (JsonObject o : reserveOrders.values()) {
            if (s(o, "phone").equals(phone)) {
                JsonObject desk = obj("areaName", siteName(s(o, "siteCode")), "deskName", s(o, "tableName"), "orderStatus", "2".equals(s(o, "status")) ? 1 : "3".equals(s(o, "status")) ? 2 : 5, "realArrTime", ""); // 桌台单状态: 1 客到, 2 撤单, 5 已订
                rows.add(obj("orderId", s(o, "orderId"), "mealTime", s(o, "ydDate"), "restaurantMealsTimeName", s(o, "countTime"), "people", o.get("peopleNum"),
                        "pipelineName", s(o, "platform"), "reservationMoney", s(o, "ydAmount"), "customerName", s(o, "nickName"), "customerPhone", phone,
                        "createTime", s(o, "orderTime"), "restaurantBanquetName", "预定", "deskList", arr(desk)));
                spent = spent.add(dec(s(o, "ydAmount")));
                name = s(o, "nickName");
            }
        }
        JsonObject m = findMember(b);
        if (m != null) name = s(m, "memberName");
        for (Order o : orders.values()) {
            boolean mine = false;
            for (JsonObject p : o.pays) mine |= m != null && !s(p, "memberCode").isEmpty() && s(p, "memberCode").equals(s(m, "memberCode"));
            if (!mine) continue;
            spent = spent.add(due(o));
            rows.add(obj("orderId", o.id, "mealTime", fmt(o.time), "people", dec(o.people).intValue(), "pipelineName", "堂食", "reservationMoney", "0",
                    "customerName", name, "customerPhone", phone, "createTime", fmt(o.time), "restaurantBanquetName", o.tableName));
        }
        for (JsonObject t : takeout.values()) {
            if (!s(t, "phone").equals(phone) || "5".equals(s(t, "orderStatus")) || "7".equals(s(t, "orderStatus"))) continue;
            spent = spent.add(dec(s(t, "factAmount")));
            if (name.isEmpty()) name = s(t, "recname");
            rows.add(obj("orderId", s(t, "orderId"), "mealTime", s(t, "orderDateTime"), "pipelineName", "外卖", "reservationMoney", "0",
                    "customerName", s(t, "recname"), "customerPhone", phone, "createTime", s(t, "createTime"), "restaurantBanquetName", "外卖"));
        }
        if (rows.size() == 0 && m == null) return fail("1", "没有该客户");
        boolean black = false;
        for (JsonObject x : blacklist) black |= s(x, "phone").equals(phone);
        return ok(obj("customername", name, "phone", phone, "badrecord", black ? "1" : "0", "allordernum", rows.size(),
                "amount", plain(spent), "customerTagList", new JsonArray(), "customerAnniversaryList", new JsonArray(),
                "orderList", rows), "");
    }

    private String siteName(String siteCode) {
        for (JsonElement se : seed.getAsJsonObject("reserve").getAsJsonArray("sites")) if (s(se, "siteCode").equals(siteCode)) return s(se, "siteName");
        return "";
    }

    private JsonArray queueTypes() {
        JsonArray out = new JsonArray();
        for (JsonObject t : list("queueTypes")) {
            int waiting = queueBy("typeId", s(t, "typeId"), "1").size();
            out.add(put(t.deepCopy(), "typeStatus", "1", "queueTable", waiting, "waitTime", waiting * dec(s(t, "waitTime")).intValue()));
        }
        return out;
    }

    /** 取号: 按人数取最小的合适桌型, 前面等待桌数决定预计等待分钟 */
    private JsonObject takeNumber(JsonObject b) {
        int people = dec(s(b, "people")).intValue();
        if (people <= 0) return fail("1", "请输入人数");
        JsonObject type = null;
        for (JsonObject t : list("queueTypes")) if (type == null && people <= dec(s(t, "people")).intValue()) type = t;
        if (type == null) return fail("1", "没有适合的桌型");
        int front = queueBy("typeId", s(type, "typeId"), "1").size(), wait = front * dec(s(type, "waitTime")).intValue();
        String id = String.valueOf(++seq);
        JsonObject q = obj("queueId", id, "queueNum", s(type, "typeId") + String.format("%03d", queue.size() + 1), "queueStatus", "1",
                "typeId", type.get("typeId"), "typeName", type.get("typeName"), "startTime", fmt(System.currentTimeMillis()), "frontTable", front,
                "waitTime", wait, "expectTime", wait, "peopleNum", people, "phone", s(b, "phone"), "opMan", s(b, "opMan"), "shopName", shop.get("shopName"),
                "addr", shop.get("addr"), "tel", shop.get("tel"), "shopLogo", "", "qrCode", "", "isTable", dec(s(type, "isTable")).intValue());
        queue.put(id, q);
        return ok(q, "取号成功");
    }

    private JsonArray queueBy(String key, String value, String status) {
        JsonArray out = new JsonArray();
        for (JsonObject q : queue.values()) {
            if (s(q, key).equals(value) && (status.isEmpty() || s(q, "queueStatus").equals(status))) out.add(q);
        }
        return out;
    }

    private JsonObject queueStatus(JsonObject b, String status, String msg) {
        JsonObject q = queue.get(s(b, "queueId"));
        if (q == null || !"1".equals(s(q, "queueStatus"))) return fail("1", "排队号不存在或已处理");
        put(q, "queueStatus", status, "tableCode", dec(s(b, "tableCode")).intValue(), "memo", s(b, "memo"));
        return ok(null, msg);
    }

    // ------------------------------------------------------------------ 外卖

    private void addTakeout(JsonObject src) {
        BigDecimal amount = ZERO;
        JsonArray info = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("items")) {
            BigDecimal a = dec(s(e, "price")).multiply(dec(s(e, "num")));
            info.add(put(e.getAsJsonObject().deepCopy(), "amount", plain(a), "discount", "1", "mnty", "1", "addNum", "1"));
            amount = amount.add(a);
        }
        String now = fmt(System.currentTimeMillis()), fact = plain(amount.add(dec(s(src, "deliverFee"))).add(dec(s(src, "mealFee"))));
        JsonObject o = put(src.deepCopy(), "info", info, "amount", plain(amount), "dsAmount", "0.00", "factAmount", fact, "status", "1", "isPayoff", "1",
                "ordersPayStatus", "1", "shopId", shop.get("shopId"), "orderDateTime", now, "createTime", now, "date", now, "islive", "2", "wmget", "0",
                "isDelay", "0", "daysn", String.format("%02d", takeout.size() + 1), "psStatus", "", "payWayVOS", arr(obj("payName", "在线支付", "amount", fact)),
                "addr", s(src, "recaddr"), "recphone", s(src, "phone"));
        o.remove("items");
        takeout.put(s(o, "orderId"), o);
    }

    /** 线上堂食单(扫码点餐等, islive): 与店内点菜一样记成桌台订单, 在外卖订单列表中结算 */
    private void addOnlineOrder(JsonObject src) {
        List<Item> add = new ArrayList<>();
        for (JsonElement e : src.getAsJsonArray("info")) collect(e.getAsJsonObject(), add, new LinkedHashMap<>());
        TableState t = tables.get(s(src, "tableId"));
        Order o = openOrder(t, s(src, "peopleNum"), s(src, "odba_obgd"), "扫码点餐");
        o.live = s(src, "islive");
        o.batches = 1;
        for (Item i : add) {
            i.addNum = "1";
            i.detailId = String.valueOf(++seq);
            i.time = o.time;
            o.items.add(i);
        }
    }

    /** 本店今天早些时候已结清的快速收银单(历史数据, 不是替身收的款): 扫码或银行卡付清, 结账于 minutesAgo 分钟前(不早于今天零点) */
    private void addPaidOrder(JsonObject src) {
        Order o = new Order();
        o.id = nextId();
        o.tableId = "-1";
        o.tableName = "快速收银";
        o.hallId = "";
        o.people = "0";
        o.remark = "";
        o.op = s(src, "op");
        o.fixedAmount = dec(s(src, "amount"));
        o.payOff = true;
        o.checkOut = o.time = Math.max(time(day(""), 0), System.currentTimeMillis() - dec(s(src, "minutesAgo")).longValue() * 60000);
        o.pays.add(put(src.getAsJsonObject("pay").deepCopy(), "money", s(src, "amount"), "change", "0", "amount", s(src, "amount")));
        orders.put(o.id, o);
    }

    /** 在桌台上开一张订单, 桌台占用 */
    private Order openOrder(TableState t, String people, String remark, String op) {
        Order o = new Order();
        o.id = nextId();
        o.tableId = t.id;
        o.tableName = t.name;
        o.hallId = t.hallId;
        o.people = people;
        o.remark = remark;
        o.op = op;
        o.time = System.currentTimeMillis();
        orders.put(o.id, o);
        t.status = "C";
        t.orderId = o.id;
        return o;
    }

    /** 线上堂食单在外卖订单列表中的样子: 金额由订单现状算出, isPayoff 0 时可到收银台结算 */
    private JsonObject dineIn(Order o) {
        JsonArray info = new JsonArray();
        for (Item i : o.items) info.add(obj("menuId", i.menuId, "name", i.name, "unit", i.unit, "price", plain(i.price), "num", plain(i.num.subtract(i.cancel)),
                "amount", plain(i.amount()), "discount", plain(i.rate), "mnty", i.mnty, "addNum", i.addNum));
        return obj("orderId", o.id, "islive", o.live, "isPayoff", o.payOff ? "1" : "0", "orderStatus", "1", "status", "1", "shopId", shop.get("shopId"),
                "tableId", o.tableId, "daysn", o.tableName, "peopleNum", o.people, "memo", o.remark, "odbaObgd", o.remark, "info", info,
                "amount", plain(due(o)), "dsAmount", plain(dsAmount(o)), "discount", plain(o.rate), "directDsAmount", plain(o.round), "factAmount", plain(due(o)),
                "orderDateTime", fmt(o.time), "createTime", fmt(o.time), "date", fmt(o.time), "payWay", o.pays.isEmpty() ? "" : s(o.pays.get(0), "payName"));
    }

    private JsonArray takeoutList(Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonObject o : takeout.values()) if (keep.test(o)) out.add(o);
        return out;
    }

    /** 外卖列表: 带时间段为历史单; 否则 6 新单/退款申请, 1 已接单, 2 配送中 */
    private JsonObject takeoutPage(JsonObject b) {
        String type = s(b, "orderType");
        JsonArray range = b.has("startTime") && b.get("startTime").isJsonArray() ? b.getAsJsonArray("startTime") : new JsonArray();
        long from = range.size() == 2 ? time(range.get(0).getAsString(), 0) : 0, to = range.size() == 2 ? time(range.get(1).getAsString(), Long.MAX_VALUE) : Long.MAX_VALUE;
        boolean history = "7".equals(type) || range.size() == 2;
        JsonArray rows = takeoutList(o -> {
            String st = s(o, "orderStatus");
            long at = time(s(o, "orderDateTime"), 0);
            if (history) return at >= from && at <= to;
            switch (type) {
                case "6": return st.equals("0") || st.equals("6");
                case "1": return st.equals("1");
                case "2": return st.equals("1") || st.equals("2") || st.equals("3") || st.equals("100");
                default: return false;
            }
        });
        for (Order o : orders.values()) {
            if (o.live != null && (history ? o.time >= from && o.time <= to : "1".equals(type) && !o.payOff)) rows.add(dineIn(o));
        }
        return ok(obj("current", 1, "pages", 1, "size", rows.size(), "total", rows.size(), "searchCount", true, "records", rows), rows.size() == 0 ? "暂无订单" : "");
    }

    /** 外卖列表为空时答 app 在此处提示的文字 */
    private JsonObject takeoutOk(JsonArray rows) {
        return ok(rows, rows.size() == 0 ? "暂无订单" : "");
    }

    private JsonObject takeoutMove(JsonObject b, String from, String to, String msg) {
        JsonObject o = takeout.get(s(b, "orderId"));
        if (o == null) return fail("1", "订单不存在");
        if (!from.equals(s(o, "orderStatus"))) return fail("1", "订单状态已变更");
        o.addProperty("orderStatus", to);
        if ("7".equals(to)) o.addProperty("factAmount", "0");
        if ("2".equals(to)) put(o, "psStatus", "1", "isPush", "1");
        return ok(new JsonPrimitive(msg), msg);
    }

    /** 已推送的配送单: isTip 1 追加小费, 否则取消配送(退回已接单, 可重新发起) */
    private JsonObject takeoutTip(JsonObject b) {
        JsonObject o = takeout.get(s(b, "orderId"));
        if (o == null) return fail("1", "订单不存在");
        if (!"1".equals(s(o, "isPush"))) return fail("1", "配送单未推送");
        if ("1".equals(s(b, "isTip"))) {
            o.addProperty("tips", plain(dec(s(o, "tips")).add(dec(s(b, "tip")))));
            return ok(null, "已加小费");
        }
        put(o, "orderStatus", "1", "isPush", "0", "psStatus", "");
        return ok(null, "已取消配送");
    }

    /** 骑手: 2 抢单, 100 到店, 3 开始配送, 4 送达 */
    private JsonObject driver(JsonObject b) {
        JsonObject o = takeout.get(s(b, "orderId"));
        if (o == null) return fail("1", "订单不存在");
        String st = s(b, "status"), now = s(o, "orderStatus");
        boolean allowed = ("2".equals(st) || "100".equals(st)) && "2".equals(now) || "3".equals(st) && ("2".equals(now) || "100".equals(now))
                || "4".equals(st) && "3".equals(now);
        if (!allowed) return fail("1", "订单状态不允许此操作");
        put(o, "orderStatus", st, "psStatus", st);
        if ("2".equals(st)) o.addProperty("driverPhone", s(b, "mobile"));
        return ok(null, "操作成功");
    }

    // ------------------------------------------------------------------ 工具

    private JsonObject ok(JsonElement data, String msg) {
        JsonObject r = obj("status", "0", "code", "0", "message", msg, "msg", msg, "timestamp", String.valueOf(System.currentTimeMillis()));
        if (data != null) r.add("data", data);
        return r;
    }

    private JsonObject fail(String code, String msg) {
        return obj("status", code, "code", code, "message", msg, "msg", msg, "error", msg, "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** 由键值对建对象: 值可为 JsonElement、数字、布尔或文本 */
    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** 把 from 的这些字段抄到 to */
    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, s(from, k));
        return to;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private synchronized String nextId() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++seq);
    }

    private String hallName(String id) {
        for (JsonObject h : list("halls")) if (s(h, "hallId").equals(id)) return s(h, "name");
        return "";
    }

    private String catName(String id) {
        for (JsonObject c : list("categories")) if (s(c, "cateId").equals(id)) return s(c, "name");
        return "";
    }

    static String s(JsonElement o, String k) {
        if (o == null || !o.isJsonObject() || !o.getAsJsonObject().has(k) || o.getAsJsonObject().get(k).isJsonNull()) return "";
        JsonElement e = o.getAsJsonObject().get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal dec(String v) {
        try {
            return v == null || v.trim().isEmpty() ? ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return ZERO;
        }
    }

    static String plain(BigDecimal v) {
        return v.scale() > 2 ? v.setScale(2, RoundingMode.HALF_UP).toPlainString() : v.toPlainString();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** 时间参数: 毫秒数, 或 yyyy-MM-dd[ HH:mm[:ss]] (只有日期的结束时间算到当天末) */
    static long time(String v, long dflt) {
        if (v == null || v.trim().isEmpty()) return dflt;
        v = v.trim();
        if (v.matches("\\d{10,}")) return Long.parseLong(v);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                long t = new SimpleDateFormat(f).parse(v).getTime();
                return f.equals("yyyy-MM-dd") && dflt == Long.MAX_VALUE ? t + 86399999 : t;
            } catch (Exception ignored) {
            }
        }
        return dflt;
    }

    static String day(String v) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time(v, System.currentTimeMillis())));
    }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
