package com.dorvimex.miaoquan.miaoquan.kongjian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Calls onFix once the scroll passes the head's height and onReset when it comes back above it.
 * While fix is set, it leaves the drag to the list inside it.
 */
public class MyScrollView extends ScrollView {
    public boolean fix;
    private boolean headPassed;
    private OnFixHeadListener fixHeadListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixHeadListener(OnFixHeadListener fixHeadListener) {
        this.fixHeadListener = fixHeadListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fixHeadListener != null && (t >= fixHeadListener.getHeadHieght()) != headPassed) {
            headPassed = !headPassed;
            if (headPassed) {
                fixHeadListener.onFix();
            } else {
                fixHeadListener.onReset();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !fix && super.onInterceptTouchEvent(ev);
    }

    public interface OnFixHeadListener {
        void onFix();

        void onReset();

        int getHeadHieght();
    }
}
