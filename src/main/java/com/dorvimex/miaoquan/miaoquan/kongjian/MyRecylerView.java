package com.dorvimex.miaoquan.miaoquan.kongjian;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * While fix is set, the list leaves the drag to the MyScrollView around it.
 */
public class MyRecylerView extends RecyclerView {
    public boolean fix;

    public MyRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !fix && super.onTouchEvent(e);
    }
}
