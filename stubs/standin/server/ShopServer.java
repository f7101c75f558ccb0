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
    private final Map<String, JsonObject> reserveOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> queue = new LinkedHashMap<>();
    private final Map<String, JsonObject> takeout = new LinkedHashMap<>();
    private final List<JsonObject> blacklist = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private int seq = 0;
    private long handoverFrom = 0;

    static class TableState {
        String id, hallId, name, code, capacity, status = "A", orderId = "";
    }

    static class Item {
        String detailId, menuId, name, unit, mnty, describe, categoryId, addNum;
        BigDecimal price, num, rate, cancel = BigDecimal.ZERO, urge = BigDecimal.ZERO;
        int outTag = 0;

        BigDecimal amount() {
            return price.multiply(num.subtract(cancel)).multiply(rate).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static class Order {
        String id, tableId, tableName, hallId, people, remark, op, barcode;
        long time, checkOut;
        boolean payOff;
        int batches = 0;
        BigDecimal rate = BigDecimal.ONE, round = BigDecimal.ZERO, fixedAmount;
        boolean allDiscount;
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
        for (JsonElement e : seed.getAsJsonArray("menus")) {
            JsonObject m = e.getAsJsonObject();
            menus.put(s(m, "menuId"), m);
            if (m.has("quantity")) stock.put(s(m, "menuId"), dec(s(m, "quantity")));
        }
        for (JsonElement h : seed.getAsJsonArray("halls")) {
            for (JsonElement e : h.getAsJsonObject().getAsJsonArray("tables")) {
                JsonObject t = e.getAsJsonObject();
                TableState ts = new TableState();
                ts.id = s(t, "tablesId");
                ts.hallId = s(h.getAsJsonObject(), "hallId");
                ts.name = s(t, "name");
                ts.code = s(t, "code");
                ts.capacity = s(t, "capacity");
                tables.put(ts.id, ts);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            members.put(s(m, "memberId"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("takeout")) {
            addTakeout(e.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ 监听与分发

    private void listen() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        for (int port : new int[]{MOB_PORT, 80, 81}) {
            HttpServer s = HttpServer.create(new InetSocketAddress(lo, port), 0);
            servers.add(s);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        servers.add(https);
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
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) {
                for (String kv : text.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) body.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            } else if (text.trim().startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            }
            JsonElement reply;
            int code = 200;
            synchronized (this) {
                reply = route(path, body);
            }
            if (reply == null) {
                code = 404;
                reply = fail("404", "未知接口: " + path);
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] out = gson.toJson(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    JsonElement route(String path, JsonObject b) {
        String token = s(b, "token");
        if (!token.isEmpty() && !tokens.contains(token) && !path.equals("terminalMachine/newLogin")) {
            return fail("101", "登录已失效,请重新登录");
        }
        if (path.startsWith("app/ks/")) return updateInfo();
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
            case "upMenu.do": return orderOf(b) == null ? fail("1", "订单不存在") : ok(null, "操作成功");
            case "outMenu.do": return outMenu(b);
            case "clear.do": return clear(b);
            case "divertTab.do": return divert(b);
            case "downLoadSellOut.do": return b.has("referNumber") ? ok(new JsonArray(), "已记录") : sellOutList();
            case "sellOut.do": return sellOut(b);
            case "changeProduct.do":
            case "bindMenuMap.do": return menus.containsKey(s(b, "menuId").isEmpty() ? s(b, "menuCode") : s(b, "menuId")) ? ok(null, "绑定成功") : fail("1", "菜品不存在");
            case "downLoadPrint.do": return printData(b);
            case "printByType.do": return tables.containsKey(s(b, "tableId")) ? ok(null, "已发送打印") : fail("1", "桌台不存在");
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
            case "gapi/veri": return fail("1", "未找到积分商城订单");
            case "api/offline/getTimeAndTable": return ok(reserveMap(b), "");
            case "api/offline/timeAndCount": return ok(seed.getAsJsonObject("reserve").get("times"), "");
            case "api/offline/getOrderInfo": return reserveOrderInfo(b);
            case "api/offline/getOrderId": return reserveOrders.containsKey(s(b, "orderId")) ? ok(reserveOrders.get(s(b, "orderId")), "") : fail("1", "预定单不存在");
            case "api/offline/chargeOff": return reserveStatus(b, "2", "签到成功");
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
            case "king/detail": return ok(takeoutList(o -> "0".equals(s(o, "orderStatus")) || "6".equals(s(o, "orderStatus"))), "");
            case "king/list": return takeoutPage(b);
            case "king/orderInfo": return takeout.containsKey(s(b, "orderId")) ? ok(takeout.get(s(b, "orderId")), "") : fail("1", "订单不存在");
            case "king/mark": return takeoutMove(b, "0", "1", "接单成功");
            case "king/agree": return takeoutMove(b, "6", "3".equals(s(b, "agree")) ? "11" : "7", "退款处理成功");
            case "king/pscreate": return takeoutMove(b, "1", "2", "配送单已创建");
            case "king/tip": return takeout.containsKey(s(b, "orderId")) ? ok(null, "1".equals(s(b, "isTip")) ? "已加小费" : "已取消配送") : fail("1", "订单不存在");
            case "king/driver": return driver(b);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ 登录与授权

    private JsonObject account(JsonObject b) {
        if (!s(shop, "shopId").equals(s(b, "shopId"))) return null;
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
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
        for (String k : new String[]{"ncode", "realName", "userName", "userType"}) d.add(k, a.get(k));
        d.addProperty("token", token);
        d.addProperty("mobservice", MOB_URL);
        JsonArray ops = new JsonArray();
        for (JsonElement op : a.getAsJsonArray("operates")) {
            JsonObject o = new JsonObject();
            o.add("checkName", op);
            ops.add(o);
        }
        d.add("operates", ops);
        return ok(d, "登录成功");
    }

    private JsonObject check(JsonObject b) {
        JsonObject a = account(b);
        if (a == null) return fail("1", "账号或密码错误");
        for (JsonElement op : a.getAsJsonArray("operates")) {
            if (op.getAsString().equals(s(b, "checkName"))) return ok(null, "验证通过");
        }
        return fail("1", "无此权限");
    }

    private JsonObject staff(String workNum, String pwd) {
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "workNum").equals(workNum) && s(u, "password").equals(pwd)) return u;
        }
        return null;
    }

    private JsonObject mobLogin(JsonObject b) {
        JsonObject u = staff(s(b, "workNum"), s(b, "code"));
        if (u == null) {
            JsonObject r = fail("1", "工号或密码错误");
            r.addProperty("error", "工号或密码错误");
            r.add("data", new JsonObject());
            return r;
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"userId", "name", "access", "hotway"}) d.add(k, u.get(k));
        return ok(d, "");
    }

    private JsonElement updateInfo() {
        JsonObject u = seed.getAsJsonObject("update");
        StringBuilder sb = new StringBuilder();
        for (String k : u.keySet()) sb.append(sb.length() == 0 ? "" : "#").append(k).append('=').append(s(u, k));
        return new JsonPrimitive(sb.toString());
    }

    // ------------------------------------------------------------------ 基础数据与桌台

    private JsonObject baseData(JsonObject b) {
        if (!s(shop, "shopId").equals(s(b, "shopId"))) return fail("1", "店铺不存在");
        JsonObject d = new JsonObject();
        d.addProperty("dataType", 2);
        JsonArray cats = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("parentId", "0");
            c.addProperty("enable", "1");
            c.addProperty("canDiscount", "1");
            c.addProperty("isMealDish", "4".equals(s(c, "cateId")) ? "1" : "0");
            cats.add(c);
        }
        d.add("category", cats);
        JsonArray ms = new JsonArray(), specs = new JsonArray();
        for (JsonObject m : menus.values()) {
            JsonObject o = m.deepCopy();
            o.remove("specs");
            o.addProperty("discount", "1");
            o.addProperty("enable", "1");
            o.addProperty("status", "1");
            o.addProperty("quantity", stock.containsKey(s(m, "menuId")) ? plain(stock.get(s(m, "menuId"))) : "-1");
            o.addProperty("isMealDish", "1".equals(s(m, "isTc")) ? "1" : "0");
            o.addProperty("sortNo", s(m, "menuId"));
            o.addProperty("path", "");
            JsonArray sp = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("specs")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.addProperty("menuId", s(m, "menuId"));
                x.add("vPrice", x.get("price"));
                sp.add(x);
                specs.add(x);
            }
            o.add("menuSpec", sp);
            ms.add(o);
        }
        d.add("menu", ms);
        d.add("menuSpecs", specs);
        d.add("mlst", seed.get("setMeals"));
        d.add("msbumi", seed.get("setMealChoices"));
        d.add("annotate", seed.get("annotates"));
        d.add("annotateType", seed.get("annotateTypes"));
        d.add("cookMode", seed.get("cookModes"));
        JsonArray halls = new JsonArray(), ts = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("halls")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.remove("tables");
            halls.add(h);
        }
        for (TableState t : tables.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("tablesId", t.id);
            o.addProperty("hallId", t.hallId);
            o.addProperty("hallName", hallName(t.hallId));
            o.addProperty("code", t.code);
            o.addProperty("name", t.name);
            o.addProperty("capacity", t.capacity);
            o.addProperty("status", t.status);
            o.addProperty("IsUse", "1");
            ts.add(o);
        }
        d.add("hall", halls);
        d.add("tables", ts);
        d.add("payWay", seed.get("payWays"));
        d.add("printer", seed.get("printers"));
        d.add("stca", seed.get("stca"));
        d.add("reversDesc", seed.get("reversDesc"));
        JsonArray users = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            JsonObject u = e.getAsJsonObject(), o = new JsonObject();
            o.add("userId", u.get("userId"));
            o.add("id", u.get("userId"));
            o.add("code", u.get("workNum"));
            o.add("gong_hao", u.get("workNum"));
            o.add("name", u.get("name"));
            o.addProperty("enable", "1");
            users.add(o);
        }
        d.add("users", users);
        for (String k : new String[]{"peopleInfo", "img", "role", "operate", "roleOperate", "userRole", "menuMap"}) d.add(k, new JsonArray());
        return ok(d, "");
    }

    private JsonArray hallTables() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("halls")) {
            JsonObject h = e.getAsJsonObject(), o = new JsonObject();
            o.add("hallId", h.get("hallId"));
            o.add("name", h.get("name"));
            o.add("name_English", h.get("name_English"));
            o.add("color", seed.get("tableColor"));
            JsonArray list = new JsonArray();
            for (TableState t : tables.values()) {
                if (!t.hallId.equals(s(h, "hallId"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("tablesId", t.id);
                x.addProperty("hallId", t.hallId);
                x.addProperty("code", t.code);
                x.addProperty("name", t.name);
                x.addProperty("capacity", t.capacity);
                x.addProperty("status", t.status);
                x.addProperty("orderId", t.orderId);
                Order ord = orders.get(t.orderId);
                x.addProperty("popNum", ord == null ? "" : ord.people);
                x.addProperty("strDateTime", ord == null ? "" : String.valueOf(ord.time));
                x.addProperty("tmpAmount", ord == null ? "" : plain(due(ord)));
                x.addProperty("menusta", ord == null ? "" : String.valueOf(ord.items.size()));
                list.add(x);
            }
            o.add("tableList", list);
            out.add(o);
        }
        return out;
    }

    private Order orderOf(JsonObject b) {
        Order o = orders.get(s(b, "orderId"));
        if (o == null) {
            TableState t = tables.get(s(b, "tableId"));
            if (t != null) o = orders.get(t.orderId);
        }
        return o;
    }

    private JsonObject tableInfo(JsonObject b) {
        Order o = orderOf(b);
        TableState t = tables.get(s(b, "tableId"));
        if (t == null && o == null) return fail("1", "桌台不存在");
        JsonObject d = new JsonObject();
        d.addProperty("operation", s(b, "operation"));
        d.addProperty("tableId", t != null ? t.id : o.tableId);
        d.addProperty("status", o != null && !o.payOff ? "C" : "A");
        d.add("tableInfo", o == null ? new JsonObject() : tableData(o));
        return ok(d, "");
    }

    private JsonObject tableData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("total", plain(due(o)));
        BigDecimal qty = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (Item i : o.items) {
            if ("3".equals(i.mnty)) continue;
            qty = qty.add(i.num.subtract(i.cancel));
            JsonObject x = new JsonObject();
            x.addProperty("id", i.detailId);
            x.addProperty("menuId", i.menuId);
            x.addProperty("menuName", i.name);
            x.addProperty("quantity", plain(i.num.subtract(i.cancel)));
            x.addProperty("originalCount", plain(i.num));
            x.addProperty("orderNum", plain(i.num));
            x.addProperty("cancelNum", plain(i.cancel));
            x.addProperty("preCancelNum", "0");
            x.addProperty("unit", i.unit);
            x.addProperty("price", plain(i.price));
            x.addProperty("discount", plain(i.rate));
            x.addProperty("amount", plain(i.amount()));
            x.addProperty("describe", i.describe);
            x.addProperty("scna", "");
            items.add(x);
        }
        d.addProperty("menuQuantity", plain(qty));
        d.add("item", items);
        JsonObject bill = new JsonObject();
        bill.addProperty("orderId", o.id);
        bill.addProperty("isPayOff", o.payOff ? "1" : "0");
        bill.addProperty("tableId", o.tableId);
        bill.addProperty("palmID", "");
        bill.addProperty("peopleNum", o.people);
        bill.addProperty("op", o.op);
        bill.addProperty("orderDateTime", fmt(o.time));
        bill.addProperty("openTableTime", fmt(o.time));
        bill.addProperty("Amount", plain(menuAmount(o)));
        bill.addProperty("income", plain(paid(o)));
        bill.addProperty("time", String.valueOf((System.currentTimeMillis() - o.time) / 60000));
        bill.addProperty("describe", o.remark);
        JsonArray bills = new JsonArray();
        bills.add(bill);
        d.add("bill", bills);
        d.add("refund", gson.toJsonTree(o.refunds));
        d.add("order", orderData(o));
        return d;
    }

    private JsonObject orderData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.id);
        d.addProperty("tableId", o.tableId);
        d.addProperty("tableName", o.tableName);
        d.addProperty("peopleNum", o.people);
        d.addProperty("describe", o.remark);
        d.addProperty("amount", plain(menuAmount(o)));
        d.addProperty("discount", plain(o.rate));
        d.addProperty("dsAmount", plain(dsAmount(o)));
        d.addProperty("directDSAmount", plain(o.round));
        d.addProperty("isPayOff", o.payOff ? "1" : "0");
        d.addProperty("payway", o.pays.isEmpty() ? "" : s(o.pays.get(0), "payName"));
        d.addProperty("orderDateTime", fmt(o.time));
        d.addProperty("palmID", "");
        d.addProperty("op", o.op);
        JsonArray adds = new JsonArray();
        for (int n = 1; n <= o.batches; n++) {
            JsonObject a = new JsonObject();
            JsonArray info = new JsonArray();
            BigDecimal money = BigDecimal.ZERO, num = BigDecimal.ZERO;
            for (Item i : o.items) {
                if (!i.addNum.equals(String.valueOf(n))) continue;
                money = money.add(i.amount());
                num = num.add(i.num);
                info.add(menuData(i));
            }
            a.addProperty("addNum", String.valueOf(n));
            a.addProperty("dateTime", fmt(o.time));
            a.addProperty("describe", n == 1 ? o.remark : "");
            a.addProperty("money", plain(money));
            a.addProperty("num", plain(num));
            a.add("info", info);
            adds.add(a);
        }
        d.add("addVOList", adds);
        return d;
    }

    private JsonObject menuData(Item i) {
        JsonObject x = new JsonObject();
        x.addProperty("detailId", i.detailId);
        x.addProperty("menuId", i.menuId);
        x.addProperty("menuName", i.name);
        x.addProperty("unit", i.unit);
        x.addProperty("price", plain(i.price));
        x.addProperty("quantity", plain(i.num));
        x.addProperty("cancelNum", plain(i.cancel));
        x.addProperty("discount", plain(i.rate));
        x.addProperty("amount", plain(i.amount()));
        x.addProperty("describe", i.describe);
        x.addProperty("mnty", i.mnty);
        x.addProperty("msid", "");
        x.addProperty("smid", "");
        x.addProperty("msqt", "");
        x.addProperty("scna", "");
        x.addProperty("palmId", "");
        x.addProperty("outTag", String.valueOf(i.outTag));
        x.addProperty("addNum", i.addNum);
        return x;
    }

    // ------------------------------------------------------------------ 金额

    private BigDecimal menuAmount(Order o) {
        if (o.fixedAmount != null) return o.fixedAmount;
        BigDecimal sum = BigDecimal.ZERO;
        for (Item i : o.items) sum = sum.add(i.amount());
        return sum;
    }

    /** 折扣金额: 普通折扣只打可打折菜品, 整单折扣打全部 */
    private BigDecimal dsAmount(Order o) {
        BigDecimal base = BigDecimal.ZERO;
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
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject p : o.pays) sum = sum.add(dec(s(p, "amount")));
        return sum;
    }

    private JsonObject amounts(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.id);
        d.addProperty("tableId", o.tableId);
        d.addProperty("amount", plain(menuAmount(o)));
        d.addProperty("payment", plain(due(o)));
        d.addProperty("discount", plain(o.rate));
        d.addProperty("dsAmount", plain(dsAmount(o)));
        d.addProperty("directDSAmount", plain(o.round));
        return d;
    }

    private JsonObject calculate(JsonObject b) {
        Order o = orderOf(b);
        if (o == null) return fail("1", "订单不存在");
        JsonObject d = amounts(o);
        d.addProperty("menuAmount", d.get("amount").getAsString());
        d.addProperty("amount", plain(due(o)));
        d.remove("payment");
        return ok(d, "");
    }

    private JsonObject discount(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        if (s(b, "disValue").isEmpty()) return fail("1", "请输入折扣值");
        BigDecimal v = dec(s(b, "disValue"));
        BigDecimal rate = v.compareTo(BigDecimal.ONE) <= 0 ? v : v.compareTo(BigDecimal.TEN) <= 0 ? v.movePointLeft(1) : v.movePointLeft(2);
        if (rate.signum() < 0 || rate.compareTo(BigDecimal.ONE) > 0) return fail("1", "折扣值无效");
        o.rate = rate;
        o.allDiscount = "1".equals(s(b, "disType"));
        if (o.round.compareTo(menuAmount(o).subtract(dsAmount(o))) > 0) o.round = BigDecimal.ZERO;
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
        if (info.size() == 0) return fail("1", "没有菜品");
        List<Item> add = new ArrayList<>();
        Map<String, BigDecimal> need = new LinkedHashMap<>();
        for (JsonElement e : info) collect(e.getAsJsonObject(), add, need);
        for (Map.Entry<String, BigDecimal> n : need.entrySet()) {
            BigDecimal left = stock.get(n.getKey());
            if (left != null && left.compareTo(n.getValue()) < 0) {
                return fail("1", s(menus.get(n.getKey()), "name") + "已沽清, 剩余" + plain(left));
            }
        }
        for (Map.Entry<String, BigDecimal> n : need.entrySet()) {
            if (stock.containsKey(n.getKey())) stock.put(n.getKey(), stock.get(n.getKey()).subtract(n.getValue()));
        }
        if (o == null) {
            o = new Order();
            o.id = nextId();
            o.barcode = o.id;
            o.tableId = t.id;
            o.tableName = t.name;
            o.hallId = t.hallId;
            o.people = s(b, "peopleNum");
            o.remark = s(b, "odba_obgd");
            o.op = s(b, "palmName").isEmpty() ? s(b, "userId") : s(b, "palmName");
            o.time = System.currentTimeMillis();
            orders.put(o.id, o);
            t.status = "C";
            t.orderId = o.id;
        }
        o.batches++;
        for (Item i : add) {
            i.addNum = String.valueOf(o.batches);
            i.detailId = String.valueOf(++seq);
            o.items.add(i);
        }
        JsonObject d = new JsonObject();
        d.addProperty("result", "下单成功");
        d.addProperty("orderId", o.id);
        d.addProperty("amount", plain(due(o)));
        return ok(d, "下单成功");
    }

    private void collect(JsonObject x, List<Item> add, Map<String, BigDecimal> need) {
        Item i = new Item();
        i.menuId = s(x, "menuId");
        i.name = s(x, "name");
        i.unit = s(x, "unit");
        i.mnty = s(x, "mnty").isEmpty() ? "1" : s(x, "mnty");
        i.describe = s(x, "describe");
        i.num = dec(s(x, "num"));
        JsonObject m = menus.get(i.menuId);
        i.categoryId = m == null ? "" : s(m, "categoryId");
        if (i.name.isEmpty() && m != null) i.name = s(m, "name");
        i.price = dec(s(x, "price"));
        if ("3".equals(i.mnty)) {
            i.price = addPrice(i.menuId, i.unit);
            i.rate = BigDecimal.ONE;
        } else {
            if (m != null) {
                for (JsonElement sp : m.getAsJsonArray("specs")) {
                    if (s(sp.getAsJsonObject(), "unit").equals(i.unit)) i.price = dec(s(sp.getAsJsonObject(), "price"));
                }
            }
            BigDecimal d = s(x, "discount").isEmpty() ? BigDecimal.ONE : dec(s(x, "discount"));
            i.rate = "0".equals(s(x, "isFree")) || s(x, "isFree").isEmpty() ? (d.compareTo(BigDecimal.ONE) > 0 ? d.movePointLeft(2) : d) : BigDecimal.ZERO;
        }
        add.add(i);
        need.merge(i.menuId, i.num, BigDecimal::add);
        if (x.has("mlsts") && x.get("mlsts").isJsonArray()) {
            for (JsonElement e : x.getAsJsonArray("mlsts")) collect(e.getAsJsonObject(), add, need);
        }
    }

    /** 套餐组份只计套餐设置的加价(每套一次), 折成组份单价 */
    private BigDecimal addPrice(String menuId, String unit) {
        for (JsonElement e : seed.getAsJsonArray("setMealChoices")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "MSSMI").equals(menuId) && s(c, "MSSMU").equals(unit)) return perUnit(dec(s(c, "addPrice")), dec(s(c, "MSSQT")));
        }
        for (JsonElement e : seed.getAsJsonArray("setMeals")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "MSMI").equals(menuId) && s(c, "MSMU").equals(unit)) return perUnit(dec(s(c, "addprice")), dec(s(c, "MSQT")));
        }
        return BigDecimal.ZERO;
    }

    private static BigDecimal perUnit(BigDecimal add, BigDecimal qty) {
        return qty.signum() > 0 ? add.divide(qty, 4, RoundingMode.HALF_UP) : add;
    }

    private JsonObject refund(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        JsonArray info = new JsonArray();
        BigDecimal money = BigDecimal.ZERO, num = BigDecimal.ZERO;
        for (JsonElement e : b.getAsJsonArray("menu")) {
            JsonObject x = e.getAsJsonObject();
            Item i = null;
            for (Item it : o.items) if (it.detailId.equals(s(x, "id"))) i = it;
            BigDecimal q = dec(s(x, "quantity"));
            if (i == null || q.signum() <= 0 || i.cancel.add(q).compareTo(i.num) > 0) return fail("1", "退菜数量无效");
            BigDecimal before = i.amount();
            i.cancel = i.cancel.add(q);
            if (stock.containsKey(i.menuId)) stock.put(i.menuId, stock.get(i.menuId).add(q));
            money = money.add(before.subtract(i.amount()));
            num = num.add(q);
            JsonObject r = menuData(i);
            r.addProperty("quantity", plain(q));
            info.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("addNum", String.valueOf(o.refunds.size() + 1));
        r.addProperty("dateTime", fmt(System.currentTimeMillis()));
        r.addProperty("describe", s(b, "memo"));
        r.addProperty("money", plain(money));
        r.addProperty("num", plain(num));
        r.add("info", info);
        o.refunds.add(r);
        JsonObject d = new JsonObject();
        d.addProperty("result", "退菜成功, 退菜金额" + plain(money));
        return ok(d, "退菜成功");
    }

    private JsonObject urge(JsonObject b) {
        Order o = orderOf(b);
        if (o == null || o.payOff) return fail("1", "订单不存在或已结账");
        for (Item i : o.items) {
            if (i.menuId.equals(s(b, "menuId")) && i.unit.equals(s(b, "unit"))) {
                i.urge = i.urge.add(s(b, "number").isEmpty() ? BigDecimal.ONE : dec(s(b, "number")));
                JsonObject d = new JsonObject();
                d.addProperty("result", i.name + "催菜成功(第" + plain(i.urge) + "次)");
                return ok(d, "催菜成功");
            }
        }
        return fail("1", "订单中没有该菜品");
    }

    private JsonObject outMenu(JsonObject b) {
        for (Order o : orders.values()) {
            for (Item i : o.items) {
                if (i.detailId.equals(s(b, "id"))) {
                    i.outTag = "1".equals(s(b, "outTag")) ? 1 : 0;
                    return ok(null, "操作成功");
                }
            }
        }
        return fail("1", "菜品明细不存在");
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

    private JsonObject divert(JsonObject b) {
        TableState src = tables.get(s(b, "srcTableId")), tar = tables.get(s(b, "tarTableId"));
        if (src == null || tar == null || src == tar) return fail("1", "桌台不存在");
        Order o = orders.get(src.orderId);
        if (o == null || o.payOff) return fail("1", "原桌台没有订单");
        Order into = orders.get(tar.orderId);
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

    private JsonObject sellOutList() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : stock.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("menuId", e.getKey());
            m.add("name", menus.get(e.getKey()).get("name"));
            m.addProperty("quantity", plain(e.getValue()));
            m.addProperty("status", e.getValue().signum() > 0 ? "1" : "0");
            out.add(m);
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
        BigDecimal money = BigDecimal.ZERO, tendered = BigDecimal.ZERO;
        for (JsonElement e : payOffs) {
            JsonObject p = e.getAsJsonObject();
            String flag = s(p, "Payflag");
            if ("0".equals(flag) || "1".equals(flag)) billing = true;
            tendered = tendered.add(dec(s(p, "money")));
            money = money.add(dec(s(p, "money")).subtract(dec(s(p, "change"))));
        }
        if (billing && !Boolean.getBoolean(PAID)) {
            if ("1".equals(s(b, "findBill"))) return payResult(b, "渠道:订单已被关闭");
            return payResult(b, "支付失败：未支付（stand-in）");
        }
        if (quick) {
            o = new Order();
            o.id = nextId();
            o.barcode = o.id;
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
        BigDecimal due = due(o);
        if (money.compareTo(due) < 0) return payFail(cash, b, "支付金额不足, 应收" + plain(due));
        BigDecimal left = due;
        for (JsonElement e : payOffs) {
            JsonObject p = e.getAsJsonObject();
            BigDecimal m = dec(s(p, "money")).subtract(dec(s(p, "change"))).min(left);
            left = left.subtract(m);
            JsonObject rec = new JsonObject();
            rec.addProperty("payId", s(p, "payId"));
            rec.addProperty("payType", s(p, "payType"));
            rec.addProperty("payName", s(p, "payName"));
            rec.addProperty("amount", plain(m));
            rec.addProperty("money", s(p, "money"));
            rec.addProperty("change", s(p, "change"));
            rec.addProperty("Payflag", s(p, "Payflag"));
            rec.addProperty("refernumber", s(p, "refernumber"));
            rec.addProperty("tracenumber", s(p, "tracenumber"));
            rec.addProperty("memberCode", s(p, "memberCode"));
            rec.addProperty("time", System.currentTimeMillis());
            o.pays.add(rec);
        }
        o.payOff = true;
        o.checkOut = System.currentTimeMillis();
        TableState t = tables.get(o.tableId);
        if (t != null && o.id.equals(t.orderId)) {
            t.status = "A";
            t.orderId = "";
        }
        if (cash) {
            JsonObject d = new JsonObject();
            d.addProperty("amount", plain(due));
            d.addProperty("money", plain(tendered));
            d.addProperty("change", plain(tendered.subtract(due)));
            d.addProperty("result", o.id);
            return ok(d, "结账完成");
        }
        JsonObject r = payResult(b, quick ? "快速收银完成" : "结账完成");
        r.getAsJsonObject("data").addProperty("orderId", o.id);
        return r;
    }

    private JsonObject payFail(boolean cash, JsonObject b, String msg) {
        return cash ? fail("1", msg) : payResult(b, msg);
    }

    private JsonObject payResult(JsonObject b, String result) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", s(b, "orderId"));
        d.addProperty("result", result);
        d.addProperty("type", "");
        d.addProperty("status", "");
        d.addProperty("refernumber", "");
        d.addProperty("tradeNo", "");
        return ok(d, result);
    }

    /** 自助点餐: 先扫码付款(计费, 默认未支付), 付款成功才下单并结清 */
    private JsonObject payAfterDish(JsonObject b) {
        JsonObject payBody = b.has("payBody") ? b.getAsJsonObject("payBody") : new JsonObject();
        JsonObject dishBody = b.has("dishBody") ? b.getAsJsonObject("dishBody") : new JsonObject();
        JsonObject d = new JsonObject();
        String result = "自助点餐_点餐失败: 未支付";
        if (Boolean.getBoolean(PAID)) {
            JsonObject placed = feeMenu(dishBody);
            result = "自助点餐_点餐失败: " + s(placed, "message");
            if ("0".equals(s(placed, "status"))) {
                String orderId = s(placed.getAsJsonObject("data"), "orderId");
                JsonObject settle = payBody.deepCopy();
                settle.addProperty("orderId", orderId);
                settle.addProperty("isQuick", 0);
                JsonObject paid = pay(settle, false).getAsJsonObject("data");
                result = "结账完成".equals(s(paid, "result")) ? "自助点餐_清台成功" : "自助点餐_点餐失败: " + s(paid, "result");
                d.addProperty("orderId", orderId);
                d.addProperty("orcdId", orderId);
            }
        }
        d.addProperty("result", result);
        d.addProperty("type", "");
        d.addProperty("tradeNo", "");
        d.addProperty("refernumber", "");
        return ok(d, result);
    }

    private JsonObject recheck(JsonObject b) {
        JsonObject d = new JsonObject();
        Order o = orders.get(s(b, "orderId"));
        if (o == null || !o.payOff) {
            d.addProperty("code", 1);
            d.addProperty("msg", "订单不存在或未结账");
        } else if (!Boolean.getBoolean(PAID)) {
            d.addProperty("code", 1);
            d.addProperty("msg", "退款未受理");
        } else {
            d.addProperty("code", 0);
            d.addProperty("msg", "退款成功");
        }
        return d;
    }

    // ------------------------------------------------------------------ 打印数据

    private JsonObject printData(JsonObject b) {
        Order o = orderOf(b);
        if (o == null) return fail("1", "订单不存在");
        JsonObject d = new JsonObject(), table = new JsonObject(), hall = new JsonObject(), order = new JsonObject(), base = new JsonObject();
        table.addProperty("TableId", o.tableId);
        table.addProperty("TableName", o.tableName);
        table.addProperty("HallID", o.hallId);
        hall.addProperty("hallId", o.hallId);
        hall.addProperty("hallName", hallName(o.hallId));
        order.addProperty("OrderID", o.id);
        order.addProperty("ORCD", o.barcode);
        order.addProperty("OrderDateTime", fmt(o.time));
        order.addProperty("AddNum", String.valueOf(o.batches));
        order.addProperty("Amount", plain(menuAmount(o)));
        order.addProperty("FactAmount", plain(due(o)));
        order.addProperty("IsPayoff", o.payOff ? "1" : "0");
        order.addProperty("addfee", "0");
        order.addProperty("Describe", o.remark);
        order.addProperty("PalmID", "");
        order.addProperty("Discount", plain(o.rate));
        order.addProperty("DirectDSAmount", plain(o.round));
        order.addProperty("dsamount", plain(dsAmount(o)));
        order.addProperty("discountAmount", plain(dsAmount(o)));
        order.addProperty("POSID", "");
        order.addProperty("UserName", o.op);
        order.addProperty("Waiter", o.op);
        order.addProperty("PeopleNum", o.people);
        JsonArray detail = new JsonArray(), cancel = new JsonArray(), urge = new JsonArray();
        BigDecimal cancelAmount = BigDecimal.ZERO;
        for (Item i : o.items) {
            JsonObject x = new JsonObject();
            x.addProperty("DetailID", i.detailId);
            x.addProperty("OrderID", o.id);
            x.addProperty("AddNum", i.addNum);
            x.addProperty("CategoryID", i.categoryId);
            x.addProperty("Catname", catName(i.categoryId));
            x.addProperty("Describe", i.describe);
            x.addProperty("MenuID", i.menuId);
            x.addProperty("Menuname", i.name);
            x.addProperty("Unit", i.unit);
            x.addProperty("Price", plain(i.price));
            x.addProperty("Quantity", plain(i.num.subtract(i.cancel)));
            x.addProperty("TOrderNum", plain(i.num));
            x.addProperty("TCancelNum", plain(i.cancel));
            x.addProperty("Discount", plain(i.rate));
            x.addProperty("Amount", plain(i.amount()));
            x.addProperty("SCNA", "");
            x.addProperty("PalmID", "");
            x.addProperty("PosID", "");
            JsonObject m = menus.get(i.menuId);
            x.addProperty("Candiscount", m == null ? "0" : s(m, "isDiscount"));
            x.addProperty("IsDiscount", m == null ? "0" : s(m, "isDiscount"));
            detail.add(x);
            if (i.cancel.signum() > 0) {
                JsonObject c = x.deepCopy();
                c.addProperty("Quantity", plain(i.cancel));
                c.addProperty("Amount", plain(i.price.multiply(i.cancel).multiply(i.rate).setScale(2, RoundingMode.HALF_UP)));
                cancelAmount = cancelAmount.add(dec(s(c, "Amount")));
                cancel.add(c);
            }
            if (i.urge.signum() > 0) urge.add(x);
        }
        order.addProperty("cancelDetailAmount", plain(cancelAmount));
        order.addProperty("notDiscountAmount", plain(menuAmount(o).subtract(dsAmount(o).signum() == 0 ? menuAmount(o) : BigDecimal.ZERO)));
        order.add("detail", detail);
        order.add("cancelDetail", cancel);
        order.add("urgeDetail", urge);
        base.add("Name", shop.get("shopName"));
        base.add("Addr", shop.get("addr"));
        base.add("Tel", shop.get("tel"));
        base.add("OpenTime", shop.get("openTime"));
        base.add("topTitle", shop.get("shopName"));
        base.addProperty("topTitle2", "");
        JsonArray pays = new JsonArray();
        for (JsonObject p : o.pays) {
            JsonObject x = new JsonObject();
            x.addProperty("OrderID", o.id);
            x.addProperty("Payway", s(p, "payName"));
            x.addProperty("CurrencyName", "RMB");
            x.addProperty("Change", s(p, "change"));
            x.addProperty("PayValue", s(p, "money"));
            x.addProperty("balance", "");
            x.addProperty("receivable", s(p, "amount"));
            pays.add(x);
        }
        d.add("table", table);
        d.add("hall", hall);
        d.add("order", order);
        d.add("base", base);
        d.add("payOff", pays);
        return ok(d, "");
    }

    // ------------------------------------------------------------------ 账单、交班、报表

    private JsonObject orderList(JsonObject b) {
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            boolean online = false;
            for (JsonObject p : o.pays) online |= "0".equals(s(p, "Payflag"));
            if ("1".equals(s(b, "onlinePay")) && !online) continue;
            list.add(orderRow(o));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", list.size());
        d.add("orders", list);
        return ok(d, "");
    }

    private JsonObject orderRow(Order o) {
        JsonObject x = new JsonObject();
        x.addProperty("orderId", o.id);
        x.addProperty("tableId", Integer.parseInt(o.tableId));
        x.addProperty("tableName", o.tableName);
        x.addProperty("peopleNum", o.people.isEmpty() ? 0 : dec(o.people).intValue());
        x.addProperty("amount", menuAmount(o));
        x.addProperty("discount", o.rate);
        x.addProperty("dsAmount", dsAmount(o));
        x.addProperty("directDSAmount", o.round);
        x.addProperty("isPayOff", o.payOff);
        x.addProperty("orderDateTime", fmt(o.time));
        x.addProperty("checkOutDateTime", o.payOff ? fmt(o.checkOut) : "");
        JsonObject p = o.pays.isEmpty() ? new JsonObject() : o.pays.get(0);
        x.addProperty("payType", s(p, "payType"));
        x.addProperty("payName", s(p, "payName"));
        x.addProperty("traceNo", s(p, "tracenumber"));
        x.addProperty("refernumber", s(p, "refernumber"));
        x.addProperty("tracenumber", s(p, "tracenumber"));
        x.addProperty("payTime", o.payOff ? fmt(o.checkOut) : "");
        x.addProperty("barcode", o.barcode);
        x.addProperty("palmID", "");
        x.addProperty("op", o.op);
        x.addProperty("describe", o.remark);
        x.addProperty("hallId", dec(o.hallId));
        return x;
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
        for (JsonElement e : seed.getAsJsonArray("payWays")) {
            if (s(e.getAsJsonObject(), "payWayId").equals(id)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** 交班: 按时间段内订单与付款统计; isTran=1 交班后下次从此时算起 */
    private JsonObject handover(JsonObject b) {
        List<Order> list = inRange(b, handoverFrom);
        Map<String, JsonObject> pays = new LinkedHashMap<>();
        Map<String, JsonObject> cats = new LinkedHashMap<>();
        BigDecimal amount = BigDecimal.ZERO, ds = BigDecimal.ZERO, round = BigDecimal.ZERO, ss = BigDecimal.ZERO, fact = BigDecimal.ZERO;
        int yj = 0, wj = 0, people = 0, tc = 0;
        for (Order o : list) {
            if (!o.payOff) {
                wj++;
                continue;
            }
            yj++;
            people += o.people.isEmpty() ? 0 : dec(o.people).intValue();
            if (!"-1".equals(o.tableId)) tc++;
            amount = amount.add(menuAmount(o));
            ds = ds.add(dsAmount(o));
            round = round.add(o.round);
            for (JsonObject p : o.pays) {
                JsonObject w = payWay(s(p, "payId"));
                String name = s(p, "payName").isEmpty() ? s(w, "name") : s(p, "payName");
                JsonObject x = pays.computeIfAbsent(name, k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("payway", k);
                    n.addProperty("amount", BigDecimal.ZERO);
                    n.addProperty("num", BigDecimal.ZERO);
                    n.addProperty("CurrencyName", "RMB");
                    n.addProperty("CurrencyRate", BigDecimal.ONE);
                    n.addProperty("PWTYP", dec(s(p, "payType").isEmpty() ? s(w, "type") : s(p, "payType")));
                    n.addProperty("caltag", !"0".equals(s(w, "canCalAmount")));
                    n.addProperty("balance", BigDecimal.ZERO);
                    n.addProperty("LQNum", BigDecimal.ZERO);
                    n.addProperty("LQSSAm", BigDecimal.ZERO);
                    return n;
                });
                BigDecimal a = dec(s(p, "amount"));
                x.addProperty("amount", x.get("amount").getAsBigDecimal().add(a));
                x.addProperty("num", x.get("num").getAsBigDecimal().add(BigDecimal.ONE));
                ss = ss.add(a);
                if (x.get("caltag").getAsBoolean()) {
                    fact = fact.add(a);
                    x.addProperty("LQNum", x.get("LQNum").getAsBigDecimal().add(BigDecimal.ONE));
                    x.addProperty("LQSSAm", x.get("LQSSAm").getAsBigDecimal().add(a));
                }
            }
            for (Item i : o.items) {
                if ("3".equals(i.mnty)) continue;
                JsonObject c = cats.computeIfAbsent(i.categoryId, k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("categoryId", k);
                    n.addProperty("name", catName(k));
                    n.addProperty("num", BigDecimal.ZERO);
                    n.addProperty("amount", BigDecimal.ZERO);
                    return n;
                });
                c.addProperty("num", c.get("num").getAsBigDecimal().add(i.num.subtract(i.cancel)));
                c.addProperty("amount", c.get("amount").getAsBigDecimal().add(i.amount()));
            }
        }
        JsonObject all = new JsonObject();
        all.addProperty("amount", amount);
        all.addProperty("dsamount", ds);
        all.addProperty("directdsamount", round);
        all.addProperty("SSAmount", ss);
        all.addProperty("TCAM", BigDecimal.ZERO);
        all.addProperty("HCAM", BigDecimal.ZERO);
        all.addProperty("ZSAM", BigDecimal.ZERO);
        all.addProperty("ndamount", amount.subtract(ds).subtract(round));
        all.addProperty("factamount", fact);
        JsonObject d = new JsonObject();
        d.add("pays", gson.toJsonTree(pays.values()));
        d.add("categorys", gson.toJsonTree(cats.values()));
        d.add("allAmount", all);
        d.addProperty("yj", yj);
        d.addProperty("wj", wj);
        d.addProperty("feeValue", BigDecimal.ZERO);
        d.addProperty("peopleNum", people);
        d.addProperty("tcNum", tc);
        d.addProperty("balance", ss.subtract(fact));
        if ("1".equals(s(b, "isTran"))) handoverFrom = System.currentTimeMillis() + 1;
        return ok(d, "");
    }

    private JsonObject handoverPart(List<Order> list, List<JsonObject> wm) {
        JsonObject d = new JsonObject();
        Map<String, BigDecimal> fact = new LinkedHashMap<>(), virtual = new LinkedHashMap<>();
        int num = 0, people = 0, yet = 0;
        BigDecimal sales = BigDecimal.ZERO, income = BigDecimal.ZERO;
        for (Order o : list) {
            num++;
            people += o.people.isEmpty() ? 0 : dec(o.people).intValue();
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
            sales = sales.add(dec(s(t, "amount")));
            yet++;
            income = income.add(dec(s(t, "factAmount")));
            fact.merge("外卖在线支付", dec(s(t, "factAmount")), BigDecimal::add);
        }
        BigDecimal fa = BigDecimal.ZERO, va = BigDecimal.ZERO;
        for (BigDecimal v : fact.values()) fa = fa.add(v);
        for (BigDecimal v : virtual.values()) va = va.add(v);
        d.addProperty("orderNum", num);
        d.addProperty("peopleNum", people);
        d.addProperty("yetCheckOut", yet);
        d.addProperty("noCheckOut", num - yet);
        d.addProperty("salesAmount", sales);
        d.addProperty("incomeAmount", income);
        d.addProperty("orderAverage", num == 0 ? BigDecimal.ZERO : sales.divide(BigDecimal.valueOf(num), 2, RoundingMode.HALF_UP));
        d.addProperty("peopleAverage", people == 0 ? BigDecimal.ZERO : sales.divide(BigDecimal.valueOf(people), 2, RoundingMode.HALF_UP));
        d.addProperty("settlementAmount", income);
        d.addProperty("virtualAmount", va);
        d.addProperty("factAmount", fa);
        d.add("fact", payList(fact, 1));
        d.add("virtual", payList(virtual, 0));
        return d;
    }

    private JsonArray payList(Map<String, BigDecimal> m, int calTag) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : m.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("payCode", e.getKey());
            x.addProperty("payName", e.getKey());
            x.addProperty("amount", e.getValue());
            x.addProperty("calTag", calTag);
            a.add(x);
        }
        return a;
    }

    private List<JsonObject> takeoutInRange(JsonObject b) {
        long from = time(s(b, "startTime"), 0), to = time(s(b, "endTime"), Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : takeout.values()) {
            long at = time(s(t, "orderDateTime"), 0);
            if (at >= from && at <= to && !"0".equals(s(t, "orderStatus")) && !"5".equals(s(t, "orderStatus")) && !"7".equals(s(t, "orderStatus"))) out.add(t);
        }
        return out;
    }

    private JsonObject onlineHandover(JsonObject b) {
        List<Order> list = inRange(b, 0);
        List<JsonObject> wm = takeoutInRange(b);
        JsonObject d = new JsonObject();
        d.addProperty("cashier", s(b, "userName"));
        d.addProperty("startTime", s(b, "startTime"));
        d.addProperty("endTime", s(b, "endTime"));
        d.add("shopId", shop.get("shopId"));
        d.add("shopName", shop.get("shopName"));
        d.addProperty("tabulationTime", fmt(System.currentTimeMillis()));
        d.add("sum", handoverPart(list, wm));
        d.add("tang", handoverPart(list, new ArrayList<>()));
        d.add("wm", handoverPart(new ArrayList<>(), wm));
        return ok(d, "");
    }

    private JsonObject summarize(JsonObject b) {
        List<Order> list = inRange(b, 0);
        List<JsonObject> wm = takeoutInRange(b);
        JsonObject part = handoverPart(list, wm), d = new JsonObject();
        BigDecimal meal = BigDecimal.ZERO, deliver = BigDecimal.ZERO;
        for (JsonObject t : wm) {
            meal = meal.add(dec(s(t, "mealFee")));
            deliver = deliver.add(dec(s(t, "deliverFee")));
        }
        d.add("turnover", part.get("salesAmount"));
        d.add("income", part.get("incomeAmount"));
        d.addProperty("tuiNum", takeoutList(t -> "7".equals(s(t, "orderStatus"))).size());
        d.addProperty("mealFee", meal);
        d.addProperty("deliverFee", deliver);
        d.add("average", part.get("orderAverage"));
        d.add("validNum", part.get("yetCheckOut"));
        d.addProperty("ticketAmount", BigDecimal.ZERO);
        d.addProperty("vipAmount", BigDecimal.ZERO);
        d.addProperty("actAmount", BigDecimal.ZERO);
        d.add("order", gson.toJsonTree(wm));
        return d;
    }

    private JsonObject business(JsonObject b) {
        JsonObject d = new JsonObject(), sum = summarize(b);
        d.add("sum", sum);
        d.add("sumHis", sum);
        d.add("compare", new JsonObject());
        d.add("menu", hotMenus(b));
        JsonArray dates = new JsonArray(), sort = new JsonArray(), hours = new JsonArray();
        Map<String, BigDecimal> byDay = new LinkedHashMap<>();
        int[] byHour = new int[24];
        for (Order o : inRange(b, 0)) {
            if (!o.payOff) continue;
            byDay.merge(new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.checkOut)), due(o), BigDecimal::add);
            byHour[Integer.parseInt(new SimpleDateFormat("H").format(new Date(o.checkOut)))]++;
        }
        for (Map.Entry<String, BigDecimal> e : byDay.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("date", e.getKey());
            x.addProperty("total", e.getValue());
            dates.add(x);
        }
        for (int h = 0; h < 24; h++) {
            hours.add(byHour[h]);
            if (byHour[h] == 0) continue;
            JsonObject x = new JsonObject();
            x.addProperty("sort", String.valueOf(h));
            x.addProperty("num", byHour[h]);
            sort.add(x);
        }
        d.add("date", dates);
        d.add("sort", sort);
        d.add("hours", hours);
        d.add("hoursHis", hours);
        return ok(d, "");
    }

    private JsonArray hotMenus(JsonObject b) {
        Map<String, JsonObject> hot = new LinkedHashMap<>();
        for (Order o : inRange(b, 0)) {
            if (!o.payOff) continue;
            for (Item i : o.items) {
                if ("3".equals(i.mnty)) continue;
                JsonObject x = hot.computeIfAbsent(i.menuId, k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("name", i.name);
                    n.addProperty("num", BigDecimal.ZERO);
                    n.addProperty("total", BigDecimal.ZERO);
                    n.addProperty("enable", "1");
                    n.addProperty("pic", "");
                    return n;
                });
                x.addProperty("num", x.get("num").getAsBigDecimal().add(i.num.subtract(i.cancel)));
                x.addProperty("total", x.get("total").getAsBigDecimal().add(i.amount()));
            }
        }
        List<JsonObject> l = new ArrayList<>(hot.values());
        l.sort((x, y) -> y.get("num").getAsBigDecimal().compareTo(x.get("num").getAsBigDecimal()));
        return gson.toJsonTree(l).getAsJsonArray();
    }

    private JsonObject thirdPaySum(JsonObject b) {
        JsonArray list = new JsonArray();
        Map<String, BigDecimal[]> sum = new LinkedHashMap<>();
        for (Order o : inRange(b, 0)) {
            for (JsonObject p : o.pays) {
                if (!"0".equals(s(p, "Payflag")) && !"1".equals(s(p, "Payflag"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("payType", dec(s(p, "payType")).intValue());
                x.addProperty("payName", s(p, "payName"));
                x.addProperty("amount", s(p, "amount"));
                x.addProperty("status", "1");
                x.addProperty("tuiamount", "0");
                x.addProperty("orderType", "1");
                x.addProperty("tradeNo", s(p, "refernumber"));
                x.addProperty("context", o.id);
                x.addProperty("payTime", fmt(o.checkOut));
                list.add(x);
                BigDecimal[] v = sum.computeIfAbsent(s(x, "payType"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                v[0] = v[0].add(dec(s(p, "amount")));
                v[1] = v[1].add(BigDecimal.ONE);
            }
        }
        JsonArray sums = new JsonArray();
        for (Map.Entry<String, BigDecimal[]> e : sum.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("payType", Integer.parseInt(e.getKey()));
            x.addProperty("amount", e.getValue()[0]);
            x.addProperty("tuiamount", BigDecimal.ZERO);
            x.addProperty("num", e.getValue()[1].intValue());
            x.addProperty("status", 1);
            sums.add(x);
        }
        JsonObject d = new JsonObject();
        d.add("paySum", sums);
        d.add("payList", list);
        d.addProperty("mchntcd", s(b, "mchntCd"));
        d.add("mchntName", shop.get("shopName"));
        return d;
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
        d.addProperty("balance", plain(prin.add(give)));
        d.addProperty("xfPrinBalance", plain(prin));
        d.addProperty("xfGiveBalance", plain(give));
        d.addProperty("headUrl", "");
        JsonArray q = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("coupons")) if ("0".equals(s(e.getAsJsonObject(), "status"))) q.add(e);
        d.add("quans", q);
        return d;
    }

    private JsonObject memberInfo(JsonObject b) {
        JsonObject m = findMember(b);
        return m == null ? fail("1", "会员不存在") : ok(memberView(m), "");
    }

    private JsonObject memberRegister(JsonObject b) {
        if (s(b, "memberName").isEmpty()) return fail("1", "请填写会员姓名");
        JsonObject q = new JsonObject();
        q.add("phone", b.get("phone"));
        q.add("hardCardNo", b.get("hardCardNo"));
        if (findMember(q) != null) return fail("1", "手机号或卡号已注册");
        JsonObject m = new JsonObject();
        String id = String.valueOf(5000 + members.size() + 1);
        m.addProperty("memberId", id);
        m.addProperty("memberCode", s(b, "memberCode").isEmpty() ? "M" + id : s(b, "memberCode"));
        for (String k : new String[]{"memberName", "phone", "hardCardNo", "cardSn"}) m.addProperty(k, s(b, k));
        m.addProperty("storePrinBalance", "0.00");
        m.addProperty("storeGiveBalance", "0.00");
        m.addProperty("integralBalance", "0");
        m.addProperty("discount", "1");
        m.add("coupons", new JsonArray());
        members.put(id, m);
        return ok(m.get("memberCode"), "开卡成功");
    }

    private JsonObject recharge(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal pay = dec(s(b, "payMoney")), give = dec(s(b, "giveAmount"));
        BigDecimal points = dec(s(b, "giveIntegral"));
        for (JsonElement e : seed.getAsJsonArray("cardPlans")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "id").equals(s(b, "planId"))) {
                pay = dec(s(p, "payAmount"));
                give = dec(s(p, "giveAmount"));
                points = dec(s(p, "giveInterge"));
            }
        }
        if (pay.signum() <= 0) return fail("1", "充值金额无效");
        m.addProperty("storePrinBalance", plain(dec(s(m, "storePrinBalance")).add(pay)));
        m.addProperty("storeGiveBalance", plain(dec(s(m, "storeGiveBalance")).add(give)));
        m.addProperty("integralBalance", plain(dec(s(m, "integralBalance")).add(points)));
        log(m, "cz", pay, give, points);
        return ok(null, "充值成功, 余额" + s(memberView(m), "balance"));
    }

    /** 会员卡消费: 先扣本金再扣赠送, 余额不足拒绝; 按消费金额加积分 */
    private JsonObject memberExpense(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal pay = dec(s(b, "payMoney")).subtract(dec(s(b, "integralMoney")));
        BigDecimal prin = dec(s(m, "storePrinBalance")), give = dec(s(m, "storeGiveBalance"));
        if (pay.compareTo(prin.add(give)) > 0) return fail("1", "会员卡余额不足");
        BigDecimal fromPrin = pay.min(prin);
        m.addProperty("storePrinBalance", plain(prin.subtract(fromPrin)));
        m.addProperty("storeGiveBalance", plain(give.subtract(pay.subtract(fromPrin))));
        BigDecimal used = dec(s(b, "integralMoney")).multiply(BigDecimal.TEN);
        BigDecimal points = dec(s(m, "integralBalance")).subtract(used).add(pay.setScale(0, RoundingMode.DOWN));
        m.addProperty("integralBalance", plain(points));
        if (b.has("codes") && b.get("codes").isJsonArray()) {
            for (JsonElement c : b.getAsJsonArray("codes")) markCoupon(m, c.isJsonObject() ? s(c.getAsJsonObject(), "ticketCode") : c.getAsString());
        }
        log(m, "xf", fromPrin, pay.subtract(fromPrin), pay.setScale(0, RoundingMode.DOWN));
        return ok(memberView(m), "消费成功");
    }

    /** 会员流水: cz 充值(本金、赠送), xf 消费(扣本金、扣赠送), dh 积分兑换 */
    private void log(JsonObject m, String kind, BigDecimal prin, BigDecimal give, BigDecimal points) {
        JsonObject l = new JsonObject();
        l.addProperty("kind", kind);
        l.addProperty("tag", "cz".equals(kind) ? 1 : 2);
        l.add("memberId", m.get("memberId"));
        l.add("memberCode", m.get("memberCode"));
        l.add("memberName", m.get("memberName"));
        l.addProperty("amPrin", prin);
        l.addProperty("amGive", give);
        l.addProperty("payAm", prin.add(give));
        l.addProperty("payAmount", "cz".equals(kind) ? prin : prin.add(give));
        l.addProperty("giveAmount", give);
        l.addProperty("integral", points);
        l.addProperty("createTime", System.currentTimeMillis());
        l.addProperty("payTime", fmt(System.currentTimeMillis()));
        l.addProperty("payWay", "会员卡");
        memberLog.add(l);
    }

    private boolean markCoupon(JsonObject m, String code) {
        for (JsonElement e : m.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "ticketCode").equals(code) && "0".equals(s(c, "status"))) {
                c.addProperty("status", 1);
                return true;
            }
        }
        return false;
    }

    private JsonObject findCoupon(String code) {
        for (JsonObject m : members.values()) {
            for (JsonElement e : m.getAsJsonArray("coupons")) {
                if (s(e.getAsJsonObject(), "ticketCode").equals(code)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject useCoupons(JsonObject b) {
        JsonArray used = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("ticketCode")) {
            JsonObject c = findCoupon(e.getAsString());
            if (c == null || !"0".equals(s(c, "status"))) return fail("1", "券" + e.getAsString() + "不可用");
            if (dec(s(b, "payMoney")).compareTo(dec(s(c, "enable_amount"))) < 0) return fail("1", "未达到用券金额");
        }
        for (JsonElement e : b.getAsJsonArray("ticketCode")) {
            JsonObject c = findCoupon(e.getAsString());
            c.addProperty("status", 1);
            used.add(c);
        }
        return ok(used, "核销成功");
    }

    private JsonObject couponScan(JsonObject b) {
        JsonObject r = new JsonObject();
        String code = b.getAsJsonArray("ticketCode").size() == 0 ? "" : b.getAsJsonArray("ticketCode").get(0).getAsString();
        JsonObject c = findCoupon(code);
        int op = (int) dec(s(b, "operation_type")).longValue();
        String err = c == null ? "券不存在" : op == 1 && !"0".equals(s(c, "status")) ? "券已使用" : op == 4 && !"1".equals(s(c, "status")) ? "券未使用" : "";
        r.addProperty("errcode", err.isEmpty() ? 0 : 1);
        r.addProperty("errmsg", err.isEmpty() ? "ok" : err);
        if (err.isEmpty()) {
            if (op == 1) c.addProperty("status", 1);
            if (op == 4) c.addProperty("status", 0);
            JsonObject res = new JsonObject();
            for (JsonObject m : members.values()) {
                if (m.getAsJsonArray("coupons").contains(c)) {
                    res.add("cno", m.get("memberCode"));
                    res.add("name", m.get("memberName"));
                    res.add("phone", m.get("phone"));
                }
            }
            res.add("coupon", c);
            r.add("res", res);
        }
        return r;
    }

    private JsonObject exchange(JsonObject b) {
        JsonObject m = findMember(b);
        if (m == null) return fail("1", "会员不存在");
        BigDecimal point = dec(s(b, "point")), have = dec(s(m, "integralBalance"));
        if (point.signum() <= 0 || point.compareTo(have) > 0) return fail("1", "积分不足");
        m.addProperty("integralBalance", plain(have.subtract(point)));
        log(m, "dh", BigDecimal.ZERO, BigDecimal.ZERO, point.negate());
        return ok(memberView(m), "success");
    }

    private JsonObject memberReport(JsonObject b) {
        long from = time(s(b, "startTime"), 0), to = time(s(b, "endTime"), Long.MAX_VALUE);
        JsonArray cz = new JsonArray(), xf = new JsonArray();
        BigDecimal czPay = BigDecimal.ZERO, czGive = BigDecimal.ZERO, czInt = BigDecimal.ZERO, xfPay = BigDecimal.ZERO, xfInt = BigDecimal.ZERO;
        for (JsonObject l : memberLog) {
            long t = l.get("createTime").getAsLong();
            if (t < from || t > to) continue;
            if ("cz".equals(s(l, "kind"))) {
                cz.add(l);
                czPay = czPay.add(l.get("amPrin").getAsBigDecimal());
                czGive = czGive.add(l.get("giveAmount").getAsBigDecimal());
                czInt = czInt.add(l.get("integral").getAsBigDecimal());
            } else if ("xf".equals(s(l, "kind"))) {
                xf.add(l);
                xfPay = xfPay.add(l.get("payAmount").getAsBigDecimal());
                xfInt = xfInt.add(l.get("integral").getAsBigDecimal());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("czPayAmount", czPay);
        d.addProperty("czPayCapital", czPay);
        d.addProperty("czGiveAmount", czGive);
        d.addProperty("czGiveIntegral", czInt);
        d.addProperty("czPayNum", cz.size());
        d.addProperty("xfGiveIntegral", xfInt);
        d.addProperty("xfPayAmount", xfPay);
        d.addProperty("xfPayNum", xf.size());
        d.add("czList", cz);
        d.add("xfList", xf);
        return d;
    }

    private JsonObject memberPaySum(JsonObject b) {
        long from = time(s(b, "startTime"), 0), to = time(s(b, "endTime"), Long.MAX_VALUE);
        JsonArray mx = new JsonArray();
        Map<String, JsonObject> sum = new LinkedHashMap<>();
        for (JsonObject l : memberLog) {
            long t = l.get("createTime").getAsLong();
            if (t < from || t > to || "dh".equals(s(l, "kind"))) continue;
            mx.add(l);
            JsonObject p = sum.computeIfAbsent(s(l, "kind"), k -> {
                JsonObject n = new JsonObject();
                n.add("tag", l.get("tag"));
                n.addProperty("name", "cz".equals(k) ? "充值" : "消费");
                n.addProperty("payWay", "会员卡");
                n.addProperty("payAmount", BigDecimal.ZERO);
                n.addProperty("amPrin", BigDecimal.ZERO);
                n.addProperty("amGive", BigDecimal.ZERO);
                n.addProperty("num", 0);
                return n;
            });
            for (String k : new String[]{"payAmount", "amPrin", "amGive"}) p.addProperty(k, p.get(k).getAsBigDecimal().add(l.get(k).getAsBigDecimal()));
            p.addProperty("num", p.get("num").getAsInt() + 1);
        }
        JsonObject d = new JsonObject();
        d.add("shopPay", gson.toJsonTree(sum.values()));
        d.add("shopSaleMan", new JsonArray());
        d.add("shopPayMx", mx);
        return d;
    }

    // ------------------------------------------------------------------ 预定与排队

    private JsonArray reserveTables(String ydDate, String countId) {
        JsonArray out = new JsonArray();
        for (JsonElement se : seed.getAsJsonObject("reserve").getAsJsonArray("sites")) {
            for (JsonElement te : se.getAsJsonObject().getAsJsonArray("tables")) {
                JsonObject t = te.getAsJsonObject().deepCopy();
                t.add("siteCode", se.getAsJsonObject().get("siteCode"));
                int n = 0;
                String status = "A";
                for (JsonObject o : reserveOrders.values()) {
                    if (!s(o, "tableCode").equals(s(t, "tableCode")) || !s(o, "ydDate").equals(ydDate)) continue;
                    if (!countId.isEmpty() && !s(o, "countId").equals(countId)) continue;
                    if ("3".equals(s(o, "status"))) continue;
                    n++;
                    status = "1".equals(s(o, "reserveType")) ? "R" : "2".equals(s(o, "status")) ? "C" : "B";
                }
                t.addProperty("tableStatus", status);
                t.addProperty("orderNum", n);
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject reserveMap(JsonObject b) {
        JsonObject r = seed.getAsJsonObject("reserve"), d = new JsonObject();
        String day = day(s(b, "ydDate"));
        JsonArray counts = new JsonArray(), sites = new JsonArray();
        for (JsonElement t : r.getAsJsonArray("times")) {
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("counts")) {
                JsonObject x = c.getAsJsonObject().deepCopy();
                x.add("timeId", t.getAsJsonObject().get("timeId"));
                counts.add(x);
            }
        }
        JsonArray tabs = reserveTables(day, s(b, "countId"));
        for (JsonElement se : r.getAsJsonArray("sites")) {
            JsonObject site = se.getAsJsonObject().deepCopy();
            JsonArray mine = new JsonArray();
            for (JsonElement t : tabs) if (s(t.getAsJsonObject(), "siteCode").equals(s(site, "siteCode"))) mine.add(t);
            site.add("tables", mine);
            site.addProperty("num", mine.size());
            sites.add(site);
        }
        d.add("counts", counts);
        d.add("timeVos", r.get("times"));
        d.add("site", sites);
        return d;
    }

    private JsonObject reserveOrderInfo(JsonObject b) {
        String day = day(s(b, "ydDate"));
        JsonArray list = new JsonArray();
        for (JsonObject o : reserveOrders.values()) {
            if (!s(b, "tableCode").isEmpty() && !s(o, "tableCode").equals(s(b, "tableCode"))) continue;
            if (!s(b, "countId").isEmpty() && !s(o, "countId").equals(s(b, "countId"))) continue;
            if ("1".equals(s(b, "type")) && !s(o, "ydDate").equals(day)) continue;
            list.add(o);
        }
        if ("1".equals(s(b, "type"))) return ok(list, "");
        JsonObject d = new JsonObject();
        d.addProperty("timeId", dec(s(b, "timeId")).intValue());
        d.addProperty("countId", dec(s(b, "countId")).intValue());
        for (JsonElement t : reserveTables(day, "")) {
            if (s(t.getAsJsonObject(), "tableCode").equals(s(b, "tableCode"))) d.add("table", t);
        }
        d.add("orders", list);
        return ok(d, "");
    }

    private JsonObject reserveTable(JsonObject b) {
        JsonArray counts = b.has("countIds") ? b.getAsJsonArray("countIds") : new JsonArray();
        if (counts.size() == 0) return fail("1", "请选择餐段");
        String day = day(s(b, "ydDate"));
        for (JsonElement c : counts) {
            for (JsonElement t : reserveTables(day, c.getAsString())) {
                if (s(t.getAsJsonObject(), "tableCode").equals(s(b, "tableCode")) && !"A".equals(s(t.getAsJsonObject(), "tableStatus"))) return fail("1", "该桌台已被预定");
            }
        }
        for (JsonElement c : counts) {
            JsonObject o = new JsonObject();
            String id = "YD" + (++seq);
            o.addProperty("orderId", id);
            o.addProperty("orderTime", fmt(System.currentTimeMillis()));
            o.addProperty("siteCode", s(b, "siteCode"));
            o.addProperty("tableCode", s(b, "tableCode"));
            o.addProperty("tableName", s(b, "tableCode"));
            o.addProperty("ydDate", day);
            o.addProperty("countId", c.getAsString());
            o.addProperty("nickName", s(b, "name"));
            o.addProperty("phone", s(b, "phone"));
            o.addProperty("peopleNum", dec(s(b, "people")).intValue());
            o.addProperty("mealType", s(b, "mealType"));
            o.addProperty("memo", s(b, "memo"));
            o.addProperty("opMan", s(b, "opcode"));
            o.addProperty("status", "1");
            o.addProperty("reserveType", s(b, "name").isEmpty() ? 1 : 0);
            o.addProperty("platform", "POS");
            o.addProperty("ydAmount", "0");
            o.addProperty("itemAmount", "0");
            o.addProperty("isPay", "0");
            o.add("details", new JsonArray());
            reserveOrders.put(id, o);
        }
        return ok(null, "预定成功");
    }

    private JsonObject releaseTable(JsonObject b) {
        String day = day(s(b, "ydDate"));
        int n = 0;
        for (JsonObject o : reserveOrders.values()) {
            boolean hit = s(b, "orderId").isEmpty() ? s(o, "tableCode").equals(s(b, "tableCode")) && s(o, "ydDate").equals(day) : s(o, "orderId").equals(s(b, "orderId"));
            if (hit && b.has("countIds") && b.getAsJsonArray("countIds").size() > 0) {
                hit = false;
                for (JsonElement c : b.getAsJsonArray("countIds")) hit |= c.getAsString().equals(s(o, "countId"));
            }
            if (hit && !"3".equals(s(o, "status"))) {
                o.addProperty("status", "3");
                n++;
            }
        }
        return n == 0 ? fail("1", "没有可释放的预定") : ok(null, "释放成功");
    }

    private JsonObject reserveStatus(JsonObject b, String status, String msg) {
        JsonObject o = reserveOrders.get(s(b, "orderId"));
        if (o == null || !"1".equals(s(o, "status"))) return fail("1", "预定单不存在或已处理");
        o.addProperty("status", status);
        return ok(null, msg);
    }

    private JsonObject customer(JsonObject b) {
        JsonArray list = new JsonArray();
        String name = "";
        for (JsonObject o : reserveOrders.values()) {
            if (s(o, "phone").equals(s(b, "phone"))) {
                list.add(o);
                name = s(o, "nickName");
            }
        }
        JsonObject m = findMember(b);
        if (m != null) name = s(m, "memberName");
        if (list.size() == 0 && m == null) return fail("1", "没有该客户");
        boolean black = false;
        for (JsonObject x : blacklist) black |= s(x, "phone").equals(s(b, "phone"));
        JsonObject d = new JsonObject();
        d.addProperty("customername", name);
        d.addProperty("phone", s(b, "phone"));
        d.addProperty("badrecord", black ? "1" : "0");
        d.addProperty("allordernum", list.size());
        d.addProperty("amount", m == null ? "0" : s(memberView(m), "balance"));
        d.add("customerTagList", new JsonArray());
        d.add("customerAnniversaryList", new JsonArray());
        d.add("orderList", list);
        return ok(d, "");
    }

    private JsonArray queueTypes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("queueTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int waiting = queueBy("typeId", s(t, "typeId"), "1").size();
            t.addProperty("typeStatus", "1");
            t.addProperty("queueTable", waiting);
            t.addProperty("waitTime", String.valueOf(waiting * dec(s(t, "waitTime")).intValue()));
            out.add(t);
        }
        return out;
    }

    private JsonObject takeNumber(JsonObject b) {
        int people = dec(s(b, "people")).intValue();
        if (people <= 0) return fail("1", "请输入人数");
        JsonObject type = null;
        for (JsonElement e : seed.getAsJsonArray("queueTypes")) {
            if (type == null && people <= dec(s(e.getAsJsonObject(), "people")).intValue()) type = e.getAsJsonObject();
        }
        if (type == null) return fail("1", "没有适合的桌型");
        int front = queueBy("typeId", s(type, "typeId"), "1").size();
        JsonObject q = new JsonObject();
        String id = String.valueOf(++seq);
        q.addProperty("queueId", id);
        q.addProperty("queueNum", s(type, "typeId") + String.format("%03d", queue.size() + 1));
        q.addProperty("queueStatus", "1");
        q.add("typeId", type.get("typeId"));
        q.add("typeName", type.get("typeName"));
        q.addProperty("startTime", fmt(System.currentTimeMillis()));
        q.addProperty("frontTable", front);
        q.addProperty("waitTime", String.valueOf(front * dec(s(type, "waitTime")).intValue()));
        q.addProperty("expectTime", front * dec(s(type, "waitTime")).intValue());
        q.addProperty("peopleNum", people);
        q.addProperty("phone", s(b, "phone"));
        q.addProperty("opMan", s(b, "opMan"));
        q.add("shopName", shop.get("shopName"));
        q.add("addr", shop.get("addr"));
        q.add("tel", shop.get("tel"));
        q.addProperty("shopLogo", "");
        q.addProperty("qrCode", "");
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
        q.addProperty("queueStatus", status);
        q.addProperty("tableCode", dec(s(b, "tableCode")).intValue());
        q.addProperty("memo", s(b, "memo"));
        return ok(null, msg);
    }

    // ------------------------------------------------------------------ 外卖

    private void addTakeout(JsonObject src) {
        JsonObject o = src.deepCopy();
        BigDecimal amount = BigDecimal.ZERO;
        JsonArray info = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            BigDecimal a = dec(s(i, "price")).multiply(dec(s(i, "num")));
            i.addProperty("amount", plain(a));
            i.addProperty("discount", "1");
            i.addProperty("mnty", "1");
            i.addProperty("addNum", "1");
            amount = amount.add(a);
            info.add(i);
        }
        o.remove("items");
        o.add("info", info);
        BigDecimal fact = amount.add(dec(s(o, "deliverFee"))).add(dec(s(o, "mealFee")));
        o.addProperty("amount", plain(amount));
        o.addProperty("dsAmount", plain(amount));
        o.addProperty("factAmount", plain(fact));
        o.addProperty("status", "1");
        o.addProperty("isPayoff", "1");
        o.addProperty("ordersPayStatus", "1");
        o.add("shopId", shop.get("shopId"));
        o.addProperty("orderDateTime", fmt(System.currentTimeMillis()));
        o.addProperty("createTime", s(o, "orderDateTime"));
        o.addProperty("date", s(o, "orderDateTime"));
        o.addProperty("islive", "0");
        o.addProperty("psStatus", "");
        JsonArray pay = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("payName", "在线支付");
        p.addProperty("amount", plain(fact));
        pay.add(p);
        o.add("payWayVOS", pay);
        takeout.put(s(o, "orderId"), o);
    }

    private JsonArray takeoutList(java.util.function.Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonObject o : takeout.values()) if (keep.test(o)) out.add(o);
        return out;
    }

    private JsonObject takeoutPage(JsonObject b) {
        String type = s(b, "orderType");
        long from = 0, to = Long.MAX_VALUE;
        if (b.has("startTime") && b.get("startTime").isJsonArray() && b.getAsJsonArray("startTime").size() == 2) {
            from = time(b.getAsJsonArray("startTime").get(0).getAsString(), 0);
            to = time(b.getAsJsonArray("startTime").get(1).getAsString(), Long.MAX_VALUE);
        }
        final long f = from, t = to;
        boolean history = "7".equals(type) || f > 0;
        JsonArray rows = takeoutList(o -> {
            String st = s(o, "orderStatus");
            long at = time(s(o, "orderDateTime"), 0);
            if (history) return at >= f && at <= t;
            switch (type) {
                case "6": return st.equals("0") || st.equals("6");
                case "1": return st.equals("1");
                case "2": return st.equals("2") || st.equals("3") || st.equals("100");
                default: return false;
            }
        });
        JsonObject d = new JsonObject();
        d.addProperty("current", 1);
        d.addProperty("pages", 1);
        d.addProperty("size", rows.size());
        d.addProperty("total", rows.size());
        d.addProperty("searchCount", true);
        d.add("records", rows);
        return ok(d, "");
    }

    private JsonObject takeoutMove(JsonObject b, String from, String to, String msg) {
        JsonObject o = takeout.get(s(b, "orderId"));
        if (o == null) return fail("1", "订单不存在");
        if (!from.equals(s(o, "orderStatus"))) return fail("1", "订单状态已变更");
        o.addProperty("orderStatus", to);
        if ("7".equals(to)) o.addProperty("factAmount", "0");
        if ("2".equals(to)) o.addProperty("psStatus", "1");
        return ok(new JsonPrimitive(msg), msg);
    }

    private JsonObject driver(JsonObject b) {
        JsonObject o = takeout.get(s(b, "orderId"));
        if (o == null) return fail("1", "订单不存在");
        String st = s(b, "status"), now = s(o, "orderStatus");
        String next = "2".equals(st) && "2".equals(now) ? "2" : "100".equals(st) && "2".equals(now) ? "100"
                : "3".equals(st) && ("2".equals(now) || "100".equals(now)) ? "3" : "4".equals(st) && "3".equals(now) ? "4" : null;
        if (next == null) return fail("1", "订单状态不允许此操作");
        o.addProperty("orderStatus", next);
        o.addProperty("psStatus", st);
        if ("2".equals(st)) o.addProperty("driverPhone", s(b, "mobile"));
        return ok(null, "操作成功");
    }

    // ------------------------------------------------------------------ 工具

    private JsonObject ok(JsonElement data, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "0");
        r.addProperty("code", "0");
        r.addProperty("message", msg);
        r.addProperty("msg", msg);
        r.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        if (data != null) r.add("data", data);
        return r;
    }

    private JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", code);
        r.addProperty("code", code);
        r.addProperty("message", msg);
        r.addProperty("msg", msg);
        r.addProperty("error", msg);
        r.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    private synchronized String nextId() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++seq);
    }

    private String hallName(String id) {
        for (JsonElement e : seed.getAsJsonArray("halls")) if (s(e.getAsJsonObject(), "hallId").equals(id)) return s(e.getAsJsonObject(), "name");
        return "";
    }

    private String catName(String id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) if (s(e.getAsJsonObject(), "cateId").equals(id)) return s(e.getAsJsonObject(), "name");
        return "";
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal dec(String v) {
        try {
            return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal v) {
        return v.scale() > 2 ? v.setScale(2, RoundingMode.HALF_UP).toPlainString() : v.toPlainString();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** 时间参数: 毫秒数, 或 yyyy-MM-dd[ HH:mm[:ss]] */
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
