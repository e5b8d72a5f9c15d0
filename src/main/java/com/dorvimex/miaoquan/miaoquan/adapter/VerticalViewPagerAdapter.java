/*
 * Supplies one product-detail fragment per item in a vertical pager. Each fragment is built from
 * its item's fields plus the sign, method name, category, page count, sort order, theme and key
 * set by setProductList. Adds and removes from instantiateItem and destroyItem go into one lazily
 * opened transaction, which finishUpdate commits at once and clears, so each pager update cycle
 * has to end in finishUpdate. setPrimaryItem moves the menu and user-visible hints to the fragment
 * currently shown.
 */
package com.dorvimex.miaoquan.miaoquan.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.fragment.ProductinfoFragment;

import java.util.List;

public class VerticalViewPagerAdapter extends PagerAdapter {
    private final String TAG="VerticalViewPagerAdapte";
    private FragmentManager fragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Null until setProductList is called, and getCount reads it directly, so the list must be set
     * before the pager asks for its count.
     */
    private List<ProductInfo> productList;
    private int cid=1;//当前产品分类
    private int pages= 1;//产品总页数
    private int orderid = 1; //排序方式
    private String key ;
    private String downLoadMethodName ;
    private String sign = "zc";
    private String theme;
    public VerticalViewPagerAdapter(FragmentManager fm) {
        super();
        fragmentManager = fm;
    }
    /**
     * sign and theme are passed on to every fragment.
     */
    public void setProductList(String sign, List<ProductInfo> productList , int cid , int pages , int orderid,String methodName,String theme,String key){
          this.productList = productList;
          this.cid = cid;
          this.pages = pages;
          this.orderid = orderid;
          this.downLoadMethodName = methodName;
          this.key = key ;
          this.theme = theme;
          this.sign =sign;
    }

    @Override
    public int getCount() {
        return productList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = null;

        if (this.productList != null && this.productList.size() > 0) {
            fragment = ProductinfoFragment.newInstance(sign,this.productList.get(position).getZhuanliantime(),this.productList.get(position).getPidurl(),this.productList.get(position).getId(),this.productList.get(position).getGoodsid(),downLoadMethodName,cid,pages,orderid,theme, key,this.productList.get(position).getQuan_id());
        }
        mCurTransaction.add(container.getId(), fragment,
                makeFragmentName(container.getId(), position));
       // New fragments start hidden from the user; setPrimaryItem turns the hint on only for the
       // page in front.
       fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Detaching and then removing in the same transaction takes the fragment out of the
        // manager rather than keeping it for later reattachment.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }


    /**
     * The tag joins the container id and position, so id 5 and position 2 give a tag ending in
     * 、5、position/2.
     */
    private String makeFragmentName(int viewId, int index) {
        return "makeFragmentName方法：viewid、"+viewId+"、position/" + index;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs synchronously and allows state loss, so it still commits after the activity has
            // saved its state; clearing the field lets the next cycle open a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
