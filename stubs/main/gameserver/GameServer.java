package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server, which this build cannot reach: a small HTTP server on 127.0.0.1
 * that answers the SDK's form posts under /v3/ from its own in-memory state (users and their
 * tokens, device ids, orders, products, the game config, the like page and its reward tiers), as
 * {"code":0,"msg":"...","data":...}. A request with another app id gets code 1000.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=gameserver.GameServer
 */
public class GameServer implements HttpHandler {
    /**
     * The app id that this build's manifest gives.
     */
    public static final String APP_ID = "moe1750";

    private static final String[][] PRODUCTS = {
            {"crystal60", "60 Crystals", "0.99"}, {"crystal300", "300 Crystals", "4.99"},
            {"crystal600", "600 Crystals", "9.99"}, {"crystal1200", "1200 Crystals", "19.99"},
            {"crystal3000", "3000 Crystals", "49.99"}, {"crystal6000", "6000 Crystals", "99.99"},
            {"monthlypackage", "Monthly Package", "4.99"}};

    public static class User {
        public String uid;
        public String token;
        public String deviceId;
        public String thirdKey;
        public String email;
        public String password;
    }

    public static class Tier {
        public int id;
        public int upvoteNum;
        public int sendRewardStatus;
        public String langTitle;
        public String langDesc;

        public Tier(int id, int upvoteNum) {
            this.id = id;
            this.upvoteNum = upvoteNum;
            this.langTitle = "Like+" + upvoteNum + "%21";
            this.langDesc = "Reward+for+" + upvoteNum + "+likes";
        }
    }

