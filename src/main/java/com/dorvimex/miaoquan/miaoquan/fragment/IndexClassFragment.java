/*
 * Shows one category's products as a two-column grid, under a grid of theme images and a row of
 * sort tabs (综合, 销量, 最新, 价格), and loads them page by page from a URL built by HttpUtil. The
 * arguments from newInstance, or the saved state, give the category id, server method name, theme,
 * and the theme grid's images, titles and column count; onCreateView then wires the views and
 * starts the first load. Products build up in tuijianList, which the ProductAdapter displays.
 * Scrolling near the end raises pageNum and fetches the next page, while choosing a sort tab
 * resets to page 1, clears the list and reloads. The loading flag and request counter keep
 * overlapping requests from appending stale pages, and the network callbacks touch the list and
 * views only on the UI thread.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.adapter.ProductAdapter;
import com.dorvimex.miaoquan.miaoquan.adapter.ZhuTiAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.headerscrollview.HeaderScrollHelper;
import com.dorvimex.miaoquan.miaoquan.kongjian.MyRecylerView;
import com.dorvimex.miaoquan.miaoquan.kongjian.MyScrollView;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.CommonUtils;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements HeaderScrollHelper.ScrollableContainer so that getScrollableView can hand the product
 * list to the header scroll logic.
 */
