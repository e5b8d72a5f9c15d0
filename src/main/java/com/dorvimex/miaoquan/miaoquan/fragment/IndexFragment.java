/*
 * Builds a product home screen with a horizontal strip of items and a two-column grid below it.
 * Both lists are filled by URLs from HttpUtil.getUrl. The grid's URL carries pageNum and the sort
 * code orderid, while the strip's asks for page 1 with order 0. Each OkHttp callback parses the
 * body into ProductInfo items off the main thread and hands them to runOnUiThread, which appends
 * them to tuijianList or chaojibao and notifies the adapter. Sort tabs reset pageNum to 1, empty
 * the grid and reload it, and scrolling near the end raises pageNum by one. The loading flag and
 * the request counter keep a stale or duplicate page out of the grid.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvimex.miaoquan.miaoquan.JiuKuaiActivity;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.adapter.ProductAdapter;
import com.dorvimex.miaoquan.miaoquan.adapter.ProductHoriAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class IndexFragment extends Fragment{
    //瀑布流
    public RecyclerView mRecyclerView;
    /**
     * Its spinner is stopped by initPullRefresh's listener when there is nothing to fetch, and
     * otherwise by upRefesh_tuijianlist's callbacks.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton mFloatingActionButton;
    //超级包数据源
    private List<ProductInfo> chaojibao=new ArrayList<>();
    //-------------------超级包相关定义-------------------------------
    private String sign="zc";
    private RecyclerView hori_recyclerView;
    private TextView more_jiukuaijiu;

    //-----------------------------
    private ImageView updownico;
    //商品推荐
    private TextView zonghe_textview,xiaoliang_textvew,zuixin_textview,jiage_textview;
    private LinearLayout zhonghe_linear,xiaoliang_linear,zuixin_linear,jiage_linear;
    public List<ProductInfo> tuijianList = new ArrayList<>();//推荐列表集合
    private SysConfManage mSysConfManage = new SysConfManage();
    /**
     * Sort code sent with each grid request: 1, 2 and 3 are the first three tabs, and 5 and 6 are
     * the two directions of the price tab. It starts at 1, so the first tab is the one marked when
     * the view is built.
     */
    private int orderid=1;
    //请求方法名
    private String tuijian_methodName="index_zonghe";
    private String hori_methodName="index_jiukuaijiu";

    //-------------------------------
    //适配器
    private ProductHoriAdapter productHoriAdapter=new ProductHoriAdapter(sign,chaojibao,orderid,hori_methodName,"taobao");
    /**
     * Built with the same sign, orderid and method name that the grid requests use; each tab tap
     * passes the new code on through setOrderid.
     */
    private ProductAdapter productAdapter=new ProductAdapter(sign,getActivity(),tuijianList,orderid,0,tuijian_methodName,"taobao",null);
    //-------------------------------

    private View view;
    //顶部条目控件
    private List<TextView> menus=new ArrayList<>();
    private int preloadpic_start=0;
    //页数
    private int pageNum=1;
    // Set while a page of the grid is being fetched.
    private boolean loading;
    // Counts the grid's page requests; an answer to any but the latest is dropped.
    private int request;
   //主题
    private String theme="taobao";
    private final String TAG = "IndexFragment";

    public IndexFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialLayout must run next, since every later step uses the views it looks up.
        view=inflater.inflate(R.layout.fragment_index, container, false);
        initialLayout();
        layoutOnClick();
        // Loads start before the adapters are attached, but every result is applied later on the
        // UI thread, after this method has returned.
        initialTJList();
        horiRecyclerViewAddData();
        recyclerViewAddData();
        downLoadMoreListener();
        initPullRefresh();
        return view;
    }

    private void initPullRefresh() {
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新推荐列表
                if (tuijianList.size()==0){
                    // Only an empty grid is fetched again, as page 1; a filled grid just stops the
                    // spinner, so pulling down never replaces shown items.
                    upRefesh_tuijianlist(1);
                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                //刷新超级包
                if (chaojibao.size()==0){
                    requestHttp_chaojibao();
                }

            }
        });
    }

    /*
    *下载更多监听*/
    private void downLoadMoreListener() {
        // Paging relies on the grid's layout manager, so this must run after recyclerViewAddData.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //上滚监听
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&
                        (lastVisibleItem+11)>=productAdapter.getItemCount()&&!loading){
                    // pageNum is incremented before the request, so requestHttp_tuijianlist asks
                    // for the new page. No second page is asked for while one is loading.
                    pageNum++;
                    requestHttp_tuijianlist();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds only because recyclerViewAddData gave this list a
                // GridLayoutManager.
                GridLayoutManager layoutManager=(GridLayoutManager)recyclerView.getLayoutManager();
                // Stored for onScrollStateChanged, which reads the position of the last item in
                // view.
                lastVisibleItem=layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /*
    *水平超级包加载数据源*/
    public void horiRecyclerViewAddData(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        // The strip scrolls sideways, unlike the two-column grid below it.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hori_recyclerView.setLayoutManager(layoutManager);
        hori_recyclerView.setAdapter(productHoriAdapter);
    }



    /*
    *为瀑布流添加数据*/
    public void recyclerViewAddData(){
        //瀑布流
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(productAdapter);

    }


    /*
    *为各个控件赋值*/
    public void initialLayout(){
        hori_recyclerView = (RecyclerView) view.findViewById(R.id.index_list_hori);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.index_list_tj);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.index_swipeRefreshLayout);
        //顶部简单筛选控件
        zonghe_textview=(TextView)view.findViewById(R.id.index_top_two_tuijian);
        xiaoliang_textvew=(TextView)view.findViewById(R.id.index_top_two_xiaoliang);
        zuixin_textview=(TextView)view.findViewById(R.id.index_top_two_zuixin);
        jiage_textview=(TextView)view.findViewById(R.id.index_top_two_jiage);
        zhonghe_linear=(LinearLayout)view.findViewById(R.id.index_top_two_tuijian_linear);
        xiaoliang_linear=(LinearLayout)view.findViewById(R.id.index_top_two_xiaoliang_linear);
        zuixin_linear=(LinearLayout)view.findViewById(R.id.index_top_two_zuixin_linear);
        jiage_linear=(LinearLayout)view.findViewById(R.id.index_top_two_jiage_linear);
        updownico=(ImageView)view.findViewById(R.id.index_top_two_img);
        //快速回到顶部控件
        mFloatingActionButton=(FloatingActionButton)view.findViewById(R.id.index_fab);
        //超级宝控件
        more_jiukuaijiu=(TextView)view.findViewById(R.id.index_jiukuaijiu_more);

        //构建一个容器，新的视图替换旧的
        menus.clear();
        // The order added here fixes the indexes setTextViewColor uses: 0 is the first tab, 1 the
        // second, 2 the third, and 3 the price tab.
        menus.add(zonghe_textview);
        menus.add(xiaoliang_textvew);
        menus.add(zuixin_textview);
        menus.add(jiage_textview);
    }
    /*
    *为各个布局添加点击事件*/
    public void layoutOnClick(){
        //默认颜色：当前排序的标签（起初是综合）
        setTextViewColor(orderid,0);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED,Color.BLUE,Color.GREEN);
        //综合

        zhonghe_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs even when this tab is already selected, where it unmarks and marks the same
                // tab, so the view is unchanged.
                setTextViewColor(1,orderid);
                // Tapping the current tab again does nothing more, so no reload is sent.
                if (orderid!=1){
                    //刷新数据
                    pageNum=1;
                    orderid=1;
                    // The adapter gets the new code before the list is emptied and refilled.
                    productAdapter.setOrderid(orderid);
                    //清空推荐列表,发送请求
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();
                    // This request raises the request counter, so a grid answer still on its way
                    // for the old order is dropped when it arrives.
                    reuqest_tuijianList();
                }
            }
        });
        //销量
        xiaoliang_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewColor(2,orderid);
                if (orderid!=2){
                    //刷新数据
                    pageNum=1;
                    orderid=2;
                    productAdapter.setOrderid(orderid);
                    //清空推荐列表,发送请求
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();
                    reuqest_tuijianList();
                }
            }
        });
        //最新
        zuixin_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewColor(3,orderid);
                if (orderid!=3){
                    //刷新数据
                    pageNum=1;
                    orderid=3;
                    productAdapter.setOrderid(orderid);
                    //清空推荐列表,发送请求
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();
                    reuqest_tuijianList();
                }
            }
        });

        //筛选决定orderid
        jiage_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the price tab toggle between 5 and 6. A tap from any other tab starts at
                // 5. For example, tapping from tab 2 gives 5, the next tap gives 6, and the one
                // after that gives 5 again.
                if (orderid==5||orderid==6){
                       if (orderid==5){
                           setTextViewColor(6,orderid);
                           pageNum=1;
                           orderid=6;
                           productAdapter.setOrderid(orderid);
                       }else if (orderid==6){
                           setTextViewColor(5,orderid);
                           pageNum=1;
                           orderid=5;
                           productAdapter.setOrderid(orderid);
                       }

                }else {
                    setTextViewColor(5,orderid);
                    //刷新数据
                    pageNum=1;
                    orderid=5;
                    productAdapter.setOrderid(orderid);
                }
                //清空推荐列表,发送请求
                tuijianList.clear();
                productAdapter.notifyDataSetChanged();
                reuqest_tuijianList();
            }
        });


        //快速回到顶部的点击事件
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation and leaves pageNum and the list as they are.
                mRecyclerView.scrollToPosition(0);
            }
        });

        //更多超级包点击事件
        more_jiukuaijiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is 0, and the strip's method name and the theme are passed to
                // the next screen.
                JiuKuaiActivity.actionStart(getActivity(),0,hori_methodName,theme);
            }
        });

    }


    /*
    *设置textview的颜色
    *此处传的值是1综合，2销量,3最新,5、6价格*/
    private void setTextViewColor(int new_orderid,int orderid) {
        //老的取消颜色
        switch (orderid){
            // Cases 5 and 6 both use the price tab at index 3 and also put back the neutral arrow
            // icon. Any code with no case here, such as 0, leaves all tabs as they are.
            case 1:
                menus.get(0).setSelected(false);
                break;
            case 2:
                menus.get(1).setSelected(false);
                break;
            case 3:
                menus.get(2).setSelected(false);
                break;
            case 5:
                menus.get(3).setSelected(false);
                updownico.setImageResource(R.mipmap.orderico);
                break;
            case 6:
                menus.get(3).setSelected(false);
                updownico.setImageResource(R.mipmap.orderico);
                break;
        }
        //新的赋值颜色
        switch (new_orderid){
            case 1:
                menus.get(0).setSelected(true);
                break;
            case 2:
                menus.get(1).setSelected(true);
                break;
            case 3:
                menus.get(2).setSelected(true);
                break;
            // Code 5 shows the up arrow and code 6 the down arrow, so the icon tells which way the
            // price tab currently sorts.
            case 5:
                menus.get(3).setSelected(true);
                updownico.setImageResource(R.mipmap.ordericoup);
                break;
            case 6:
                menus.get(3).setSelected(true);
                updownico.setImageResource(R.mipmap.ordericodown);
                break;
        }
    }


    /*
    *检查网络权限后请求推荐列表*/
    @SuppressLint("WrongConstant")
    private void reuqest_tuijianList(){
        // With no activity attached, the request is skipped without any retry.
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 sends a grant to the grid request in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 2);
            } else {
                requestHttp_tuijianlist();
            }
        }
    }

    /*
    *初始化加载推荐列表数据*/
    @SuppressLint("WrongConstant")
    private void initialTJList(){
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 sends a grant to the strip request in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 1);
            } else if (chaojibao.size()==0) {
                // A new view of the same fragment keeps both lists, so only empty ones are loaded.
                requestHttp_chaojibao();
            }
            // This check sits outside the permission branch, so the grid is still tried;
            // reuqest_tuijianList checks the permission again and may ask for it under code 2.
            if (tuijianList.size()==0) {
                reuqest_tuijianList();
            }
        }

    }

    /*
    *下拉刷新，查询*/
    private void upRefesh_tuijianlist(int page) {
        // Uses the page passed in, not pageNum, and leaves loading and request unchanged, so a
        // scroll page load can run at the same time.
        String url = HttpUtil.getUrl(0,SysConfManage.getHostIpOne(), tuijian_methodName,mSysConfManage.getAppId(),
                0, page, null,orderid,theme,null,null);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the fragment has no activity, nothing is posted, so the spinner is left
                // running.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<ProductInfo> tuijianList_new = new ArrayList<ProductInfo>();
                // Reads and parses the whole body on OkHttp's worker thread; only the update of
                // the adapter is posted to the UI thread.
                List<ProductInfo> product_new = HttpUtil.parseJSONWithJSONObject(response.body().string());
                tuijianList_new.addAll(product_new);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refreshed page-1 items go to AddHeaderItem, not to tuijianList. The
                            // spinner stops on success and on failure.
                            productAdapter.AddHeaderItem(tuijianList_new);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });

    }

    /*
   *请求网络 搜索推荐商品信息*/
    private void requestHttp_tuijianlist() {
        // Set before the request is sent, so the scroll listener cannot start a second page while
        // this one is pending.
        loading = true;
        // n is the number of this request; each callback compares it with request and gives up if
        // a newer request has been made since.
        final int n = ++request;
        // pageNum and orderid are read at this point. A scroll load has already raised pageNum,
        // and a tab tap has reset it to 1 and set the new order.
        String url = HttpUtil.getUrl(0,SysConfManage.getHostIpOne(), tuijian_methodName,mSysConfManage.getAppId(),
                0, pageNum, null,orderid,theme,null,null);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the fragment has no activity, loading stays true and no later page load
                // starts until another request resets it.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (n != request) {
                                return;
                            }
                            // The failed page is asked for again at the next stop near the end.
                            loading = false;
                            // pageNum never drops below 1. For example, if page 3 fails, pageNum
                            // goes back to 2, and the next stop near the end raises it to 3 and
                            // asks again.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsed before the staleness check, so a dropped answer is still read and parsed
                // but never shown.
                final List<ProductInfo> product = HttpUtil.parseJSONWithJSONObject(response.body().string());
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An answer for an order that a sort tab has replaced since is dropped.
                            if (n != request) {
                                return;
                            }
                            loading = false;
                            //添加到成员变量列表
                            tuijianList.addAll(product);
                            // The adapter was built with tuijianList, and each update appends to
                            // that list and then notifies the adapter.
                            productAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    /*
  *请求网络 搜索超级包信息*/
    private void requestHttp_chaojibao() {
        // Always asks for page 1 with order 0, so the strip does not follow the sort tabs.
        String url = HttpUtil.getUrl(0,SysConfManage.getHostIpOne(), hori_methodName,mSysConfManage.getAppId(),
                0, 1, null,0,theme,null,null);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            // A failure leaves the strip empty and shows nothing; a pull-down refresh asks again
            // while the list is still empty.
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                final List<ProductInfo> list = HttpUtil.parseJSONWithJSONObject(body);
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends without clearing, so callers only start this request when
                            // chaojibao is empty.
                            chaojibao.addAll(list);
                            productHoriAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    /*
   *权限申请返回结果*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The codes match the callers: 1 from initialTJList loads the strip, and 2 from
        // reuqest_tuijianList loads the grid. Any other code is ignored.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is cancelled, counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取超级宝地址列表及加载
                    requestHttp_chaojibao();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestHttp_tuijianlist();
                }
                break;
        }
    }
}
