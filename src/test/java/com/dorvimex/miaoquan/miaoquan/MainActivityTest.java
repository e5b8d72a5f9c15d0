package com.dorvimex.miaoquan.miaoquan;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ServerTestBase {
    @Test
    public void taobaoHomeShowsTabsAndProducts() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.index_tabs);
        assertEquals(15, tabs.getTabCount());
        final RecyclerView list = activity.findViewById(R.id.index_list_tj);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(30, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.product_item_title);
        System.out.println(title.getText());
    }
}