@SuppressWarnings("ALL")
public class IndexClassFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

    /**
     * These Bundle keys are shared by newInstance, onCreate and onSaveInstanceState; the theme key
     * is the literal "theme" in all three places rather than a constant.
     */
    private static final String ARG_PARAM2 = "cidnum";
    private static final String ARG_ZONGHE_METHODNAME = "zonghe_methodname";
    private static final String ARG_zhuti_METHODNAME = "zhutimethodname";
    private static final String ARG_zhuti_IMGS = "imgs";
    private static final String ARG_zhuti_COLS = "cols";
    private static final String ARG_zhuti_TITLES = "imgtitle";
    private String methodName;    //每个活动调用接口的名字
    /**
     * Passed both to the theme grid adapter and to every product request URL.
     */
    private String theme;
    private String zhuti_methodname;    //每個活動調用主題的方法的名字
    private int[] zhuti_imgs;   //每个主题的的图片
    private int zhuti_cols;     //每个主题每行展示的图片个数
    private String[] zhuti_title; //每个主题的标题
    /**
     * Root of the inflated layout; every findViewById here searches it, so it must be set before
     * zhutimethod and initialLayout run.
     */
    private View view;
    /*
        综合标签
     */
    public TextView zonghe_textview; //综合的txtview
    private LinearLayout zhonghe_linear;
    //销量
    public TextView xiaoliang_textvew;
    private LinearLayout xiaoliang_linear;
    //最新
    public TextView zuixin_textview;
    private LinearLayout zuixin_linear;
    //价格
    public TextView jiage_textview;
    private LinearLayout jiage_linear;
    public MyRecylerView mRecyclerView; //标签
    public MyScrollView mScrollView;  //滚动的scrollview
    /**
     * Sort code sent with each request: 1, 2 and 3 match the first three tabs, and 5 and 6 are the
     * price tab with the up and down icons, as setTextViewColor shows.
     */
    public int orderid;   //默认排序是综合
    /**
     * Category id taken from the arguments and sent in every product URL.
     */
    public int cid;
    /**
     * 1-based page number put into the URL; every sort change puts it back to 1.
     */
    public int pageNum;
    /**
     * Set while a page is being fetched, and left set once a later page comes back empty: no
     * further page is asked for until the sort changes.
     */
    private boolean loading;
    // Counts the product requests; an answer to any but the latest is dropped.
    private int request;
    private FloatingActionButton mFloatingActionButton;  //fab回到顶上
    public ImageView updownico; //价格升降序
    private ProgressBar mProgressBar;
    /**
     * Handed to productAdapter when it is built, so requestHttp_tuijianlist appends to the list
     * the grid shows and the sort tabs clear it, each followed by notifyDataSetChanged.
     */
    public List<ProductInfo> tuijianList = new ArrayList<>();
    public SysConfManage mSysConfManage = new SysConfManage();
    public ProductAdapter productAdapter;
    public LinearLayout error_linearlayout;   //出错的linearlayout
    /**
     * Built in the constructor and given to mScrollView in initialLayout.
     */
    MyScrollView.OnFixHeadListener scroller_lister;
    /**
     * Filled by initialLayout in the order 综合, 销量, 最新, 价格, so indexes 0 to 3 are the tabs that
     * setTextViewColor selects.
     */
    public List<TextView> menus = new ArrayList<>();

    /**
     * Starts on order 1 (综合), category 0 and page 1; onCreate then replaces cid from the arguments
     * or saved state.
     */
    public IndexClassFragment() {
        orderid = 1;
        cid = 0;
        pageNum = 1;
        // Switches which of the two scrolling views is fixed: onFix pins the outer scroll view and
        // frees the list, and onReset does the opposite, so after either call exactly one of the
        // two fix flags is true.
        scroller_lister = new MyScrollView.OnFixHeadListener() {
            @Override
            public void onFix() {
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
                // The same 30dp is subtracted from the list's height in recyclerViewAddData.
                return CommonUtils.dp2px(getActivity(), 30);
            }
        };
    }

    /**
     * Passed as the first argument to ProductAdapter in onCreate.
     */
    private String sign = "zc";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment {@link IndexClassFragment}.
     */
    public static IndexClassFragment newInstance(int param2, String methodName, String theme, String zhuti_methodname, int[] ZHUTIimgs, int cols, String[] titles) {
        // Packs every parameter into the arguments Bundle so onCreate can read them back,
        // including when the system recreates the fragment; param2 becomes cid.
        IndexClassFragment fragment = new IndexClassFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM2, param2);
        args.putString(ARG_ZONGHE_METHODNAME, methodName);
        args.putString("theme", theme);
        args.putString(ARG_zhuti_METHODNAME, zhuti_methodname);
        args.putIntArray(ARG_zhuti_IMGS, ZHUTIimgs);
        args.putInt(ARG_zhuti_COLS, cols);
        args.putStringArray(ARG_zhuti_TITLES, titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments; both branches read the same keys and
        // build the adapter the same way. orderid is not saved, so a restored fragment uses the
        // constructor's order 1.
        if (savedInstanceState != null) {
            methodName = savedInstanceState.getString(ARG_ZONGHE_METHODNAME);
            cid = savedInstanceState.getInt(ARG_PARAM2);
            theme = savedInstanceState.getString("theme");
            zhuti_methodname = savedInstanceState.getString(ARG_zhuti_METHODNAME);
            zhuti_cols = savedInstanceState.getInt(ARG_zhuti_COLS);
            zhuti_imgs = savedInstanceState.getIntArray(ARG_zhuti_IMGS);
            zhuti_title = savedInstanceState.getStringArray(ARG_zhuti_TITLES);
            // The adapter gets tuijianList itself, so later changes to the list reach the grid
            // through notifyDataSetChanged.
            productAdapter = new ProductAdapter(sign, getActivity(), tuijianList, orderid, cid, methodName, theme, null);
        } else if (getArguments() != null) {
            cid = getArguments().getInt(ARG_PARAM2);
            methodName = getArguments().getString(ARG_ZONGHE_METHODNAME);
            theme = getArguments().getString("theme");
            zhuti_methodname = getArguments().getString(ARG_zhuti_METHODNAME);
            zhuti_imgs = getArguments().getIntArray(ARG_zhuti_IMGS);
            zhuti_cols = getArguments().getInt(ARG_zhuti_COLS);
            zhuti_title = getArguments().getStringArray(ARG_zhuti_TITLES);
            productAdapter = new ProductAdapter(sign, getActivity(), tuijianList, orderid, cid, methodName, theme, null);
        }
    }

    public final String TAG = "IndexClassFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_index_class, container, false);
        // The order matters: initialLayout finds the views that showProgress, layoutOnClick and
        // the later steps use, and recyclerViewAddData sets the GridLayoutManager that the scroll
        // listener casts to. An exception stops the remaining steps and is reported through
        // sendErrorLog, but the view is still returned.
        try {
            zhutimethod();
            initialLayout();
            showProgress();
            layoutOnClick();
            initialTJList();
            recyclerViewAddData();
            downLoadMoreListener();
        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }
        return view;
    }

    @Override
    public View getScrollableView() {
        // Returns the product list as this fragment's scrollable view for HeaderScrollHelper.
        return mRecyclerView;
    }

    public void zhutimethod() {
        // Theme image grid with zhuti_cols columns, filled with the images, titles, theme method
        // name and theme from the arguments.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.zhuti_base_recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), zhuti_cols));
        ZhuTiAdapter adapter = new ZhuTiAdapter(zhuti_imgs, zhuti_title, zhuti_methodname, theme);
        recyclerView.setAdapter(adapter);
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

    //向recycleviw添加数据
    public void downLoadMoreListener() {
        // setOnScrollListener replaces any listener set before, so a new view never gets two
        // loaders.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll in onScrolled and read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops within 11 items of the end, the next page is requested.
                    // For example, with 20 items and last visible position 9, 9 + 11 = 20 >= 20
                    // triggers a load, unless a page is still loading or the last one came back
                    // empty. pageNum is raised before the request so the URL carries the new page.
                    if (lastVisibleItem + 11 >= productAdapter.getItemCount() && !loading) {
                        pageNum++;
                        requestHttp_tuijianlist();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast relies on recyclerViewAddData having set a GridLayoutManager on the
                // list.
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void recyclerViewAddData() {
        if (getActivity() != null) {
            // Two products per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(layoutManager);
            // The list is the screen height minus the bar height and the 30dp header, as
            // CommonUtils reports them; with a 1920 px screen, a 72 px bar and 30dp giving 90 px,
            // the list is 1758 px tall. This replaces the full-screen height set in initialLayout.
            mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getScreenHeight(getActivity()) - CommonUtils.getBarHeight(getActivity()) - CommonUtils.dp2px(getActivity(), 30)));
            mRecyclerView.setAdapter(productAdapter);
        }
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void disProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    //初始化布局
    public void initialLayout() {
        mRecyclerView = (MyRecylerView) view.findViewById(R.id.index_list_tj);
        mScrollView = (MyScrollView) view.findViewById(R.id.view_hover);
        mScrollView.setFixHeadListener(scroller_lister);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Provisional full-screen height; recyclerViewAddData sets the final one.
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getScreenHeight(getActivity())));
        error_linearlayout = (LinearLayout) view.findViewById(R.id.error_icon);
        zonghe_textview = (TextView) view.findViewById(R.id.index_top_two_tuijian);
        xiaoliang_textvew = (TextView) view.findViewById(R.id.index_top_two_xiaoliang);
        zuixin_textview = (TextView) view.findViewById(R.id.index_top_two_zuixin);
        jiage_textview = (TextView) view.findViewById(R.id.index_top_two_jiage);
        zhonghe_linear = (LinearLayout) view.findViewById(R.id.index_top_two_tuijian_linear);
        xiaoliang_linear = (LinearLayout) view.findViewById(R.id.index_top_two_xiaoliang_linear);
        zuixin_linear = (LinearLayout) view.findViewById(R.id.index_top_two_zuixin_linear);
        jiage_linear = (LinearLayout) view.findViewById(R.id.index_top_two_jiage_linear);
        updownico = (ImageView) view.findViewById(R.id.index_top_two_img);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fenlei_fab);
        // A new view replaces the old tabs.
        menus.clear();
        menus.add(zonghe_textview);
        menus.add(xiaoliang_textvew);
        menus.add(zuixin_textview);
        menus.add(jiage_textview);
    }

    //设置布局的点击事件
    public void layoutOnClick() {
        // Marks the current order's tab: 综合 (1) at first, the chosen one on a new view.
        setTextViewColor(orderid, 0);
        // The first three tabs reload only when the order actually changes, and clicking the
        // active tab just reselects it. A change resets the page, passes the new order to the
        // adapter and clears the list before page 1 of the new order is requested.
        zhonghe_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called while orderid still holds the old order so that the old tab is
                // deselected; if orderid is already 1, the same tab is cleared and then set again.
                setTextViewColor(1, orderid);
                if (orderid != 1) {
                    pageNum = 1;
                    orderid = 1;
                    productAdapter.setOrderid(orderid);
                    tuijianList.clear();
                    productAdapter.notifyDataSetChanged();
                    reuqest_tuijianList();
                }
            }
        });
        xiaoliang_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
        // The price tab always reloads: 5 goes to 6, 6 goes to 5, and any other order goes to 5.
        // For example, with orderid 5 the call is setTextViewColor(6, 5), which leaves the tab
        // selected with the down icon.
        jiage_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                productAdapter.setOrderid(orderid);
                tuijianList.clear();
                productAdapter.notifyDataSetChanged();
                reuqest_tuijianList();
            }
        });
        // The floating button jumps straight to the first product without animating.
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        //点击出错的linearlayout进行刷新
        error_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only while nothing is shown; the retry goes through
                // upRefesh_tuijianlist, which asks for page 1 of the current order.
                if (tuijianList.size() == 0) {
                    upRefesh_tuijianlist();
                    error_linearlayout.setVisibility(View.GONE);
                    showProgress();
                }
            }
        });
    }

    //设置TextView颜色
    public void setTextViewColor(int number, int ordid) {
        // The first switch clears the old tab and, for price, resets its icon to the neutral one;
        // the second marks the new tab, with the up icon for 5 and the down icon for 6. Any other
        // value, such as the 0 passed from layoutOnClick, matches no case, so that switch changes
        // nothing.
        switch (ordid) {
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
        switch (number) {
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
     * Request code that onRequestPermissionsResult matches.
     */
    private static final int PERMISSION_INTERNET = 2;

    //申请网络权限
    public void reuqest_tuijianList() {
        // Nothing is requested once the fragment has no activity; otherwise the load starts now,
        // or after the permission is granted.
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                //申请
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, PERMISSION_INTERNET);
            } else {
                requestHttp_tuijianlist();
            }
        }
    }

    //申请对话框返回
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_INTERNET:
                // Only a grant of the first permission starts the load; a denial or an empty
                // result leaves the list as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted
                    requestHttp_tuijianlist();
                }

                break;
            default:
                break;
        }
    }

    public void initialTJList() {
        // The fragment keeps its products when its view is made again, so only an empty list is
        // loaded.
        if (tuijianList.size() == 0) {
            reuqest_tuijianList();
        } else {
            disProgress();
        }
    }

    private void upRefesh_tuijianlist() {
        // Always asks for page 1 of the current order and category, and leaves pageNum, loading
        // and request unchanged, so this answer is not checked against the request counter.
        String url_tj = HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, 1, null, orderid, theme, null, null);
        HttpUtil.sendOkHttpRequest(url_tj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                                // The error view comes back only while the list is still empty.
                                if (tuijianList.size() == 0) {
                                    error_linearlayout.setVisibility(View.VISIBLE);
                                    disProgress();
                                }
                            }
                        });
                    }
                } catch (Exception e1) {
                    sendErrorLog(e1.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final List<ProductInfo> tuijianList_new = new ArrayList<>();
                    // The body is read and parsed on the callback thread; only the adapter update
                    // moves to the UI thread.
                    String responseText = response.body().string();
                    tuijianList_new.addAll(HttpUtil.parseJSONWithJSONObject(responseText));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disProgress();
                                // The new page goes to the adapter's AddHeaderItem rather than
                                // being appended to tuijianList here.
                                productAdapter.AddHeaderItem(tuijianList_new);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendErrorLog(e.getMessage());
                }
            }
        });
    }

    public void sendErrorLog(String errorStr) {
        // The message can be null, because getMessage returns null for exceptions created without
        // one.
        HttpUtil.sendError(errorStr);
        // The network callbacks call this on a thread without a Looper.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    private void requestHttp_tuijianlist() {
        // Set first so that scroll stops during the request do not start another one.
        loading = true;
        // Captured for each request; the UI-thread steps compare it with the latest count and drop
        // answers that a newer request has replaced.
        final int n = ++request;
        // The URL carries the current pageNum, orderid, cid and theme, so callers must set pageNum
        // and orderid before calling.
        String url_tj = HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, pageNum, null, orderid, theme, null, null);
        HttpUtil.sendOkHttpRequest(url_tj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure of a replaced request changes nothing, so it cannot
                                // undo the page count of a newer one.
                                if (n != request) {
                                    return;
                                }
                                // The failed page is asked for again at the next stop near the end.
                                loading = false;
                                if (pageNum > 1) {
                                    // Undoes the scroll listener's increment: a failure on page 3
                                    // leaves pageNum at 2, and the next trigger raises it to 3
                                    // again. Page 1 is never lowered to 0.
                                    pageNum--;
                                }
                                disProgress();
                                Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                                if (tuijianList.size() == 0) {
                                    error_linearlayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (Exception e1) {
                    sendErrorLog(e1.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // body().string() reads the whole response on the callback thread before it is
                    // parsed.
                    String responseText = response.body().string();
                    final List<ProductInfo> tuijianList_new = HttpUtil.parseJSONWithJSONObject(responseText);
                    // A null or empty page leaves the list as it is; after the first page it also
                    // leaves loading set, so no later page is asked for. The toast appears only
                    // when pageNum is 1; empty later pages are silent.
                    if (tuijianList_new != null && tuijianList_new.size() > 0) {

                        // The page is added on the UI thread, together with the adapter
                        // notification, unless a sort tab asked for another list since.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (n != request) {
                                        return;
                                    }
                                    loading = false;
                                    // Appends to the shared list; the grid shows the new items
                                    // after the notifyDataSetChanged below.
                                    tuijianList.addAll(tuijianList_new);
                                    disProgress();
                                    productAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        if (pageNum == 1) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = false;
                                        disProgress();
                                        Toast.makeText(getActivity(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reading or parsing errors are only reported here; no UI step runs for them.
                    sendErrorLog(e.getMessage());
                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that onCreate checks first; the sort order, page number and loaded
        // products are not saved.
        outState.putInt(ARG_PARAM2, cid);
        outState.putString("theme", theme);
        outState.putString(ARG_ZONGHE_METHODNAME, methodName);
        outState.putString(ARG_zhuti_METHODNAME, zhuti_methodname);
        outState.putInt(ARG_zhuti_COLS, zhuti_cols);
        outState.putIntArray(ARG_zhuti_IMGS, zhuti_imgs);
        outState.putStringArray(ARG_zhuti_TITLES, zhuti_title);
        super.onSaveInstanceState(outState);
    }
}
