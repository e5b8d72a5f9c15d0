/*
 * Builds request URLs, sends them through one shared OkHttpClient and maps JSON answers to
 * ProductInfo and CatName with one Gson that reads dates in JavaUtil.DATE_FORMAT. Parse errors
 * become null in fromJson and the list parsers turn null into an empty list, so callers test for
 * empty instead of catching. sendError joins both halves, building a senderror URL from the
 * current settings and dropping the answer and any failure.
 */
package com.dorvimex.miaoquan.miaoquan.util;

import android.text.TextUtils;

import com.dorvimex.miaoquan.miaoquan.dao.CatName;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能描述：API服务器的请求与JSON解析
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new GsonBuilder().setDateFormat(JavaUtil.DATE_FORMAT).create();

    /**
     * host/method?id=..&appid=..: null arguments are left out and every value is URL-encoded.
     */
    public static String getUrl(int id, String host, String method, String appid, int cid, int pages,
                                String goodsid, int orderid, String theme, String key, String quanid) {
        // HttpUrl.parse returns null for text that is not an http or https URL, and newBuilder
        // then throws; addPathSegment encodes method as a single segment.
        HttpUrl.Builder url = HttpUrl.parse(host).newBuilder().addPathSegment(method);
        String[] names = {"id", "appid", "cid", "pages", "goodsid", "orderid", "theme", "key", "quanid"};
        // names and values pair up by index. The four ints are autoboxed and never null, so id,
        // cid, pages and orderid are always sent, 0 included; only the five String arguments can
        // be left out.
        Object[] values = {id, appid, cid, pages, goodsid, orderid, theme, key, quanid};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                // addQueryParameter percent-encodes the value, so a space becomes %20 and each
                // UTF-8 byte of non-ASCII text its own %XX.
                url.addQueryParameter(names[i], String.valueOf(values[i]));
            }
        }
        return url.toString();
    }

    /**
     * Sends the request on OkHttp's threads; the callback runs there too.
     */
    public static void sendOkHttpRequest(String address, Callback callback) {
        // enqueue returns at once, so callers must move any UI change from the callback to the
        // main thread themselves.
        client.newCall(new Request.Builder().url(address).build()).enqueue(callback);
    }

    /**
     * 把错误信息发送到服务器，发送失败时不再处理
     */
    public static void sendError(String msg) {
        try {
            sendOkHttpRequest(getUrl(0, SysConfManage.getHostIpOne(), "senderror", new SysConfManage().getAppId(),
                    0, 0, null, 0, null, msg, null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A JSON array of products. Empty, malformed or other answers give an empty list, never null.
     */
    public static List<ProductInfo> parseJSONWithJSONObject(String jsonData) {
        // The anonymous TypeToken keeps the element type at runtime, which erasure would lose with
        // a plain List.class.
        return listFromJson(jsonData, new TypeToken<List<ProductInfo>>() {}.getType());
    }

    public static List<CatName> parseJSONWithCatName(String jsonData) {
        return listFromJson(jsonData, new TypeToken<List<CatName>>() {}.getType());
    }

    /**
     * One product as a JSON object, or null when the answer holds none.
     */
    public static ProductInfo productFromJSON(String jsonData) {
        return fromJson(jsonData, ProductInfo.class);
    }

    /**
     * The link (pidurl) or else the picture (pic) of a one-object answer, or null when it has neither.
     */
    public static String parsePicJson(String jsonData) {
        ProductInfo info = productFromJSON(jsonData);
        if (info == null) {
            return null;
        }
        // TextUtils.isEmpty treats null and empty alike, so an empty pidurl falls back to pic:
        // {"pic":"p","pidurl":""} gives p.
        String url = TextUtils.isEmpty(info.getPidurl()) ? info.getPic() : info.getPidurl();
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static <T> List<T> listFromJson(String jsonData, Type type) {
        List<T> list = fromJson(jsonData, type);
        // Gson gives null for empty text, and a caught parse error gives null too; both end here
        // as a new empty list.
        return list == null ? new ArrayList<T>() : list;
    }

    private static <T> T fromJson(String jsonData, Type type) {
        try {
            return gson.fromJson(jsonData, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
