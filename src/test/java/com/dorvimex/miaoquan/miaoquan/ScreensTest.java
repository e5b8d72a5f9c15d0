/*
 * Robolectric tests of the app's other screens (search, the big-coupon, free-order and 9.9 lists,
 * the home and index fragments, the category screen) against the local server inherited from
 * ServerTestBase. They also check how caught errors are reported to that server. Each test starts
 * a screen or hosts a fragment, waits for lists filled from server answers, then checks the loaded
 * products or the text bound into rows. Several tests recreate an activity or save its state to
 * see what survives, and the last one counts the error reports the server has collected.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexClassFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.MianDanFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.PddIndexFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ProductinfoFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ShenQuanFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.TaoBaoIndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends ServerTestBase {
    @Test
    public void searchOpensTheMatchingProducts() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // The search picture loads asynchronously, so its drawable marks the screen as ready.
        waitFor(() -> ((ImageView) search.findViewById(R.id.search_pic)).getDrawable() != null);
        HomeTest.assertMarked(search, R.id.item_bottom_3, R.mipmap.bottom2_1);
        ((EditText) search.findViewById(R.id.search_edittext)).setText("纸");
        search.findViewById(R.id.search_taobao).performClick();
        SearchListActivity found = start(SearchListActivity.class, shadowOf(search).getNextStartedActivity());
        ListFragment list = fragment(found, R.id.searchlist_fragment);
        waitFor(() -> list.tuijianList.size() > 0);
        // Every loaded title must contain the typed keyword.
        for (ProductInfo product : list.tuijianList) assertTrue(product.getTitle().contains("纸"));

        ((EditText) search.findViewById(R.id.search_edittext)).setText("没有这种东西");
        search.findViewById(R.id.search_pdd).performClick();
        start(SearchListActivity.class, shadowOf(search).getNextStartedActivity());
        // A keyword with no results, searched on pdd, ends in the no-more-data toast instead of
        // rows.
        waitForToast("没有更多数据啦");
    }

    @Test
    public void bigCouponScreenListsBigCoupons() throws Exception {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        ShenQuanFragment list = fragment(share, R.id.sq_list_fragment);
        waitFor(() -> list.tuijianList.size() > 0);
        // Every product on this list must have a coupon of at least 20.
        for (ProductInfo product : list.tuijianList) assertTrue(product.getQuan_price() >= 20);
        HomeTest.assertMarked(share, R.id.item_bottom_6, R.mipmap.bottom6_1);

        // Made again after more pages were loaded, the list starts again from its first page.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ShenQuanFragment first = ShenQuanFragment.newInstance("index_shenquan", "taobao", 1);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        waitFor(() -> first.tuijianList.size() > 0);
        // pageNum is set to 3 as if more pages had loaded. If recreation kept it, the new list
        // would not begin with the first page's first product.
        first.pageNum = 3;
        controller.recreate();
        // After recreation the fragment manager puts the fragment back into the content view, so
        // it is looked up there rather than reused from before.
        ShenQuanFragment again = fragment(controller.get(), android.R.id.content);
        waitFor(() -> again.tuijianList.size() > 0);
        assertEquals(first.tuijianList.get(0).getId(), again.tuijianList.get(0).getId());
    }

    @Test
    public void freeOrderListAddsTheRedPacketAndOpensTaolijinPages() throws Exception {
        MianDanActivity activity = Robolectric.setupActivity(MianDanActivity.class);
        MianDanFragment list = fragment(activity, R.id.miandan_fragment);
        waitFor(() -> list.tuijianList.size() == 12);
        HomeTest.assertMarked(activity, R.id.item_bottom_5, R.mipmap.bottom5_1);
        View first = item(list.mRecyclerView, 0);
        // Row 0 shows 7.9 and a coupon of 12, with the red packet already counted in both.
        assertEquals("7.9 12元券", text(first, R.id.list_product_price) + " " + text(first, R.id.list_product_quan));
        // Binding again, as every loaded page does, adds the red packet once only.
        list.productAdapter.notifyDataSetChanged();
        first = item(list.mRecyclerView, 0);
        assertEquals("7.9 12元券", text(first, R.id.list_product_price) + " " + text(first, R.id.list_product_quan));
        first.performClick();
        assertEquals("tlj", shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));
        list.mRecyclerView.scrollToPosition(10);
        View eleventh = item(list.mRecyclerView, 10);
        // Row 10 shows a price of 0 beside a coupon of 6.
        assertEquals("0 6元券", text(eleventh, R.id.list_product_price) + " " + text(eleventh, R.id.list_product_quan));
        // A scroll that stops near the end asks for the next page.
        list.mRecyclerView.smoothScrollToPosition(0);
        // pageNum reaching 2 shows that the stopped scroll asked for the next page.
        waitFor(() -> list.pageNum == 2);
    }

    @Test
    public void nineNineListShowsCheapProducts() throws Exception {
        AppCompatActivity from = Robolectric.setupActivity(AppCompatActivity.class);
        JiuKuaiActivity.actionStart(from, 0, "index_jiukuaijiu", "taobao");
        JiuKuaiActivity activity = start(JiuKuaiActivity.class, shadowOf(from).getNextStartedActivity());
        IndexBaseFragment list = fragment(activity, R.id.jiukuai_fragment);
        waitFor(() -> list.tuijianList.size() > 0);
        for (ProductInfo product : list.tuijianList) assertTrue(product.getPrice() <= 9.9);
    }

    @Test
    public void homeFragmentShowsTheNineNineStripAndTheGridAfterAPull() throws Exception {
        // The dead host is set before the fragment is hosted, so its first loads fail.
        setHost(DEAD_HOST);
        AppCompatActivity activity = host(new IndexFragment());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.index_swipeRefreshLayout);
        // A pull that fails stops the spinner; one that works loads both lists.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        setHost(server.host());
        pull(swipe);
        RecyclerView strip = activity.findViewById(R.id.index_list_hori);
        RecyclerView grid = activity.findViewById(R.id.index_list_tj);
        // Once the real host is back, a single pull fills both the strip and the 30-item grid.
        waitFor(() -> strip.getAdapter().getItemCount() > 0 && grid.getAdapter().getItemCount() == 30);
        assertTrue(Double.parseDouble(text(item(strip, 0), R.id.index_hori_price)) <= 9.9);
        activity.findViewById(R.id.index_jiukuaijiu_more).performClick();
        // The more button opens the list with the same methodname that the 9.9 screen uses.
        assertEquals("index_jiukuaijiu", shadowOf(activity).getNextStartedActivity().getStringExtra("methodname"));
    }

    @Test
    public void indexPagesShowAListBesideAThemeGrid() throws Exception {
        Fragment taobaoPage = TaoBaoIndexFragment.newInstance("index_zonghe", "taobao", 0);
        Fragment pddPage = PddIndexFragment.newInstance("index_fenlei_cid", "pdd", 1);
        AppCompatActivity taobao = host(taobaoPage);
        AppCompatActivity pdd = host(pddPage);
        // The lists are child fragments of each page, so they are found through the page's own
        // child manager.
        IndexBaseFragment taobaoList = (IndexBaseFragment) taobaoPage.getChildFragmentManager().findFragmentById(R.id.taobao_index_fragment_list);
        IndexBaseFragment pddList = (IndexBaseFragment) pddPage.getChildFragmentManager().findFragmentById(R.id.pdd_index_fragment_list);
        waitFor(() -> taobaoList.tuijianList.size() == 30 && pddList.tuijianList.size() > 0);
        // The theme grid holds 3 entries for taobao and 5 for pdd.
        assertEquals(3, ((RecyclerView) taobao.findViewById(R.id.zhuti_base_recylerview)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) pdd.findViewById(R.id.zhuti_base_recylerview)).getAdapter().getItemCount());
        // The list and the grid go with the page.
        for (AppCompatActivity activity : new AppCompatActivity[]{taobao, pdd}) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment(activity, android.R.id.content)).commitNow();
            // Once the page is removed, the activity's manager holds no fragments at all.
            assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void categoryScreenKeepsItsCategoryAndTakesAResult() {
        ActivityController<FenleiActivity> controller = Robolectric.buildActivity(FenleiActivity.class,
                new Intent().putExtra("cid", 5).putExtra("pages", 2)).setup();
        assertNotNull(controller.get().bottomNavigationView);
        // Recreation must keep cid 5 from the intent, as the state saved afterwards shows.
        controller.recreate();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(5, state.getInt("cid"));
        // Only request code 1 is taken: the result for request 2 with cid 6 is ignored, and the
        // one for request 1 sets both cid 7 and pages 3.
        controller.get().onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("cid", 6));
        controller.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("cid", 7).putExtra("pages", 3));
        controller.saveInstanceState(state);
        assertEquals(7, state.getInt("cid"));
        assertEquals(3, state.getInt("pages"));
    }

    @Test
    public void taolijinProductScreenIsEmpty() {
        TaoLiJinProductActivity activity = Robolectric.setupActivity(TaoLiJinProductActivity.class);
        // The content view has no children at all.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void caughtErrorsAreReportedToTheServer() throws Exception {
        // The empty intent gives the pages no extras to read. The error is reported rather than
        // crashing the test, and the report mentions Bundle.
        start(ProductVerticalSliderActivity.class, new Intent());
        waitFor(() -> server.errors.size() == 1);
        assertTrue(server.errors.get(0), server.errors.get(0).contains("Bundle"));

        // The network callbacks report from their own threads.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // sendErrorLog is called off the main thread on fragments that were never attached, the
        // way network callbacks call it. Any exception reaches the thread's handler and fails the
        // test.
        Thread callback = new Thread(() -> {
            new IndexClassFragment().sendErrorLog("class page");
            new ProductinfoFragment().sendErrorLog("product page");
        });
        callback.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        callback.start();
        callback.join();
        assertEquals(Collections.emptyList(), crashes);
        // Both calls reach the server, bringing the count of reports to 3.
        waitFor(() -> server.errors.size() == 3);
    }
}