    public final List<User> users = new ArrayList<>();
    public final Map<String, String> deviceIds = new HashMap<>();
    /**
     * Each reported order: its uid and the fields the pay records show.
     */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    public final List<Map<String, String>> enters = new ArrayList<>();
    public final List<Tier> tiers = new ArrayList<>();
    public int likes = 150;
    public String serviceUrl = "mailto:support@moe.example";
    /**
     * Every request as path and fields, in the order they came.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Gson gson = new Gson();
    private HttpServer server;
    private int port;

    public GameServer() {
        tiers.add(new Tier(1, 100));
        tiers.add(new Tier(2, 200));
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in at " + server.url());
    }

    /**
     * Port 0 takes a free port; the state is kept when the server is started again.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3/", this);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public void restart() throws IOException {
        start(port);
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/v3/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v3/".length());
        Map<String, String> p = parse(read(exchange.getRequestBody()));
        String reply;
        synchronized (this) {
            requests.add(path + " " + p);
            reply = APP_ID.equals(p.get("app_id")) ? answer(path, p) : error(1000, "sign error");
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) {
        switch (path) {
            case "game/config":
                return ok(map("service_url", serviceUrl));
            case "user/getAndroidDeviceId":
                String androidId = p.get("android_id");
                if (!deviceIds.containsKey(androidId)) {
                    deviceIds.put(androidId, "device-" + (deviceIds.size() + 1));
                }
                return ok(deviceIds.get(androidId));
            case "user/guest": {
                String deviceId = p.get("device_id");
                if (deviceId == null || deviceId.isEmpty()) {
                    return error(1001, "no device id");
                }
                User user = find("deviceId", deviceId);
                return session(user != null ? user : newUser("deviceId", deviceId));
            }
            case "user/thirdAccount": {
                String key = p.get("third_platform") + ":" + p.get("third_id");
                User user = find("thirdKey", key);
                return session(user != null ? user : newUser("thirdKey", key));
            }
            case "user/register": {
                if (find("email", p.get("email")) != null) {
                    return error(1003, "email already registered");
                }
                User user = newUser("email", p.get("email"));
                user.password = p.get("password");
                return session(user);
            }
            case "user/login": {
                User user = find("email", p.get("email"));
                if (user == null) {
                    return error(1001, "user does not exist");
                }
                return user.password.equals(p.get("password")) ? session(user) : error(1002, "wrong password");
            }
            case "user/bindEmail": {
                User user = find("uid", p.get("uid"));
                if (user == null) {
                    return error(1001, "user does not exist");
                }
                if (find("email", p.get("email")) != null) {
                    return error(1003, "email already registered");
                }
                user.email = p.get("email");
                user.password = p.get("password");
                return session(user);
            }
            case "user/orderList": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> order : orders) {
                    if (order.get("uid").equals(p.get("uid"))) {
                        mine.add(order);
                    }
                }
                int size = Integer.parseInt(p.get("page_size"));
                int from = Math.min(mine.size(), (Integer.parseInt(p.get("page_num")) - 1) * size);
                List<Map<String, Object>> rows = mine.subList(from, Math.min(mine.size(), from + size));
                return ok(map("count", rows.size(), "rows", rows));
            }
            case "order/reportAndroid":
                if (order(p.get("cp_order_id")) == null) {
                    String[] product = product(p.get("goods_id"));
                    orders.add(map("uid", p.get("uid"), "orderId", p.get("cp_order_id"), "productName", product[1],
                            "amount", product[2] + " USD", "time", String.valueOf(System.currentTimeMillis()),
                            "state", "paid", "orderStatus", p.get("order_status"), "roleId", p.get("role_id"),
                            "serverId", p.get("server_id"), "purchaseData", p.get("purchase_data")));
                }
                return ok(null);
            case "order/info": {
                Map<String, Object> order = order(p.get("cp_order_id"));
                return order == null ? error(2001, "order does not exist") : ok(map("order_status", order.get("orderStatus")));
            }
            case "game/goodsList": {
                List<Map<String, Object>> products = new ArrayList<>();
                for (String[] product : PRODUCTS) {
                    products.add(map("productId", product[0], "productName", product[1], "currency", "USD",
                            "productPrice", Float.parseFloat(product[2])));
                }
                return ok(products);
            }
            case "game/enterGame":
                enters.add(p);
                return ok(null);
            case "fb/likeData":
                return ok(map("id", 1, "likes", likes, "list", tiers));
            case "fb/likeReward":
                for (Tier tier : tiers) {
                    if (String.valueOf(tier.id).equals(p.get("event_id")) && likes >= tier.upvoteNum && tier.sendRewardStatus == 0) {
                        tier.sendRewardStatus = 1;
                        return ok(null);
                    }
                }
                return error(3001, "reward not available");
            default:
                return error(-1, "unknown path " + path);
        }
    }

    private User find(String field, String value) {
        for (User user : users) {
            String v = field.equals("uid") ? user.uid : field.equals("deviceId") ? user.deviceId
                    : field.equals("thirdKey") ? user.thirdKey : user.email;
            if (v != null && v.equals(value)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String field, String value) {
        User user = new User();
        user.uid = String.valueOf(100000 + users.size() + 1);
        if (field.equals("deviceId")) {
            user.deviceId = value;
        } else if (field.equals("thirdKey")) {
            user.thirdKey = value;
        } else {
            user.email = value;
        }
        users.add(user);
        return user;
    }

    private Map<String, Object> order(String cpOrderId) {
        for (Map<String, Object> order : orders) {
            if (order.get("orderId").equals(cpOrderId)) {
                return order;
            }
        }
        return null;
    }

    private static String[] product(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return new String[]{productId, productId, "0"};
    }

    private String session(User user) {
        user.token = UUID.randomUUID().toString();
        return ok(map("uid", user.uid, "token", user.token));
    }

    private String ok(Object data) {
        Map<String, Object> reply = map("code", 0, "msg", "success");
        reply.put("data", data);
        return gson.toJson(reply);
    }

    private String error(int code, String msg) {
        return gson.toJson(map("code", code, "msg", msg));
    }

    private static <T> Map<String, T> map(Object... kv) {
        Map<String, T> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            @SuppressWarnings("unchecked") T v = (T) kv[i + 1];
            map.put((String) kv[i], v);
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
