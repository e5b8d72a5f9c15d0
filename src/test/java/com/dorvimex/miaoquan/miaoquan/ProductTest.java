/*
 * Robolectric tests of the product pages (ProductVerticalSliderActivity), the coupon-link paths,
 * the ZhuanLianActivity link screen and the list price labels, run against the local ApiServer
 * held in the inherited server field. The helpers open and pages build a product list from bare
 * ids and start the pages through ProductVerticalSliderActivity.actionStart from a plain activity.
 * They then build the real activity from the captured intent, so each test gets the extras that
 * actionStart itself writes. Tests wait on views filled from server answers, and some stop or
 * replace the server, point at another host or hold a silent socket to reach the failure paths.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvimex.miaoquan.miaoquan.adapter.ProductAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;
import com.dorvimex.miaoquan.miaoquan.kongjian.VerticalViewPager;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends ServerTestBase {
    /**
     * Builds a product that carries only its id; every other field keeps its default.
     */
    static ProductInfo product(int id) {
        ProductInfo product = new ProductInfo();
        product.setId(id);
        return product;
    }

    /** Opens the product pages over the products with these ids, as the lists open them. */
    static ActivityController<ProductVerticalSliderActivity> open(String sign, String theme, int... ids) {
        List<ProductInfo> list = new ArrayList<>();
        for (int id : ids) list.add(product(id));
        // The pages start from a plain activity so the intent that actionStart builds can be taken
        // with getNextStartedActivity and handed to buildActivity. ids[0] goes in beside the list,
        // so ids must hold at least one value or this throws ArrayIndexOutOfBoundsException.
        AppCompatActivity from = Robolectric.setupActivity(AppCompatActivity.class);
        ProductVerticalSliderActivity.actionStart(sign, ids[0], from, list, 0, 1, null, 1, "search", theme, "", null);
        // setup() runs create, start and resume before the controller is returned; tests that need
        // save, recreate or destroy keep the controller instead of the activity.
        return Robolectric.buildActivity(ProductVerticalSliderActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** The product pages over the products with these ids, once the first one shows. */
    static ProductVerticalSliderActivity pages(String sign, String theme, int... ids) throws Exception {
        ProductVerticalSliderActivity activity = open(sign, theme, ids).get();
        // The title stays empty until the product's data has arrived, so a non-empty title marks
        // the first page as loaded.
        waitFor(() -> ((TextView) activity.findViewById(R.id.info_title)).length() > 0);
        return activity;
    }

    /**
     * Joins the four price, coupon and sales fields with single spaces, so one assertion checks
     * them all at once.
     */
    static String shown(View page) {
        return text(page, R.id.info_jiage) + " " + text(page, R.id.info_quanhou_jiage) + " " + text(page, R.id.info_quan)
                + " " + text(page, R.id.info_xiaoliang);
    }

    @Test
    public void tappedProductOpensItsPage() throws Exception {
        SearchListActivity search = start(SearchListActivity.class, new Intent().putExtra("theme", "taobao").putExtra("key", ""));
        ListFragment list = fragment(search, R.id.searchlist_fragment);
        // Waiting for all 30 rows makes sure position 2 exists and gives the full page that the
        // pclist count below is measured against.
        waitFor(() -> list.tuijianList.size() == 30);
        // A tap between a change of the list and the next layout is dropped.
        View row = item(list.mRecyclerView, 2);
        // notifyDataSetChanged leaves the adapter positions stale until the next layout, so the
        // click on the row taken before it starts nothing.
        list.productAdapter.notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        // Taking the row again after layout gives a freshly bound view, and this click does start
        // the pages.
        item(list.mRecyclerView, 2).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // 28 is the 30 loaded products less the 2 rows before the tapped one at position 2.
        assertEquals(28, ((List<?>) intent.getSerializableExtra("pclist")).size());
        ProductVerticalSliderActivity pages = start(ProductVerticalSliderActivity.class, intent);
        waitFor(() -> ((TextView) pages.findViewById(R.id.info_title)).length() > 0);
        View page = pages.getWindow().getDecorView();
        assertEquals("网红湿巾 正品包邮", text(page, R.id.info_title));
        assertEquals("湿巾，好评如潮，下单立减20元", text(page, R.id.info_des));
        // The shown price of 29 is the price of 49 less the coupon of 20.
        assertEquals("天猫价49 ￥29 20元券 月销量9206", shown(page));
        // The slider holds the picture and the two small pictures.
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.custom_indicator)).getChildCount());
    }

    @Test
    public void pagerFetchesTheNextPageSixPagesBeforeTheEnd() throws Exception {
        ActivityController<ProductVerticalSliderActivity> controller = open("zc", "taobao", 1, 2, 3, 4, 5, 6, 7, 8);
        VerticalViewPager pager = controller.get().findViewById(R.id.product_viewpager);
        // At position 1 seven pages remain ahead, one more than the six that trigger a fetch, so
        // the count stays at 8.
        pager.setCurrentItem(1);
        settle();
        assertEquals(8, pager.getAdapter().getCount());
        // A fetch that fails asks for the same page when its position is reached again.
        int port = Uri.parse(server.host()).getPort();
        server.stop();
        // Position 2 leaves six pages ahead, which starts a fetch; with the server stopped the
        // fetch fails and the count stays at 8.
        pager.setCurrentItem(2);
        settle();
        server = new ApiServer(port);
        // Leaving position 2 and coming back to it repeats the fetch. One page that succeeds adds
        // 16 products, so the count becomes 24.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        waitFor(() -> pager.getAdapter().getCount() == 8 + 16);

        // The list stays out of the saved state, and the screen made again keeps it.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // No value in the saved bundle may be a List, so the products are not written into the
        // state; the assertion message names the key that breaks this.
        for (String key : state.keySet()) assertFalse(key, state.get(key) instanceof List);
        controller.recreate();
        // The recreated screen still shows all 24, so the loaded pages survive without the bundle
        // holding them.
        assertEquals(8 + 16, ((VerticalViewPager) controller.get().findViewById(R.id.product_viewpager)).getAdapter().getCount());
    }

    @Test
    public void couponButtonOpensTheTaobaoLink() throws Exception {
        ProductVerticalSliderActivity pages = pages("zc", "taobao", 3);
        pages.findViewById(R.id.info_lingquan_btn).performClick();
        Intent link = nextStarted(pages);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=560000023757", link.getDataString());

        // Leaving the page before the link's answer comes.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler collects exceptions from every thread, because the link's late
        // answer would arrive off the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // While the silent socket is open the link request gets no answer, so destroy runs before
        // any response; the socket closes at the end of the block.
        try (ServerSocket silent = silentHost()) {
            ActivityController<ProductVerticalSliderActivity> left = open("zc", "taobao", 3);
            left.get().findViewById(R.id.info_lingquan_btn).performClick();
            left.destroy();
        }
        // settle lets the late callback run against the destroyed activity before the old handler
        // is put back; an empty crash list means that path threw nothing.
        settle();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void couponButtonBranches() throws Exception {
        // Pinduoduo without its app, then with it: the first of its links.
        ProductVerticalSliderActivity pdd = pages("zc", "pdd", 47);
        pdd.findViewById(R.id.info_lingquan_btn).performClick();
        // Without the Pinduoduo package installed, the click only shows the install toast.
        waitForToast("请先安装拼多多客户端");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xunmeng.pinduoduo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        pdd.findViewById(R.id.info_lingquan_btn).performClick();
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=9000006157", nextStarted(pdd).getDataString());

        // No 淘礼金 link for this product.
        ProductVerticalSliderActivity none = pages("tlj", "taobao", 2);
        none.findViewById(R.id.info_lingquan_btn).performClick();
        // For product 2 the click ends in the server-error toast and opens nothing.
        waitForToast("服务器异常啦");

        // Lijin type 3 signs in first.
        assertNull(SysConfManage.getUserid());
        ProductVerticalSliderActivity lijin = pages("tlj", "taobao", 1);
        lijin.findViewById(R.id.info_lingquan_btn).performClick();
        assertEquals("https://item.taobao.com/item.htm?id=560000007919&taolijin=1", nextStarted(lijin).getDataString());
        assertEquals("local-open-id", SysConfManage.getUserid());
    }

    @Test
    public void taolijinPageAddsTheRedPacketOnlyWhenTheCommissionAllows() throws Exception {
        // Under tlj, product 13 shows a coupon of 10 and a price of ￥19.9, while under zc it shows
        // 2 and ￥27.9, so 8 is added to the coupon and taken off the price. For product 29, 12.8
        // less 7 gives 5.8. For product 41 the coupon of 6 is larger than the price of 2.9, and
        // the shown price is 0 rather than a negative number.
        assertEquals("淘宝价29.9 ￥19.9 10元券 月销量15525", shown(pages("tlj", "taobao", 13).getWindow().getDecorView()));
        assertEquals("淘宝价12.8 ￥5.8 7元券 月销量83187", shown(pages("tlj", "taobao", 29).getWindow().getDecorView()));
        assertEquals("淘宝价29.9 ￥27.9 2元券 月销量15525", shown(pages("zc", "taobao", 13).getWindow().getDecorView()));
        assertEquals("淘宝价2.9 ￥0 6元券 月销量31427", shown(pages("tlj", "taobao", 41).getWindow().getDecorView()));
    }

    @Test
    public void linkByGoodsIdOpensAndFinishes() throws Exception {
        AppCompatActivity from = Robolectric.setupActivity(AppCompatActivity.class);
        ZhuanLianActivity.actionStart(0, from, "560000023757", "taobao");
        ZhuanLianActivity found = start(ZhuanLianActivity.class, shadowOf(from).getNextStartedActivity());
        // A goods id the server knows opens its item link, and the screen is already finishing
        // when start returns, so this check needs no wait.
        assertEquals("https://item.taobao.com/item.htm?id=560000023757", nextStarted(found).getDataString());
        assertTrue(found.isFinishing());

        ZhuanLianActivity unknown = start(ZhuanLianActivity.class, new Intent().putExtra("goodsid", "1").putExtra("theme", "taobao"));
        waitForToast("服务器异常啦");
        // An id the server does not know shows the server-error toast, and the screen finishes
        // only after that answer, hence the wait.
        waitFor(unknown::isFinishing);

        // Pointing at a host where the test server is not listening makes the request itself fail,
        // which takes the path with the load-failure toast.
        setHost("http://127.0.0.1:1");
        ZhuanLianActivity failed = start(ZhuanLianActivity.class, new Intent().putExtra("goodsid", "1").putExtra("theme", "taobao"));
        waitForToast("加载数据失败");
        assertTrue(failed.isFinishing());
    }

    @Test
    public void listLabelsShowWholeAmountsPlainAndOthersWithOneDecimal() throws Exception {
        ProductInfo taobao = product(1), tmall = product(2);
        // 12.34 has a fraction and shows as 12.3; 7.0 and 39.0 are whole and show as 7 and 39; 5.5
        // stays 5.5.
        taobao.setOrg_price(12.34);
        taobao.setPrice(7.0);
        taobao.setQuan_price(5.5);
        // setIstmail(1) changes the prefix of this product's first label, as the two expected
        // strings show.
        tmall.setIstmail(1);
        tmall.setOrg_price(39.0);
        tmall.setPrice(12.34);
        tmall.setQuan_price(5.0);
        List<ProductInfo> list = new ArrayList<>();
        list.add(taobao);
        list.add(tmall);
        RecyclerView view = new RecyclerView(Robolectric.setupActivity(AppCompatActivity.class));
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(new ProductAdapter("zc", view.getContext(), list, 1, 0, "search", "taobao", null));
        // This RecyclerView is never attached to a window, so measuring and laying it out by hand
        // is what binds its rows.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        View first = item(view, 0), second = item(view, 1);
        assertEquals("淘宝价12.3 7 5.5", text(first, R.id.list_product_jiage) + " " + text(first, R.id.list_product_price)
                + " " + text(first, R.id.list_product_quan));
        assertEquals("天猫价39 12.3 5元券", text(second, R.id.list_product_jiage) + " " + text(second, R.id.list_product_price)
                + " " + text(second, R.id.list_product_quan));
    }

    @Test
    public void productPagesTurnWithAnUpwardDrag() throws Exception {
        ProductVerticalSliderActivity pages = pages("zc", "taobao", 1, 2, 3);
        VerticalViewPager pager = pages.findViewById(R.id.product_viewpager);
        int x = pager.getWidth() / 2, h = pager.getHeight();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at 80% of the height and moves up in three steps of 20%, 10 ms
        // apart, to 20%. That is an upward drag over 60% of the pager in 40 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= 3; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.2f), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, h * 0.2f, 0));
        // The drag moves the pager from page 0 to page 1; waitFor gives the turn time to finish
        // after the touch ends.
        waitFor(() -> pager.getCurrentItem() == 1);
    }
}
