package com.dorvimex.miaoquan.miaoquan.headerscrollview;

import android.view.View;

public class HeaderScrollHelper {
    /**
     * A page under a scrolling header: it names the view that scrolls its content.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
