/*
 * Exercises the product-list fragments against the test server: the sort tabs and their order ids,
 * paging when a scroll nears the end, pull to refresh, the error view, the head that fixes while
 * scrolling, and that answers touch the lists only on the UI thread. Most tests host a fragment,
 * wait for the 30-product first page and then act through clicks, scrolls or pulls. products and
 * pageNum read public fields by reflection so one loop can run over several fragment classes that
 * share those names. Tests that send requests to DEAD_HOST or a silent socket point them back to
 * server.host() before expecting data.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexClassFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.MianDanFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.PddListFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ShenQuanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTest extends ServerTestBase {
    /**
     * An empty key on the taobao theme lists everything; 30 is a full first page.
     */
    private ListFragment searchAll() throws Exception {
        SearchListActivity activity = start(SearchListActivity.class,
                new Intent().putExtra("theme", "taobao").putExtra("key", ""));
        ListFragment list = fragment(activity, R.id.searchlist_fragment);
        waitFor(() -> list.tuijianList.size() == 30);
        return list;
    }

    private static IndexClassFragment taobaoClassPage() {
        return IndexClassFragment.newInstance(0, "index_zonghe", "taobao", "taobao_zhuti",
                new int[]{R.drawable.taobao_jiukuaijiu}, 1, new String[]{"9.9包邮"});
    }

    /**
     * Compares drawables by constant state, which loads of the same resource share.
     */
    private static void assertIcon(ImageView view, int icon) {
        assertEquals(ContextCompat.getDrawable(view.getContext(), icon).getConstantState(),
                view.getDrawable().getConstantState());
    }

    @Test
    public void sortTabReloadsTheListInItsOrder() throws Exception {
        ListFragment list = searchAll();
        // The click empties the list at once, so the check right after sees 0 before the reload
        // arrives.
        list.getView().findViewById(R.id.index_top_two_xiaoliang_linear).performClick();
        assertEquals(0, list.tuijianList.size());
        waitFor(() -> list.tuijianList.size() == 30);
        // Each product must have at least the sales of the next, so the order is non-increasing
        // across all 30.
        for (int i = 1; i < 30; i++) {
            assertTrue(list.tuijianList.get(i - 1).getSales_num() >= list.tuijianList.get(i).getSales_num());
        }
        assertTrue(list.xiaoliang_textvew.isSelected());
        assertFalse(list.zonghe_textview.isSelected());
    }

    @Test
    public void sortTabRules() throws Exception {
        IndexClassFragment page = taobaoClassPage();
        host(page);
        waitFor(() -> page.tuijianList.size() == 30);
        View view = page.getView();

        // The tab already chosen reloads nothing.
        view.findViewById(R.id.index_top_two_tuijian_linear).performClick();
        assertEquals(30, page.tuijianList.size());
        assertTrue(page.zonghe_textview.isSelected());

        // A change of order empties the list and asks page 1 again.
        page.pageNum = 2;
        view.findViewById(R.id.index_top_two_jiage_linear).performClick();
        assertEquals(0, page.tuijianList.size());
        assertEquals(1, page.pageNum);
        // Ascending price is orderid 5 and descending 6; a second click on the price tab flips
        // between them, and the arrow icon follows.
        assertEquals(5, page.orderid);
        assertIcon(page.updownico, R.mipmap.ordericoup);
        waitFor(() -> page.tuijianList.size() == 30);
        // Only the first and the 30th prices are compared, so this checks the ends of the order.
        assertTrue(page.tuijianList.get(0).getPrice() <= page.tuijianList.get(29).getPrice());

        // Price again turns the order round.
        view.findViewById(R.id.index_top_two_jiage_linear).performClick();
        assertEquals(6, page.orderid);
        assertIcon(page.updownico, R.mipmap.ordericodown);
        waitFor(() -> page.tuijianList.size() == 30);
        assertTrue(page.tuijianList.get(0).getPrice() >= page.tuijianList.get(29).getPrice());

        // Leaving price puts the plain arrow back.
        view.findViewById(R.id.index_top_two_zuixin_linear).performClick();
        assertIcon(page.updownico, R.mipmap.orderico);
        assertTrue(page.zuixin_textview.isSelected());
        assertFalse(page.jiage_textview.isSelected());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() throws Exception {
        ListFragment list = searchAll();
        // Reaching the last of 30 asks for page 2, which adds 16: 30 + 16 = 46, with pageNum at 2.
        list.mRecyclerView.smoothScrollToPosition(29);
        waitFor(() -> list.tuijianList.size() == 46);
        assertEquals(2, list.pageNum);
        assertEquals(46, list.productAdapter.getItemCount());
    }

    @Test
    public void loadMoreWaitsUntilElevenItemsFromTheEnd() throws Exception {
        ListFragment list = searchAll();
        // The load-more point lies between the two scroll targets: toward 14 pageNum stays 1,
        // toward 19 it becomes 2.
        list.mRecyclerView.smoothScrollToPosition(14);
        settle();
        assertEquals(1, list.pageNum);
        list.mRecyclerView.smoothScrollToPosition(19);
        waitFor(() -> list.pageNum == 2);
    }

    @Test
    public void pullingAnEmptyListFetchesTheFirstPage() throws Exception {
        // With the dead host the first load fails and shows the failure toast, leaving the list
        // empty.
        setHost(DEAD_HOST);
        PddZhuTiActivity activity = start(PddZhuTiActivity.class, new Intent()
                .putExtra("methodname", "pdd_index_zhuti").putExtra("theme", "pdd").putExtra("index", 2));
        PddListFragment list = fragment(activity, R.id.pdd_zhuti_fragment);
        waitForToast("加载数据失败");
        // A pull that fails stops the spinner too.
        pull(list.mSwipeRefreshLayout);
        waitFor(() -> !list.mSwipeRefreshLayout.isRefreshing());
        setHost(server.host());
        pull(list.mSwipeRefreshLayout);
        waitFor(() -> list.productAdapter.getItemCount() > 0 && !list.mSwipeRefreshLayout.isRefreshing());
        // Products of the pdd_index_zhuti theme all carry a coupon price above 0.
        for (ProductInfo product : list.tuijianList) assertTrue(product.getQuan_price() > 0);

        // With products shown a pull only stops the spinner.
        int shown = list.productAdapter.getItemCount();
        pull(list.mSwipeRefreshLayout);
        // The spinner is already off before any looper run, and settle then shows that no reload
        // changed the count.
        assertFalse(list.mSwipeRefreshLayout.isRefreshing());
        settle();
        assertEquals(shown, list.productAdapter.getItemCount());
    }

    @Test
    public void errorViewRetriesAfterAFailure() throws Exception {
        setHost(DEAD_HOST);
        IndexClassFragment page = taobaoClassPage();
        host(page);
        // The failed first load shows the error view instead of the list.
        waitFor(() -> page.error_linearlayout.getVisibility() == View.VISIBLE);
        setHost(server.host());
        page.error_linearlayout.performClick();
        // The click hides the error view at once, before the retry's answer arrives.
        assertEquals(View.GONE, page.error_linearlayout.getVisibility());
        waitFor(() -> page.productAdapter.getItemCount() == 30);
    }

    @Test
    public void themeItemOpensItsList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        IndexClassFragment first = HomeTest.page(activity, IndexClassFragment.class);
        // The first theme item opens PddZhuTiActivity; the test expects every product it lists at
        // 9.9 or less.
        item(first.getView().findViewById(R.id.zhuti_base_recylerview), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PddZhuTiActivity theme = start(PddZhuTiActivity.class, intent);
        PddListFragment list = fragment(theme, R.id.pdd_zhuti_fragment);
        waitFor(() -> list.tuijianList.size() > 0);
        for (ProductInfo product : list.tuijianList) assertTrue(product.getPrice() <= 9.9);
    }

    @Test
    public void scrollPastTheHeadLeavesTheDragToTheList() throws Exception {
        IndexClassFragment page = taobaoClassPage();
        host(page);
        waitFor(() -> page.tuijianList.size() == 30);
        // Scrolling by the content's full height passes the head: the page sets MyScrollView.fix
        // and clears the list's fix, handing the drag to the list; back at 0 the flags swap.
        page.mScrollView.scrollTo(0, page.mScrollView.getChildAt(0).getHeight());
        assertTrue(page.mScrollView.fix);
        assertFalse(page.mRecyclerView.fix);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While fix is set MyScrollView.onInterceptTouchEvent returns false for any event, so the
        // ACTION_DOWN at (10, 10) is not taken from the list.
        assertFalse(page.mScrollView.onInterceptTouchEvent(down));
        page.mScrollView.scrollTo(0, 0);
        assertFalse(page.mScrollView.fix);
        assertTrue(page.mRecyclerView.fix);
        // Likewise MyRecylerView.onTouchEvent returns false while its fix is set, so the same
        // event scrolls nothing.
        assertFalse(page.mRecyclerView.onTouchEvent(down));
    }

    private static List<ProductInfo> products(Fragment page) throws Exception {
        // getField finds public fields, inherited ones included, so each fragment class used here
        // must expose tuijianList publicly; the cast is unchecked.
        return (List<ProductInfo>) page.getClass().getField("tuijianList").get(page);
    }

    private static int pageNum(Fragment page) throws Exception {
        return page.getClass().getField("pageNum").getInt(page);
    }

    /** Scrolls from the top to the last item and lets the scroll stop there. */
    private static void scrollToTheEnd(RecyclerView list) throws Exception {
        // Going back to the top and idling first makes each call a fresh scroll that crosses the
        // load-more point again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        int last = list.getAdapter().getItemCount() - 1;
        list.smoothScrollToPosition(last);
        // A view holder for the last position exists only once that item is laid out, so together
        // with the idle state the scroll has ended there.
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.findViewHolderForAdapterPosition(last) != null);
    }

    /** Detaches and attaches the fragment, which makes its view again. */
    private static void rebuild(Fragment page) {
        // Each commitNow applies at once: detach destroys the fragment's view and attach creates a
        // new one, while the fragment object and its fields stay.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
    }

    @Test
    public void answersChangeTheListsOnTheUiThreadOnly() throws Exception {
        // One fragment of each of the six list classes, each checked alone on its own activity.
        Fragment[] pages = {IndexBaseFragment.newInstance(0, "index_zonghe", "pdd", null), taobaoClassPage(),
                ListFragment.newInstance(0, "search", "taobao", ""), PddListFragment.newInstance(0, "search", "taobao", ""),
                MianDanFragment.newInstance("index_miandan", "taobao"), ShenQuanFragment.newInstance("index_shenquan", "taobao", 1)};
        for (Fragment page : pages) {
            // Each fragment is added with commitNow, so its view exists and its first request is
            // sent before the sleep starts.
            Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, page).commitNow();
            // The answer comes within the second; the list changes only when the UI thread runs.
            Thread.sleep(1000);
            // Robolectric's paused main looper runs posted tasks only when idled, so a list still
            // empty after the sleep shows the answer was posted to the UI thread, not applied on
            // OkHttp's. The class name labels the failing page.
            assertEquals(page.getClass().getSimpleName(), 0, products(page).size());
            waitFor(() -> products(page).size() > 0);
        }
        // IndexFragment is checked through the adapter of its index_list_tj grid instead of a
        // tuijianList field.
        IndexFragment home = new IndexFragment();
        Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        RecyclerView grid = home.getView().findViewById(R.id.index_list_tj);
        Thread.sleep(1000);
        assertEquals(0, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void anAnswerForTheSortBeforeTheLastIsDropped() throws Exception {
        for (Fragment page : new Fragment[]{taobaoClassPage(), ListFragment.newInstance(0, "search", "taobao", ""),
                PddListFragment.newInstance(0, "search", "taobao", "")}) {
            host(page);
            waitFor(() -> products(page).size() == 30);
            // Sales then newest in a row: the sales answer arrives after the second click, and a
            // count still at 30 after settle shows only the newest answer was applied.
            page.getView().findViewById(R.id.index_top_two_xiaoliang_linear).performClick();
            page.getView().findViewById(R.id.index_top_two_zuixin_linear).performClick();
            waitFor(() -> products(page).size() == 30);
            settle();
            assertEquals(page.getClass().getSimpleName(), 30, products(page).size());
        }
    }

    @Test
    public void anEmptyFirstPageHidesTheSpinner() throws Exception {
        // cid 99 and a search key that matches nothing give empty first pages.
        Fragment[] pages = {IndexClassFragment.newInstance(99, "index_fenlei_cid", "pdd", "pdd_index_zhuti",
                new int[]{R.drawable.pdd_hot}, 1, new String[]{"热销榜"}), IndexBaseFragment.newInstance(99, "index_fenlei_cid", "pdd", null),
                ListFragment.newInstance(0, "search", "taobao", "没有这种东西"), MianDanFragment.newInstance("index_miandan", "pdd")};
        // MianDanFragment has its own spinner id; the others share progress_bar.
        int[] spinners = {R.id.progress_bar, R.id.progress_bar, R.id.progress_bar, R.id.sq_progress_bar};
        for (int i = 0; i < pages.length; i++) {
            View spinner = host(pages[i]).findViewById(spinners[i]);
            waitFor(() -> spinner.getVisibility() == View.GONE);
        }
    }

    @Test
    public void loadMoreAsksForEachPageOnceAndAgainAfterAFailure() throws Exception {
        Fragment[] pages = {ListFragment.newInstance(0, "search", "taobao", ""),
                IndexBaseFragment.newInstance(0, "index_zonghe", "taobao", null), PddListFragment.newInstance(0, "search", "taobao", "")};
        for (Fragment page : pages) {
            host(page);
            RecyclerView view = page.getView().findViewById(R.id.index_list_tj);
            waitFor(() -> products(page).size() == 30);
            // Two stops near the end while page 2 is under way ask for it once.
            try (ServerSocket silent = silentHost()) {
                // Page 2 stays under way while the socket from silentHost is open, so the second
                // scroll to the end finds it pending and asks nothing.
                scrollToTheEnd(view);
                scrollToTheEnd(view);
                assertEquals(page.getClass().getSimpleName(), 2, pageNum(page));
            }
            // It fails, and the next stop asks for page 2 again.
            waitFor(() -> pageNum(page) == 1);
            setHost(server.host());
            scrollToTheEnd(view);
            // Page 2 adds 16 products to the 30: 46.
            waitFor(() -> products(page).size() == 46);
            // Page 3 is empty: after it no page is asked for.
            scrollToTheEnd(view);
            scrollToTheEnd(view);
            settle();
            assertEquals(3, pageNum(page));
        }
    }

    @Test
    public void aViewMadeAgainKeepsItsListsAndItsTabs() throws Exception {
        IndexBaseFragment tab = IndexBaseFragment.newInstance(4, "index_fenlei_cid", "taobao", null);
        PddListFragment list = PddListFragment.newInstance(0, "search", "taobao", "");
        MianDanFragment free = MianDanFragment.newInstance("index_miandan", "taobao");
        host(tab);
        host(list);
        host(free);
        // All three first loads must be complete before rebuilding: 3 leaves and some products for
        // the tab, 30 for the list, 12 for the free list.
        waitFor(() -> tab.catname_list.size() == 3 && tab.tuijianList.size() > 0 && list.tuijianList.size() == 30
                && free.tuijianList.size() == 12);
        int products = tab.tuijianList.size();
        rebuild(tab);
        rebuild(list);
        rebuild(free);
        settle();
        assertEquals(3, tab.catname_list.size());
        // The counts after rebuild and settle equal those before, so the lists outlive their views
        // and no reload adds to them.
        assertEquals(products, tab.tuijianList.size());
        assertEquals(30, list.tuijianList.size());
        assertEquals(12, free.tuijianList.size());
        for (Fragment page : new Fragment[]{tab, list}) {
            page.getView().findViewById(R.id.index_top_two_xiaoliang_linear).performClick();
            waitFor(() -> products(page).size() > 0);
            rebuild(page);
            // These views are looked up after rebuild, so they are the new view's tabs; sales
            // stays selected there, and clicking newest moves the selection.
            TextView[] tabs = {page.getView().findViewById(R.id.index_top_two_tuijian), page.getView().findViewById(R.id.index_top_two_xiaoliang)};
            assertFalse(tabs[0].isSelected());
            assertTrue(tabs[1].isSelected());
            page.getView().findViewById(R.id.index_top_two_zuixin_linear).performClick();
            assertFalse(tabs[1].isSelected());
            assertTrue(page.getView().findViewById(R.id.index_top_two_zuixin).isSelected());
        }
    }
}
