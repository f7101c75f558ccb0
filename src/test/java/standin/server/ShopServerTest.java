package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 替身服务器的规则(经 HTTP): 授权一律拒绝、登录校验密码、各接口金额一致、现金结账、计费默认未支付、沽清。
 */
public class ShopServerTest {

    private static final String MOB = ShopServer.MOB_URL;

    @BeforeClass
    public static void up() throws Exception {
        ShopServer.start();
    }

    private static JsonObject post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String order(String table, String... items) throws Exception {
        StringBuilder info = new StringBuilder();
        for (String i : items) info.append(info.length() == 0 ? "" : ",").append(i);
        JsonObject r = post(MOB + "feeMenu.do", "{\"shopId\":\"1001\",\"tableId\":\"" + table + "\",\"orderId\":\"\",\"peopleNum\":\"2\",\"info\":[" + info + "]}");
        assertEquals(r.toString(), "下单成功", r.getAsJsonObject("data").get("result").getAsString());
        return r.getAsJsonObject("data").get("orderId").getAsString();
    }

    private static String dish(String id, String unit, int num) {
        return "{\"menuId\":\"" + id + "\",\"mnty\":\"1\",\"unit\":\"" + unit + "\",\"price\":\"0\",\"discount\":\"1\",\"isFree\":\"0\",\"num\":\"" + num + "\",\"mlsts\":[]}";
    }

    private static BigDecimal dec(JsonObject r, String key) {
        return r.getAsJsonObject("data").get(key).getAsBigDecimal();
    }

    @Test
    public void licenceIsRefusedAndSignInChecksThePassword() throws Exception {
        assertEquals("1", post("https://127.0.0.1/data/terminalMachine/newLogin", "{\"shopId\":\"1001\",\"code\":\"SN1\",\"type\":\"3\"}").get("status").getAsString());
        String login = "https://127.0.0.1/data/kingcloud/login";
        assertEquals("1", post(login, "{\"shopId\":1001,\"phone\":\"13800000000\",\"password\":\"" + ShopServer.md5("654321") + "\"}").get("status").getAsString());
        JsonObject ok = post(login, "{\"shopId\":1001,\"phone\":\"13800000000\",\"password\":\"" + ShopServer.md5("123456") + "\"}");
        assertEquals("0", ok.get("status").getAsString());
        assertEquals(MOB, ok.getAsJsonObject("data").get("mobservice").getAsString());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        assertEquals("0", post("http://127.0.0.1/dishes/king/list", "{\"orderType\":6,\"token\":\"" + token + "\"}").get("code").getAsString());
        assertEquals("101", post("http://127.0.0.1/dishes/king/list", "{\"orderType\":6,\"token\":\"bad\"}").get("code").getAsString());
    }

    @Test
    public void totalsAgreeAndCashCheckoutShowsInTablesBillsAndHandover() throws Exception {
        String id = order("102", dish("1001", "份", 2), dish("2001", "碗", 1));
        String ref = "{\"orderId\":\"" + id + "\",\"tableId\":\"102\"";
        assertEquals(new BigDecimal("78.00"), post(MOB + "changeTable.do", ref + ",\"operation\":\"find\"}").getAsJsonObject("data").getAsJsonObject("tableInfo").get("total").getAsBigDecimal());
        BigDecimal paid = dec(post(MOB + "discount.do", ref + ",\"disValue\":\"9\",\"disType\":\"0\"}"), "payment");
        assertEquals(new BigDecimal("70.40"), paid);
        assertEquals(paid, dec(post(MOB + "calculateTotal.do", ref + "}"), "amount"));

        String pay = ref + ",\"amount\":\"%s\",\"payOffs\":[{\"payId\":\"1\",\"payType\":\"1\",\"payName\":\"现金\",\"money\":\"%s\",\"change\":\"%s\",\"Payflag\":\"\"}]}";
        assertEquals("1", post(MOB + "checkOut.do", String.format(pay, "78.00", "100", "22.00")).get("status").getAsString());
        assertEquals("1", post(MOB + "checkOut.do", String.format(pay, "70.40", "50", "0")).get("status").getAsString());
        assertEquals("结账完成", post(MOB + "checkOut.do", String.format(pay, "70.40", "100", "29.60")).get("message").getAsString());

        assertTrue(post(MOB + "downLoadTableInfo.do", "{}").toString().contains("\"tablesId\":\"102\",\"hallId\":\"1\",\"code\":\"A02\",\"name\":\"A02\",\"capacity\":\"4\",\"status\":\"A\""));
        boolean billed = false;
        for (JsonElement o : post(MOB + "orderList.do", "{}").getAsJsonObject("data").getAsJsonArray("orders")) {
            billed |= o.getAsJsonObject().get("orderId").getAsString().equals(id) && o.getAsJsonObject().get("isPayOff").getAsBoolean();
        }
        assertTrue(billed);
        JsonObject handover = post(MOB + "jiaojie.do", "{\"isTran\":0}").getAsJsonObject("data");
        assertTrue(handover.get("yj").getAsInt() >= 1);
        assertTrue(handover.getAsJsonArray("pays").toString().contains("\"payway\":\"现金\""));
    }

    @Test
    public void scanPayIsUnpaidUnlessTheTestSetsItPaid() throws Exception {
        String id = order("103", dish("3002", "杯", 1));
        String scan = "{\"orderId\":\"" + id + "\",\"tableId\":\"103\",\"findBill\":\"0\",\"isQuick\":0,\"payOffs\":[{\"code\":\"134567\",\"payId\":\"3\",\"payName\":\"微信\",\"money\":\"12.00\",\"Payflag\":\"0\"}]}";
        assertFalse(post(MOB + "sendPayment.do", scan).getAsJsonObject("data").get("result").getAsString().contains("结账完成"));
        ShopServer.setBillingPaid(true);
        try {
            assertEquals("结账完成", post(MOB + "sendPayment.do", scan).getAsJsonObject("data").get("result").getAsString());
        } finally {
            ShopServer.setBillingPaid(false);
        }
    }

    @Test
    public void soldOutCountGoesDownAndRefusesTooLargeAnOrder() throws Exception {
        order("201", dish("1003", "条", 4));
        JsonObject over = post(MOB + "feeMenu.do", "{\"shopId\":\"1001\",\"tableId\":\"201\",\"orderId\":\"\",\"info\":[" + dish("1003", "条", 2) + "]}");
        assertEquals("1", over.get("status").getAsString());
        assertTrue(post(MOB + "downLoadSellOut.do", "{}").toString().contains("\"menuId\":\"1003\",\"name\":\"清蒸鲈鱼\",\"quantity\":\"1\""));
    }
}
