/*
 * Stand-in for the pay server, a billing service that is not part of this project. It answers
 * PayManager's requests but always unpaid: no payment is ever taken, the platform balance is 0 and
 * its pay page says the order is unpaid. JDK only, loopback only:
 *   java stubs/PayServer.java [port] [rechargeUrl]      (port 8765 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class PayServer {
    static String base;
    static String rechargeUrl;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        rechargeUrl = args.length > 1 ? args[1] : "";
        base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PayServer::handle);
        server.start();
        System.out.println("PayServer on " + base);
    }

    static void handle(HttpExchange exchange) {
        try {
            answer(exchange);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }

    static void answer(HttpExchange exchange) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals("/channels")) {
            body = "{\"what\":6,\"channels\":[" + String.join(",", json("id", "1", "name", "支付宝", "type", "alipay"),
                    json("id", "2", "name", "微信支付", "type", "wechat"), json("id", "3", "name", "银联", "type", "union"),
                    json("id", "4", "name", "信用卡", "type", "credit"), json("id", "5", "name", "平台币", "type", "platform")) + "],\"balance\":\"0\",\"rechargeUrl\":" + quote(rechargeUrl)
                    + ",\"contact\":" + json("qq", "800012345", "phone", "400-000-0000", "url", base + "contact") + "}";
        } else if (path.equals("/pay") || path.equals("/order")) {
            body = pay(form, path.equals("/pay") ? form.getOrDefault("payTag", "") : "alipay");
        } else { // the pay, report, verify and contact pages
            body = "<html><body>" + path + " " + exchange.getRequestURI().getQuery() + ": 未支付 (unpaid), 客服 QQ 800012345</body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static String pay(Map<String, String> form, String payTag) throws Exception {
        String amount = form.getOrDefault("amount", "");
        if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) <= 0) {
            return json("what", 18, "message", "金额无效: " + amount);
        }
        String orderId = form.getOrDefault("billNo", "") + "-" + System.nanoTime();
        String payPage = base + "page?order=" + orderId;
        String spid = form.getOrDefault("appId", "");
        switch (payTag) {
            case "alipay":
                return json("what", 8, "orderId", orderId, "payUrl", payPage);
            case "wechat":
                return json("what", 9, "msg", payPage);
            case "platform":
                return json("what", 9, "msg", "平台币余额不足");
            case "deposit": case "union": case "credit":
                return json("what", 21, "orderId", orderId, "money", amount, "spid", spid,
                        "md5", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(
                                (orderId + amount + form.getOrDefault("uid", "") + spid).getBytes(StandardCharsets.UTF_8))),
                        "reportUrl", base + "report", "verifyUrl", base + "verify");
            default:
                return json("what", 7, "msg", "不支持的支付方式: " + payTag);
        }
    }

    static String json(Object... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) keysAndValues[i])).append(':')
                    .append(value instanceof Number ? value : quote((String) value));
        }
        return out.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
