/*
 * Stand-in for the app's API server (the hostipone setting), which can't be had: a small working
 * replacement on the JDK's HTTP server, on a loopback port. Every answer is computed from the
 * request and from products.tsv and catnames.tsv beside this folder. Lists are filtered by their
 * method, sorted by orderid (1 the data's rank, 2 most sold, 3 newest, 5 price up, 6 price down)
 * and paged 30 at a time; pictures are small solid squares that the server draws itself.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    public static final int PAGE_SIZE = 30;
    private static final List<String> TEXT = Arrays.asList("goodsid", "theme", "cid_name", "title", "d_title",
            "update_time", "introduce", "show_catleafname");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Map<String, Object>> products = read("stubs/server/products.tsv");
    private final List<Map<String, Object>> catNames = read("stubs/server/catnames.tsv");
    /** The error reports received, each with its time. */
    public final List<String> errors = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts serving on the loopback port given, or on a free one for 0. */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(1);
        byte[] body = method.startsWith("pic/") ? picture(method)
                : answer(method, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", method.startsWith("pic/") ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String method, Map<String, String> q) {
        String theme = q.get("theme");
        int cid = (int) number(q, "cid");
        switch (method) {
            case "getinfobyid":
                Map<String, Object> product = find(q);
                return product == null ? "" : GSON.toJson(withLinks(product));
            case "findpidurl":
            case "findtljpidurl":
                product = find(q);
                String link = product == null ? null : link(product, method.equals("findtljpidurl"));
                if (link == null) return "";
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("goodsid", product.get("goodsid"));
                answer.put("pidurl", link);
                return GSON.toJson(answer);
            case "allleafcatname":
                List<Map<String, Object>> leaves = new ArrayList<>();
                for (Map<String, Object> leaf : catNames) {
                    if (number(leaf, "cid") != cid) continue;
                    Map<String, Object> copy = new LinkedHashMap<>(leaf);
                    copy.put("img_url", host() + "/pic/leaf-" + cid + "-" + leaf.get("orders") + ".png");
                    leaves.add(copy);
                }
                return GSON.toJson(leaves);
            case "getpic":
                return "{\"pic\":\"" + host() + "/pic/back-" + theme + ".png\"}";
            case "senderror":
                String report = new Date() + " error report: " + q.get("key");
                errors.add(report);
                System.out.println(report);
                return "";
        }
        Predicate<Map<String, Object>> rule = rule(method, cid, q.get("key"), theme);
        if (rule == null) return "";
        List<Map<String, Object>> list = products.stream().filter(p -> p.get("theme").equals(theme))
                .filter(rule).sorted(order((int) number(q, "orderid"))).collect(Collectors.toList());
        int from = (Math.max((int) number(q, "pages"), 1) - 1) * PAGE_SIZE;
        return GSON.toJson(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()))
                .stream().map(this::withLinks).collect(Collectors.toList()));
    }

    /** Which products of the theme a list method shows; null for a method the server doesn't know. */
    private Predicate<Map<String, Object>> rule(String method, int cid, String key, String theme) {
        switch (method) {
            case "index_zonghe":
                return p -> true;
            case "index_fenlei_cid":
                return p -> number(p, "cid") == cid;
            case "appcidleafcatname":
                return p -> number(p, "cid") == cid && p.get("cid_name").equals(key);
            case "search":
                return p -> ((String) p.get("title")).contains(key == null ? "" : key);
            case "index_jiukuaijiu":
                return p -> number(p, "price") <= 9.9;
            case "index_shenquan":
                return p -> number(p, "quan_price") >= 20;
            case "index_miandan":
                return p -> number(p, "taolijin") == 2;
            case "taobao_zhuti":
                // 9.9包邮, top100, 疯抢榜单
                if (cid == 1) return p -> number(p, "price") <= 9.9;
                if (cid == 2) return topSellers(theme, 100)::contains;
                return p -> number(p, "sales_num") >= 50000;
            case "pdd_index_zhuti":
                // 热销榜, 推荐榜, 1.9包邮, 今日爆款, 品牌清仓
                if (cid == 1) return p -> number(p, "sales_num") >= 50000;
                if (cid == 2) return p -> number(p, "quan_price") > 0;
                if (cid == 3) return p -> number(p, "price") <= 1.9;
                if (cid == 4) {
                    // The theme's newest day in the data.
                    String today = products.stream().filter(p -> p.get("theme").equals(theme)).map(ApiServer::day)
                            .max(String::compareTo).orElse("");
                    return p -> day(p).equals(today);
                }
                return p -> number(p, "price") * 2 <= number(p, "org_price");
        }
        return null;
    }

    private List<Map<String, Object>> topSellers(String theme, int count) {
        return products.stream().filter(p -> p.get("theme").equals(theme)).sorted(order(2)).limit(count)
                .collect(Collectors.toList());
    }

    private static Comparator<Map<String, Object>> order(int orderid) {
        switch (orderid) {
            case 2:
                return Comparator.comparingDouble((Map<String, Object> p) -> number(p, "sales_num")).reversed();
            case 3:
                return Comparator.comparing((Map<String, Object> p) -> (String) p.get("update_time")).reversed();
            case 5:
                return Comparator.comparingDouble(p -> number(p, "price"));
            case 6:
                return Comparator.comparingDouble((Map<String, Object> p) -> number(p, "price")).reversed();
            default:
                return Comparator.comparingDouble(p -> number(p, "id"));
        }
    }

    /** The product named by a positive id, or else by goodsid. */
    private Map<String, Object> find(Map<String, String> q) {
        for (Map<String, Object> p : products) {
            if (number(q, "id") > 0 ? number(p, "id") == number(q, "id") : p.get("goodsid").equals(q.get("goodsid"))) {
                return p;
            }
        }
        return null;
    }

    /** The product with its pictures and coupon link. */
    private Map<String, Object> withLinks(Map<String, Object> product) {
        Map<String, Object> p = new LinkedHashMap<>(product);
        String pic = host() + "/pic/" + p.get("goodsid");
        p.put("pic", pic + ".png");
        p.put("smallpics", pic + "-1.png," + pic + "-2.png");
        p.put("pidurl", link(product, false));
        return p;
    }

    /** Pinduoduo's link names the app first, then the web page; a 淘礼金 link only for 淘礼金 items. */
    private static String link(Map<String, Object> p, boolean taolijin) {
        Object goodsid = p.get("goodsid");
        if (taolijin) {
            return number(p, "taolijin") == 2 ? "https://item.taobao.com/item.htm?id=" + goodsid + "&taolijin=1" : null;
        }
        return p.get("theme").equals("pdd")
                ? "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=" + goodsid + ",https://mobile.yangkeduo.com/goods.html?goods_id=" + goodsid
                : "https://item.taobao.com/item.htm?id=" + goodsid;
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String day(Map<String, Object> p) {
        return ((String) p.get("update_time")).substring(0, 10);
    }

    private static double number(Map<String, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble((String) value);
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            q.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return q;
    }

    /** The rows of a tab-separated file under its header's names; numbers as numbers. */
    private static List<Map<String, Object>> read(String path) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
            String[] names = lines.get(0).split("\t");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t", -1);
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], TEXT.contains(names[i]) ? values[i]
                            : values[i].contains(".") ? (Object) Double.valueOf(values[i]) : Integer.valueOf(values[i]));
                }
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
