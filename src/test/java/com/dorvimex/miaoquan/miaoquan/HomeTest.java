/*
 * Starts the home screens of MainActivity and PddActivity under Robolectric and checks what they
 * show once the server's answers arrive: tab counts, first pages of products, theme grids, stored
 * category leaves, the marked bottom item and the screens the bottom items open. page picks a
 * fragment by type from the activity's FragmentManager, and assertMarked compares icons by
 * constant state.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;

import com.dorvimex.miaoquan.miaoquan.dao.CatNameDao;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexBaseFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.IndexClassFragment;
import com.dorvimex.miaoquan.miaoquan.fragment.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTestBase {
    /**
     * Drawables loaded from the same resource share one constant state, while each getDrawable
     * returns a new object, so the states are what can be compared.
     */
    static void assertMarked(BaseActivity activity, int itemId, int markedIcon) {
        assertEquals(ContextCompat.getDrawable(activity, markedIcon).getConstantState(),
                activity.bottomNavigationView.getMenu().findItem(itemId).getIcon().getConstantState());
    }

    /**
     * Returns the first fragment of the type in getFragments order and fails with "no" and the
     * type name when none is attached.
     */
    static <T extends Fragment> T page(BaseActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void taobaoHomeShowsItsTabsThemesAndProducts() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // IndexFragmentStateAdapter with taoBao set gives 15 pages; PddActivity's gets 14.
        assertEquals(15, ((TabLayout) activity.findViewById(R.id.index_tabs)).getTabCount());
        IndexClassFragment first = page(activity, IndexClassFragment.class);
        // The first page holds 30 products, so reaching 30 means the answer has been applied.
        waitFor(() -> first.tuijianList.size() == 30);
        assertEquals("大容量抽纸 工厂直发", first.tuijianList.get(0).getTitle());
        // The row's title view shows different text from getTitle, so these two assertions read
        // different values of the same first product.
        assertEquals("抽纸大容量", text(item(first.mRecyclerView, 0), R.id.product_item_title));
        // Products show in two columns, and the taobao theme grid above them holds 3 entries.
        assertEquals(2, ((GridLayoutManager) first.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(3, first.getView().<android.support.v7.widget.RecyclerView>findViewById(R.id.zhuti_base_recylerview)
                .getAdapter().getItemCount());
        assertMarked(activity, R.id.item_bottom_1, R.mipmap.bottom1_1);
    }

    @Test
    public void categoryTabShowsAndStoresItsLeavesAndListsItsProducts() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        IndexBaseFragment tab = page(activity, IndexBaseFragment.class);
        // Waiting for both the 3 leaves and the products means both of the tab's requests were
        // answered; the leaves are then also stored under cid 4.
        waitFor(() -> tab.catname_list.size() == 3 && tab.tuijianList.size() > 0);
        assertEquals(3, new CatNameDao().getByCid(4).size());
        for (ProductInfo product : tab.tuijianList) assertEquals(4, product.getCid());
    }

    @Test
    public void leafOpensItsProducts() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        IndexBaseFragment tab = page(activity, IndexBaseFragment.class);
        item(tab.catname_recyclerview, 0).performClick();
        // The click only records the intent; start then launches ListActivity with it so its list
        // can be checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("纸品", intent.getStringExtra("key"));
        ListActivity list = start(ListActivity.class, intent);
        ListFragment leaf = fragment(list, R.id.list_fragment);
        waitFor(() -> leaf.tuijianList.size() > 0);
        for (ProductInfo product : leaf.tuijianList) assertEquals("纸品", product.getCid_name());
    }

    @Test
    public void pinduoduoHomeShowsItsTabsAndCategories() throws Exception {
        PddActivity activity = Robolectric.setupActivity(PddActivity.class);
        assertEquals(14, ((TabLayout) activity.findViewById(R.id.index_tabs)).getTabCount());
        IndexClassFragment first = page(activity, IndexClassFragment.class);
        ListFragment second = page(activity, ListFragment.class);
        // On PddActivity the first tab lists cid 1 and the second cid 2.
        waitFor(() -> first.tuijianList.size() > 0 && second.tuijianList.size() > 0);
        for (ProductInfo product : first.tuijianList) assertEquals(1, product.getCid());
        for (ProductInfo product : second.tuijianList) assertEquals(2, product.getCid());
        // The price view's text includes its label, not only the number.
        assertEquals("拼多多价5.5", text(item(first.mRecyclerView, 0), R.id.list_product_jiage));
        assertEquals(5, first.getView().<android.support.v7.widget.RecyclerView>findViewById(R.id.zhuti_base_recylerview)
                .getAdapter().getItemCount());
        assertMarked(activity, R.id.item_bottom_2, R.mipmap.bottom3_1);
    }

    @Test
    public void bottomItemsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] items = {R.id.item_bottom_2, R.id.item_bottom_3, R.id.item_bottom_5, R.id.item_bottom_6, R.id.item_bottom_1};
        Class<?>[] screens = {PddActivity.class, SearchActivity.class, MianDanActivity.class, ShareActivity.class, MainActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.bottomNavigationView.setSelectedItemId(items[i]);
            // getNextStartedActivity takes one intent per call, so each selection must start
            // exactly its paired screen or the later checks read the wrong intent.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
