package com.dorvimex.miaoquan.miaoquan;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexClassFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.PddListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTest extends ServerTestBase {
    private static final String DEAD_HOST = "http://127.0.0.1:1";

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

    private static void assertIcon(ImageView view, int icon) {
        assertEquals(ContextCompat.getDrawable(view.getContext(), icon).getConstantState(),
                view.getDrawable().getConstantState());
    }

    @Test
    public void sortTabReloadsTheListInItsOrder() throws Exception {
        ListFragment list = searchAll();
        list.getView().findViewById(R.id.index_top_two_xiaoliang_linear).performClick();
        assertEquals(0, list.tuijianList.size());
        waitFor(() -> list.tuijianList.size() == 30);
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
        assertEquals(5, page.orderid);
        assertIcon(page.updownico, R.mipmap.ordericoup);
        waitFor(() -> page.tuijianList.size() == 30);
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
        list.mRecyclerView.smoothScrollToPosition(29);
        waitFor(() -> list.tuijianList.size() == 46);
        assertEquals(2, list.pageNum);
        assertEquals(46, list.productAdapter.getItemCount());
    }

    @Test
    public void loadMoreWaitsUntilElevenItemsFromTheEnd() throws Exception {
        ListFragment list = searchAll();
        list.mRecyclerView.smoothScrollToPosition(14);
        settle();
        assertEquals(1, list.pageNum);
        list.mRecyclerView.smoothScrollToPosition(19);
        waitFor(() -> list.pageNum == 2);
    }

    @Test
    public void pullingAnEmptyListFetchesTheFirstPage() throws Exception {
        setHost(DEAD_HOST);
        PddZhuTiActivity activity = start(PddZhuTiActivity.class, new Intent()
                .putExtra("methodname", "pdd_index_zhuti").putExtra("theme", "pdd").putExtra("index", 2));
        PddListFragment list = fragment(activity, R.id.pdd_zhuti_fragment);
        waitForToast("加载数据失败");
        setHost(server.host());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(list.mSwipeRefreshLayout);
        list.mSwipeRefreshLayout.setRefreshing(true);
        refresh.onRefresh();
        waitFor(() -> list.productAdapter.getItemCount() > 0 && !list.mSwipeRefreshLayout.isRefreshing());
        for (ProductInfo product : list.tuijianList) assertTrue(product.getQuan_price() > 0);

        // With products shown a pull only stops the spinner.
        int shown = list.productAdapter.getItemCount();
        list.mSwipeRefreshLayout.setRefreshing(true);
        refresh.onRefresh();
        assertFalse(list.mSwipeRefreshLayout.isRefreshing());
        settle();
        assertEquals(shown, list.productAdapter.getItemCount());
    }

    @Test
    public void errorViewRetriesAfterAFailure() throws Exception {
        setHost(DEAD_HOST);
        IndexClassFragment page = taobaoClassPage();
        host(page);
        waitFor(() -> page.error_linearlayout.getVisibility() == View.VISIBLE);
        setHost(server.host());
        page.error_linearlayout.performClick();
        assertEquals(View.GONE, page.error_linearlayout.getVisibility());
        waitFor(() -> page.productAdapter.getItemCount() == 30);
    }

    @Test
    public void themeItemOpensItsList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        IndexClassFragment first = HomeTest.page(activity, IndexClassFragment.class);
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
        page.mScrollView.scrollTo(0, page.mScrollView.getChildAt(0).getHeight());
        assertTrue(page.mScrollView.fix);
        assertFalse(page.mRecyclerView.fix);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(page.mScrollView.onInterceptTouchEvent(down));
        page.mScrollView.scrollTo(0, 0);
        assertFalse(page.mScrollView.fix);
        assertTrue(page.mRecyclerView.fix);
        assertFalse(page.mRecyclerView.onTouchEvent(down));
    }
}
