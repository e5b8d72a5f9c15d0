/*
 * Shows one product list in a two-column grid under a row of sort tabs, fetched page by page from
 * the server using the cid, methodName, theme and key given to newInstance. When theme is
 * "taobao", a five-column grid of leaf categories is shown as well. onCreate restores those values
 * and builds the adapters around tuijianList and catname_list, and onCreateView binds the views,
 * marks the current sort tab and starts loading. Sort tab clicks and scroll stops near the end of
 * the list go through requestHttp_tuijianlist, which numbers each request so that a late answer to
 * an older sort is dropped, and posts its results to the UI thread. Category names come from the
 * CatNameDao cache unless its first row for the cid is missing or past the age limit; in that case
 * they are fetched from the server and the cache is synced.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvimex.miaoquan.miaoquan.MyApplication;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.adapter.CatNameAdapter;
import com.dorvimex.miaoquan.miaoquan.adapter.ProductAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.CatName;
import com.dorvimex.miaoquan.miaoquan.dao.CatNameDao;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.headerscrollview.HeaderScrollHelper;
import com.dorvimex.miaoquan.miaoquan.kongjian.MyRecylerView;
import com.dorvimex.miaoquan.miaoquan.kongjian.MyScrollView;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.CommonUtils;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;
import com.dorvimex.miaoquan.miaoquan.util.JavaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class IndexBaseFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

    private String methodName;//根据传来不同的参数，使用不同的url方法名

    private View view;
    private FloatingActionButton mFloatingActionButton;//置顶悬浮按钮
    public MyRecylerView mRecyclerView;
    public MyScrollView mScrollView;
    public RecyclerView catname_recyclerview;
    //排序的集合
    public TextView zonghe_textview, xiaoliang_textvew, zuixin_textview, jiage_textview;
    private ProgressBar mProgressBar;
    private LinearLayout zhonghe_linear, xiaoliang_linear, zuixin_linear, jiage_linear;
    public ImageView updownico;
    public CatNameAdapter mCatNameAdapter;

    public ProductAdapter productAdapter;

    /**
     * Holds the same key that newInstance uses for the cid, so onCreate and onSaveInstanceState
     * read and write the cid through this field.
     */
    private String ARG_PARAM2 = "cidnum";

    /**
     * The same list object is passed to ProductAdapter in onCreate, and it is only cleared and
     * appended in place, so a notifyDataSetChanged call on productAdapter is enough to show a
     * change.
     */
    public List<ProductInfo> tuijianList = new ArrayList<>();
    /**
     * Handed to CatNameAdapter in onCreate and, like tuijianList, changed only in place; it is
     * filled from the cache or the server only when theme is "taobao".
     */
    public List<CatName> catname_list = new ArrayList<>();

    public CatNameDao mCatNameDao;
    public SysConfManage mSysConfManage = new SysConfManage();


    /**
     * Set to 1, 2 or 3 by the first three tabs and to 5 or 6 by the jiage tab; it goes into each
     * product request URL and to productAdapter through setOrderid.
     */
    public int orderid = 1;//排序id
    public int cid = 0;//分类id
    /**
     * Reset to 1 on every sort change, raised by the scroll listener before each next-page
     * request, and lowered again after a failed later page.
     */
    public int pageNum = 1;//页码
    /**
     * Set while a page is being fetched, and left set once a later page comes back empty: no
     * further page is asked for until the sort changes.
     */
    private boolean loading;
    // Counts the product requests; an answer to any but the latest is dropped.
    private int request;
    /**
     * Filled by initialLayout in a fixed order; setTextViewColor addresses the tabs by their index
     * in this list.
     */
    public List<TextView> menus = new ArrayList<>();//关于tab的集合

    public final String TAG = "IndexFragment";

    /**
     * Only the exact value "taobao" turns on the category grid, through isTaoBao.
     */
    private String theme;
    private String key;
    /**
     * Passed as the first ProductAdapter constructor argument in both onCreate branches.
     */
    private String sign = "zc";

    //滑动监听
    MyScrollView.OnFixHeadListener scroller_lister = new MyScrollView.OnFixHeadListener() {
        @Override
        public void onFix() {
            // Whenever MyScrollView reports its header fixed, the flags swap so that only one of
            // the two views has fix set; onReset swaps them back.
            mScrollView.fix = true;
            mRecyclerView.fix = false;
        }

        @Override
        public void onReset() {
            mScrollView.fix = false;
            mRecyclerView.fix = true;
        }

        @Override
        public int getHeadHieght() {
            // The header height is 250 dp, converted to pixels with getActivity() each time the
            // scroll view asks for it.
            return CommonUtils.dp2px(getActivity(), 250.0F);
        }
    };// end


    /**
     * @param cid        分类ID
     * @param methodName 根据传来不同的参数，使用不同的url方法名
     * @return 一个Fragment对象
     */
    public static IndexBaseFragment newInstance(int cid, String methodName, String theme, String key) {

        // These bundle keys must match the ones onCreate and onSaveInstanceState use; "cidnum" is
        // the value of ARG_PARAM2.
        IndexBaseFragment mIndexFragment = new IndexBaseFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("cidnum", cid);
        mBundle.putString("methodname", methodName);
        mBundle.putString("theme", theme);
        mBundle.putString("key", key);
        mIndexFragment.setArguments(mBundle);
        return mIndexFragment;
    }

    /**
     * Android recreates fragments through this constructor, so all setup data has to travel in the
     * arguments or the saved state bundle.
     */
    public IndexBaseFragment() {
        // Required empty public constructor
    }


    

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments; with neither present, productAdapter
        // and mCatNameAdapter stay null.
        if (savedInstanceState != null) {

            methodName = savedInstanceState.getString("methodname");
            cid = savedInstanceState.getInt(ARG_PARAM2);
            theme = savedInstanceState.getString("theme");
            key = savedInstanceState.getString("key");

            // orderid is still 1 here because it is not saved, so a recreated fragment always
            // starts from the first sort tab.
            productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, orderid, cid, methodName, theme, key);

            if (isTaoBao(theme)) {
                // The category adapter exists only for the "taobao" theme; every later use of
                // mCatNameAdapter is guarded by the same isTaoBao check.
                mCatNameAdapter = new CatNameAdapter(catname_list, cid);
            }

        } else if (getArguments() != null) {
            cid = getArguments().getInt(ARG_PARAM2);
            methodName = getArguments().getString("methodname");
            theme = getArguments().getString("theme");
            key = getArguments().getString("key");

            productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, orderid, cid, methodName, theme, key);

            if (isTaoBao(theme)) {
                mCatNameAdapter = new CatNameAdapter(catname_list, cid);
            }
        }

        // The DAO is created on both paths and is needed by initialTJList and by the category
        // cache sync.
        mCatNameDao = new CatNameDao();
    }

    /**
     * 判断当前显示的是否是淘宝数据
     */
    private boolean isTaoBao(String theme) {
        // A null or empty theme returns false; otherwise the string comparison alone decides.
        if (theme != null && theme.length() > 0 && theme.equals("taobao")) {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these four values survive recreation, while orderid, pageNum and both lists start
        // fresh.
        outState.putInt(ARG_PARAM2, cid);
        outState.putString("theme", theme);
        outState.putString("methodname", methodName);
        outState.putString("key", key);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_index_base, container, false);

        // initialLayout has to run first, because every later step reads views it binds; an
        // exception in any step skips all the steps after it.
        try {
            initialLayout();//布局初始化
            showProgressBar();//加载数据条
            layoutOnClick();//各种点击监听事件
            initialTJList();//初始化推荐数据
            catname_recyclerview_addData();//分类数据
            recyclerViewAddData();//推荐图片数据
            downLoadMoreListener();//图片往上滑动

        } catch (Exception e) {
            // The view is still returned after an error, possibly only partly set up.
            sendErrorLog(e.getMessage());
        }

        return view;
    }

    @Override
    public View getScrollableView() {
        // HeaderScrollHelper gets the product list as the inner view that scrolls under the
        // header.
        return mRecyclerView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * 更新淘宝叶子分类数据
     */
    public void update_nativeCatName(List<CatName> leafCatName) {

        // A null or empty list changes nothing, not even the deletion pass below.
        if (leafCatName != null && leafCatName.size() > 0) {
            for (int i = 0; i < leafCatName.size(); i++) {

                // A cached row is matched on both cid and display name; a match has its order,
                // image and time refreshed, and anything else is inserted as a new row.
                CatName catName = mCatNameDao.getFirstByCidAndShowName(leafCatName.get(i).getCid(), leafCatName.get(i).getShow_catleafname());

                //已经存在本地的catname,更新数据
                if (catName != null) {
                    catName.setOrders(leafCatName.get(i).getOrders());
                    catName.setImg_url(leafCatName.get(i).getImg_url());
                    catName.setUpdate_time(new Date());
                    catName.save();
                } else {
                    //不存在本地的catname，保存新的catname数据
                    CatName newCatName = new CatName();
                    newCatName.setCid(leafCatName.get(i).getCid());
                    newCatName.setShow_catleafname(leafCatName.get(i).getShow_catleafname());
                    newCatName.setImg_url(leafCatName.get(i).getImg_url());
                    newCatName.setOrders(leafCatName.get(i).getOrders());
                    newCatName.setUpdate_time(new Date());// 保存本地缓存数据，更新叶子分类
                    newCatName.save();

                }

            }

            //淘宝分类数据有变，需要删除本地的数据
            List<CatName> dbCatNameList = mCatNameDao.getByCid(leafCatName.get(0).getCid());

            // Rows of the first entry's cid that are no longer in the incoming list are deleted.
            // For example, if the cache holds A, B and C and A and D arrive, A is updated, D is
            // added, and B and C are deleted.
            if (dbCatNameList != null && dbCatNameList.size() > 0) {
                for (int i = 0; i < dbCatNameList.size(); i++) {
                    CatName dbCatName = dbCatNameList.get(i);
                    boolean isFind = false;
                    for (int j = 0; j < leafCatName.size(); j++) {
                        CatName newCatName = leafCatName.get(j);
                        if (dbCatName.getCid() == newCatName.getCid() && dbCatName.getShow_catleafname().equals(newCatName.getShow_catleafname())) {
                            isFind = true;
                            break;

                        }
                    }
                    if (!isFind) {
                        dbCatName.delete();
                    }
                }

            }


        }

    }


    /**
     * 判断本地是否存在淘宝分类数据
     */
    public boolean native_leafcatname(int cid) {
        // Only the first cached row for the cid is checked, so its update time stands for the
        // whole category set.
        CatName mCatName = mCatNameDao.getFirstByCid(cid);

        long timeSpace = 1000;
        // A missing row or a row with no update time counts as no cache, which sends initialTJList
        // to the network.
        if (mCatName != null && mCatName.getUpdate_time() != null) {
            timeSpace = JavaUtil.shijiancha(mCatName.getUpdate_time(), new Date());
        } else {
            return false;
        }

        // The limit is 1000*60*60*24*2 = 172,800,000 and fits in an int; a difference from
        // shijiancha above that makes the cache count as stale.
        if (timeSpace > 1000 * 60 * 60 * 24 * 2) {//超过两天获取不同的最新数据
            return false;
        } else {
            return true;
        }


    }


    /**
     * 向下滑动加载数据
     */
    public void downLoadMoreListener() {
        try {
            // setOnScrollListener replaces any listener set earlier rather than adding another
            // one.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                int lastVisibleItem;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page once scrolling stops within 11 items of the end. With 40
                    // items loaded, a last visible position of 29 gives 29 + 11 = 40, which
                    // triggers page pageNum + 1, unless a page is still loading or the last one
                    // came back empty. This path calls requestHttp_tuijianlist directly, without
                    // the permission check in reuqest_tuijianList.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 11 >= productAdapter.getItemCount() && !loading) {

                        pageNum++;
                        requestHttp_tuijianlist();

                    }


                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    // The cast relies on the GridLayoutManager that recyclerViewAddData set, which
                    // is why onCreateView calls this method after it.
                    lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                }
            });
        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }

    }

    public void recyclerViewAddData() {

        //商品分类的展示
        GridLayoutManager manager = new GridLayoutManager(MyApplication.getContext(), 2);
        // Two products are shown per row.
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(productAdapter);
    }

    public void catname_recyclerview_addData() {

        if (isTaoBao(theme)) {
            // Five category cells per row; the view was already hidden in initialLayout for other
            // themes.
            GridLayoutManager menuManager = new GridLayoutManager(MyApplication.getContext(), 5);
            catname_recyclerview.setLayoutManager(menuManager);
            catname_recyclerview.setAdapter(mCatNameAdapter);
        }

    }

    /**
     * 开启进度条
     */
    private void showProgressBar() {
        // Shown once per view creation in onCreateView; it is hidden by the first response, by an
        // empty first page or by a failure.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 消失进度条
     */
    private void disProgress() {
        mProgressBar.setVisibility(View.GONE);
    }


    public void initialLayout() {
        // Binds every view the other setup steps use, so it has to run before layoutOnClick, the
        // adapter setup and the scroll listener.
        mRecyclerView = (MyRecylerView) view.findViewById(R.id.index_list_tj);

        catname_recyclerview = (RecyclerView) view.findViewById(R.id.leaf_catname_recyler);
        // Non-"taobao" themes hide the category grid entirely.
        if (!isTaoBao(theme)) {
            catname_recyclerview.setVisibility(View.GONE);
        }

        mScrollView = (MyScrollView) view.findViewById(R.id.base_list_hover);
        mScrollView.setFixHeadListener(scroller_lister);


        // The list's height is fixed at the screen height reported by CommonUtils.getScreenHeight,
        // in place of the layout's own height.
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.getScreenHeight(getActivity())));


        zonghe_textview = (TextView) view.findViewById(R.id.index_top_two_tuijian);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        xiaoliang_textvew = (TextView) view.findViewById(R.id.index_top_two_xiaoliang);
        zuixin_textview = (TextView) view.findViewById(R.id.index_top_two_zuixin);
        jiage_textview = (TextView) view.findViewById(R.id.index_top_two_jiage);

        zhonghe_linear = (LinearLayout) view.findViewById(R.id.index_top_two_tuijian_linear);
        xiaoliang_linear = (LinearLayout) view.findViewById(R.id.index_top_two_xiaoliang_linear);
        zuixin_linear = (LinearLayout) view.findViewById(R.id.index_top_two_zuixin_linear);
        jiage_linear = (LinearLayout) view.findViewById(R.id.index_top_two_jiage_linear);

        updownico = (ImageView) view.findViewById(R.id.index_top_two_img);//价格排序箭头
        // The floating button is wired in layoutOnClick to jump the list back to the top.
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fenlei_fab);

        // The add order fixes the menus indices used by setTextViewColor: 0 zonghe_textview, 1
        // xiaoliang_textvew, 2 zuixin_textview, 3 jiage_textview. A new view replaces the old tabs.
        menus.clear();
        menus.add(zonghe_textview);
        menus.add(xiaoliang_textvew);
        menus.add(zuixin_textview);
        menus.add(jiage_textview);

    }

    public void layoutOnClick() {
        // Marks the current order's tab: 综合 (1) at first, the chosen one on a new view.
        setTextViewColor(orderid, 0);

        zhonghe_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already current only reselects it; the data is reloaded
                // only when the order actually changes.
                setTextViewColor(1, orderid);

                if (orderid != 1) {
                    pageNum = 1;
                    orderid = 1;
                    // Each sort change follows the same steps: reset to page 1, tell the adapter
                    // the new order, empty the shared list, refresh the grid and request again.
                    productAdapter.setOrderid(orderid);
                    tuijianList.clear();

                    productAdapter.notifyDataSetChanged();
                    reuqest_tuijianList();
                }

            }
        });
        xiaoliang_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewColor(2, orderid);
                if (orderid != 2) {
                    pageNum = 1;
                    orderid = 2;
                    productAdapter.setOrderid(orderid);
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();

                    reuqest_tuijianList();
                }

            }
        });
        zuixin_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewColor(3, orderid);
                if (orderid != 3) {
                    pageNum = 1;
                    orderid = 3;
                    productAdapter.setOrderid(orderid);
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();
                    reuqest_tuijianList();
                }

            }
        });
        jiage_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jiage tab always reloads, even when clicked again: from 5 it goes to 6, from
                // 6 back to 5, and from any other order it starts at 5.
                if (orderid == 5 || orderid == 6) {
                    if (orderid == 5) {
                        setTextViewColor(6, orderid);
                        pageNum = 1;
                        orderid = 6;
                    } else if (orderid == 6) {
                        setTextViewColor(5, orderid);
                        pageNum = 1;
                        orderid = 5;
                    }
                } else {

                    setTextViewColor(5, orderid);
                    pageNum = 1;
                    orderid = 5;
                }
                // These steps run for every jiage click, including a click that only toggles
                // between 5 and 6.
                productAdapter.setOrderid(orderid);
                tuijianList.clear();
                productAdapter.notifyDataSetChanged();
                reuqest_tuijianList();
            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item without smooth scrolling.
                mRecyclerView.scrollToPosition(0);
            }
        });

    }//end


    /**
     * 根据点击的排序，为字体的颜色进行设置
     */
    public void setTextViewColor(int position, int oldOrderid) {
        //设置原先状态字体的颜色等
        switch (oldOrderid) {
            // The first switch clears the old tab, and for 5 or 6 it also resets the arrow icon;
            // any other value is ignored.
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
        //设置点击字体的颜色深点
        switch (position) {
            // The second switch marks the new tab. For example, going from 5 to 6 clears index 3
            // and sets orderico, then selects index 3 again and sets ordericodown.
            case 1:
                menus.get(0).setSelected(true);
                break;
            case 2:
                menus.get(1).setSelected(true);
                break;
            case 3:
                menus.get(2).setSelected(true);
                break;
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

    /**
     * 加载推荐商品的链接请求
     */
    public void reuqest_tuijianList() {
        try {
            //获取运行时权限
            if (getActivity() != null) {
                // Request code 2 is what onRequestPermissionsResult checks before it starts the
                // load.
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 2);
                else {
                    requestHttp_tuijianlist();
                }
            }
        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }
    }


    /**
     * 最外层try-catch里调用 把错误日志发送到服务器
     */
    public void sendErrorLog(String msg) {
        // Called from the catch blocks in this class with the exception message, which can be
        // null.
        HttpUtil.sendError(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }


    /**
     * 初始化热卖数据分类
     */
    public void initialTJList() {


        //查询数据库，判断是否淘宝分类数据，不存在查询网络
        if (isTaoBao(theme)) {

            // A fresh cache fills the category grid straight from the database without a network
            // call.
            if (native_leafcatname(cid)) {
                List<CatName> catNameList = mCatNameDao.getByCid(cid);
                if (catNameList != null && catNameList.size() > 0) {
                    catname_list.clear();
                    catname_list.addAll(catNameList);
                    mCatNameAdapter.notifyDataSetChanged();

                }
            } else {
                // A stale or missing cache fetches from the server; request_catname fills the grid
                // and syncs the cache.
                request_catname();

            }

        }

        // The fragment keeps its products when its view is made again, so only an empty list is
        // loaded.
        if (tuijianList.size() == 0) {
            // reuqest_tuijianList shows the progress bar's result only through the response
            // handlers, which hide it.
            reuqest_tuijianList();
        } else {
            disProgress();
        }


    }


    private void request_catname() {
        try {

            // Uses the fixed method name "allleafcatname", with page and order both 0, for the
            // current cid.
            String address = HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), "allleafcatname", mSysConfManage.getAppId(), cid, 0, null, 0, null, null, null);

            HttpUtil.sendOkHttpRequest(address, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // OkHttp callbacks run on a background thread, so the list change and the
                    // adapter notification are posted with runOnUiThread. If the fragment is
                    // detached, getActivity() is null and only the cache is updated.
                    final List<CatName> apiCatNameList = HttpUtil.parseJSONWithCatName(response.body().string());

                    if (apiCatNameList != null && apiCatNameList.size() > 0) {

                        //只有当catname_list为空时，添加淘宝叶子分类数据
                        if (catname_list.size() <= 0) {

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        catname_list.addAll(apiCatNameList);
                                        mCatNameAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // The cache sync runs on the OkHttp thread and also happens while
                            // detached, but only when catname_list was empty at the time of the
                            // check.
                            update_nativeCatName(apiCatNameList);
                        }

                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });

        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }
    }


    /**
     * 启动线程访问网络，解析json数据 因为要加入ProductAdapter使用
     */
    private void requestHttp_tuijianlist() {
        try {

            // loading is set before the send, so the scroll listener cannot start another page
            // until a response clears it.
            loading = true;
            // Each send takes the next number. For example, if page 3 is request 3 and a tab click
            // sends request 4 before page 3 returns, page 3's products are dropped.
            final int n = ++request;
            // pageNum and orderid are read when the request is sent, so the URL reflects the state
            // at that moment.
            String address = HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, pageNum, null, orderid, theme, key, null);
            HttpUtil.sendOkHttpRequest(address, new okhttp3.Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Each non-empty page is appended to tuijianList on the UI thread, unless a
                    // sort tab asked for another list since. The progress bar is hidden when a
                    // page, an empty first page or a failure arrives.
                    final List<ProductInfo> productInfoList = HttpUtil.parseJSONWithJSONObject(response.body().string());

                    if (productInfoList != null && productInfoList.size() > 0) {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Only the latest request may clear loading or append to the
                                    // list; an older answer leaves both untouched.
                                    if (n != request) {
                                        return;
                                    }
                                    loading = false;
                                    tuijianList.addAll(productInfoList);
                                    disProgress();
                                    productAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        // An empty first page shows a toast; an empty later page ends loading
                        // silently, leaving loading set.
                        if (pageNum == 1) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = false;
                                        disProgress();
                                        Toast.makeText(MyApplication.getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (n != request) {
                                    return;
                                }
                                // The failed page is asked for again at the next stop near the end.
                                loading = false;
                                // A failed page 4 sets pageNum back to 3, and the next scroll stop
                                // raises it to 4 again; page 1 is never lowered to 0.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                                disProgress();
                                Toast.makeText(MyApplication.getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }
    }


    //授权回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 comes from reuqest_tuijianList; if the permission is denied or the results are
        // empty, nothing is loaded.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // This calls requestHttp_tuijianlist directly, because the permission has just
                // been granted.
                requestHttp_tuijianlist();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pending OkHttp callbacks are not tied to this lifecycle; each one checks getActivity()
        // before it posts UI work.
        super.onDestroy();
    }
}
