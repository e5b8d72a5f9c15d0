/*
 * Checks the settings rows, IndexBaseFragment's category cache and HttpUtil's parsing and URL
 * building. leaf only builds a row while conf also saves it, so leaves reach the database only
 * through update_nativeCatName. The tests expect the app id to start as miaoquan and hostipone to
 * equal the test server's host.
 */
package com.dorvimex.miaoquan.miaoquan;

import com.dorvimex.miaoquan.miaoquan.dao.CatName;
import com.dorvimex.miaoquan.miaoquan.dao.CatNameDao;
import com.dorvimex.miaoquan.miaoquan.dao.SysConf;
import com.dorvimex.miaoquan.miaoquan.dao.SysConfDao;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataTest extends ServerTestBase {
    /**
     * Every leaf has cid 99, the group the cache test stores and reads back.
     */
    static CatName leaf(String name, int orders) {
        CatName leaf = new CatName();
        leaf.setCid(99);
        leaf.setShow_catleafname(name);
        leaf.setOrders(orders);
        return leaf;
    }

    static SysConf conf(String name, String value) {
        SysConf conf = new SysConf();
        conf.setConfName(name);
        conf.setConfValue(value);
        conf.save();
        return conf;
    }

    @Test
    public void settingsComeFromTheirRows() {
        SysConfDao dao = new SysConfDao();
        assertEquals("miaoquan", new SysConfManage().getAppId());
        // MyApplication gives defaults only to appcode and hostipone, so these two rows are
        // inserted before being read.
        conf("hostiptwo", "http://127.0.0.2");
        conf("hostipthree", "http://127.0.0.3");
        assertEquals("http://127.0.0.2", dao.getHostIpTwo().getConfValue());
        assertEquals("http://127.0.0.3", dao.getByConfName("hostipthree").getConfValue());
        // SysConfManage reads the row on each call, so the changed value shows at once.
        dao.updateAppId("other");
        assertEquals("other", new SysConfManage().getAppId());
        assertEquals(server.host(), SysConfManage.getHostIpOne());
        // A later start keeps the changed settings.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("other", new SysConfManage().getAppId());
        assertEquals(server.host(), SysConfManage.getHostIpOne());
    }

    @Test
    public void userIdIsOneRowThatSignInsReplace() {
        SysConfManage.setUserid("first");
        SysConfManage.setUserid("second");
        assertEquals("second", SysConfManage.getUserid());
        // The second setUserid finds and updates the row the first created, so one userid row
        // remains.
        assertEquals(1, DataSupport.where("confName=?", "userid").find(SysConf.class).size());
    }

    @Test
    public void categoryCacheUpsertsDeletesAndExpires() throws Exception {
        IndexBaseFragment fragment = IndexBaseFragment.newInstance(99, "index_fenlei_cid", "taobao", null);
        host(fragment);
        CatNameDao dao = new CatNameDao();
        // Nothing is stored for cid 99 yet, so the cache reports false.
        assertFalse(fragment.native_leafcatname(99));

        fragment.update_nativeCatName(Arrays.asList(leaf("x", 1), leaf("y", 2)));
        int xRow = dao.getFirstByCidAndShowName(99, "x").getId();
        // The second update keys rows by name: x keeps its row id with orders changed from 1 to 5,
        // z is added and y, missing from the new list, is deleted, leaving x then z.
        fragment.update_nativeCatName(Arrays.asList(leaf("x", 5), leaf("z", 3)));
        List<CatName> stored = dao.getByCid(99);
        assertEquals(2, stored.size());
        assertEquals("x", stored.get(0).getShow_catleafname());
        assertEquals(5, stored.get(0).getOrders());
        assertEquals(xRow, stored.get(0).getId());
        assertEquals("z", stored.get(1).getShow_catleafname());
        assertTrue(fragment.native_leafcatname(99));

        for (CatName old : stored) {
            // Setting each row 3 days back, 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, makes the
            // cache stale, so native_leafcatname turns false again.
            old.setUpdate_time(new Date(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000));
            old.save();
        }
        assertFalse(fragment.native_leafcatname(99));
    }

    @Test
    public void answersWithNothingInThemParseToEmptyListsAndNulls() {
        // Empty text, broken JSON and an object where an array belongs all give empty lists, never
        // null or an exception.
        for (String answer : new String[]{"", "{not json", "{}"}) {
            assertTrue(HttpUtil.parseJSONWithJSONObject(answer).isEmpty());
            assertTrue(HttpUtil.parseJSONWithCatName(answer).isEmpty());
        }
        assertNull(HttpUtil.productFromJSON(""));
        // An array where an object belongs is a parse error, mapped to null.
        assertNull(HttpUtil.productFromJSON("[1,2]"));
        assertNull(HttpUtil.parsePicJson(""));
        assertNull(HttpUtil.parsePicJson("{}"));
        assertEquals("p", HttpUtil.parsePicJson("{\"pic\":\"p\"}"));
        // pidurl wins over pic when both are present.
        assertEquals("l", HttpUtil.parsePicJson("{\"pic\":\"p\",\"pidurl\":\"l\"}"));
    }

    @Test
    public void urlLeavesOutNullsAndEncodesText() {
        // The ints show as id=0, cid=0, pages=1 and orderid=1 while the null appid, goodsid and
        // quanid are dropped; the key's space and other characters are percent-encoded byte by
        // byte.
        assertEquals("http://127.0.0.1:8088/search?id=0&cid=0&pages=1&orderid=1&theme=taobao&key=%E7%BA%B8%20%E5%B7%BE",
                HttpUtil.getUrl(0, "http://127.0.0.1:8088", "search", null, 0, 1, null, 1, "taobao", "纸 巾", null));
    }
}
