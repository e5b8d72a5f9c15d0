/*
 * Shows a paged, two-column grid of products fetched over HTTP, with four sort tabs,
 * pull-to-refresh and loading of further pages while scrolling. onCreate reads the category id,
 * method name, theme and key and builds the adapter around tuijianList. onCreateView finds the
 * views, wires the tabs, loads page 1 if the list is empty and installs the scroll and refresh
 * listeners. Every page request goes through requestHttp_tuijianlist, which numbers it with the
 * request counter and sets loading. Its OkHttp callback posts the results to the UI thread, where
 * stale answers are dropped and new products are appended before the adapter is notified. A tab
 * click changes orderid, empties the list and starts again from page 1.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public  class PddListFragment extends Fragment {
    public RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public ProductAdapter productAdapter;
    private View view;
    public final String TAG="IndexFragment";
    /**
     * Key under which cid is stored, both in the arguments written by newInstance and in the saved
     * state; the other three values use literal keys.
     */
    private String  ARG_PARAM2="cidnum";

    public TextView zonghe_textview,jiage_textview,zuixin_textview,xiaoliang_textvew;
    private LinearLayout zhonghe_linear,jiage_linear,zuixin_linear,xiaoliang_linear;
    public ImageView updownico;
    private FloatingActionButton mFloatingActionButton;

    private String methodName;
    private String theme;
    private String key;

    /**
     * Passed unchanged as the first argument to every ProductAdapter this fragment builds.
     */
    private String sign="zc";

    /**
     * Handed to the adapter when it is built. Pages are only ever appended to it, and only the
     * sort tabs empty it, each change being followed by notifyDataSetChanged.
     */
    public List<ProductInfo>  tuijianList = new ArrayList<ProductInfo>();
    public SysConfManage mSysConfManage=new SysConfManage();
    /**
     * Sort code sent with every request and passed to the adapter: 1 for 综合, 2 for sales, 3 for
     * newest, and 5 or 6 for price, shown with the up or down icon.
     */
    public int orderid =1;
    public int cid = 0;
    /**
     * One-based number of the page last asked for. The scroll listener raises it before each
     * further fetch, a failed fetch lowers it again, and a sort change resets it to 1.
     */
    public int pageNum = 1;
    /**
     * Set while a page is being fetched, and left set once a later page comes back empty: no
     * further page is asked for until the sort changes.
     */
    private boolean loading;
    // Counts the product requests; an answer to any but the latest is dropped.
    private int request;

    /**
     * Sort tabs, reached only by index in setTextViewColor.
     */
    public List<TextView> menus=new ArrayList<TextView>();

    public PddListFragment() {
        // Required empty public constructor
    }

    /**
     * The cid goes under "cidnum", the same key as ARG_PARAM2, which onCreate and
     * onSaveInstanceState use.
     */
    public static PddListFragment newInstance(int cid,String methodname,String theme,String key) {
        PddListFragment fragment = new PddListFragment();
        Bundle args = new Bundle();
        args.putInt("cidnum",cid);
        args.putString("methodname",methodname);
        args.putString("theme",theme);
        args.putString("key",key);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments. Both branches build the adapter from the values just
        // read, plus sign, tuijianList and the current orderid. With neither state nor arguments,
        // no adapter is built.
        if(savedInstanceState!=null){
            methodName= savedInstanceState.getString("methodname");
            cid = savedInstanceState.getInt(ARG_PARAM2);
            theme = savedInstanceState.getString("theme");
            key=savedInstanceState.getString("key");
            productAdapter=new ProductAdapter(sign, getActivity(),tuijianList,orderid,cid,methodName,theme,key);
        }
        else if (getArguments() != null) {
            cid = getArguments().getInt(ARG_PARAM2);
            methodName=getArguments().getString("methodname");
            theme=getArguments().getString("theme");
            key=getArguments().getString("key");
            productAdapter=new ProductAdapter(sign, getActivity(),tuijianList,orderid,cid,methodName,theme,key);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pdd_list, container, false);
        // initialLayout must run first, because every later step uses the views it looks up, and
        // layoutOnClick needs menus filled. Any exception in the chain goes to sendErrorLog, and
        // the partly wired view is still returned.
        try {
            initialLayout();
            showProgressBar();
            layoutOnClick();
            initialTJList();
            recyclerViewAddData();
            downLoadMoreListener();
            initPullRefresh();
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_PARAM2,cid);
        outState.putString("theme",theme);
        outState.putString("methodname",methodName);
        outState.putString("key",key);
        super.onSaveInstanceState(outState);
    }
    public  void initPullRefresh(){
        try {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull only fetches when the list is empty. With products on screen,
                            // the spinner is stopped at once and nothing is requested.
                            if(tuijianList.size()==0) {
                                upRefesh_tuijianlist();
                            }else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }
    public void downLoadMoreListener(){
        try {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Kept in the listener and refreshed on every scroll event, so the idle check in
                // onScrollStateChanged sees the position where the last scroll ended.
                int lastVisibleItem;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Loads the next page when scrolling stops within 11 items of the end. For
                    // example, with 40 items and last visible position 29, 29+11=40 >= 40, so
                    // pageNum goes up by one, unless a page is still loading or the last one came
                    // back empty.
                    if(newState==RecyclerView.SCROLL_STATE_IDLE&&( lastVisibleItem +11)>= productAdapter.getItemCount()&&!loading){
                        pageNum=pageNum+1;
                        requestHttp_tuijianlist();
                    }
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast relies on recyclerViewAddData having installed a GridLayoutManager
                    // before any scrolling happens.
                    GridLayoutManager gm = (GridLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem= gm.findLastVisibleItemPosition();

                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    public void recyclerViewAddData(){
        // Two columns per row. The adapter must already exist from onCreate.
        GridLayoutManager gm= new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gm);
        mRecyclerView.setAdapter(productAdapter);
    }
    private void showProgressBar(){
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
    }
    private void disProgress(){
        mProgressBar.setVisibility(ProgressBar.GONE);
    }

    public void initialLayout(){
        // Every lookup goes through the view just inflated in onCreateView, so this must run after
        // inflation and before any method that touches these fields.
        mRecyclerView=(RecyclerView)view.findViewById(R.id.index_list_tj);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.index_swipeRefreshLayout);
        zonghe_textview=(TextView)view.findViewById(R.id.index_top_two_tuijian);
        mProgressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
        xiaoliang_textvew=(TextView)view.findViewById(R.id.index_top_two_xiaoliang);
        zuixin_textview=(TextView)view.findViewById(R.id.index_top_two_zuixin);
        jiage_textview=(TextView)view.findViewById(R.id.index_top_two_jiage);
        zhonghe_linear=(LinearLayout)view.findViewById(R.id.index_top_two_tuijian_linear);
        xiaoliang_linear=(LinearLayout)view.findViewById(R.id.index_top_two_xiaoliang_linear);
        zuixin_linear=(LinearLayout)view.findViewById(R.id.index_top_two_zuixin_linear);
        jiage_linear=(LinearLayout)view.findViewById(R.id.index_top_two_jiage_linear);
        updownico=(ImageView)view.findViewById(R.id.index_top_two_img);
        mFloatingActionButton=(FloatingActionButton)view.findViewById(R.id.fenlei_fab);
        // The insertion order fixes the indices that setTextViewColor uses: 0 for 综合, 1 for sales,
        // 2 for newest, 3 for price. A new view replaces the old tabs.
        menus.clear();
        menus.add(zonghe_textview);
        menus.add(xiaoliang_textvew);
        menus.add(zuixin_textview);
        menus.add(jiage_textview);
    }

    public void layoutOnClick(){
        // Marks the current order's tab: 综合 (1) at first, the chosen one on a new view.
        setTextViewColor(orderid,0);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE,Color.GREEN);
        // Each fixed tab repaints the tab highlight first and reloads only when the order really
        // changes. The reload sets page 1, empties the list and notifies the adapter before the
        // request, so old items disappear at once. Clicking the active tab changes nothing.
        zhonghe_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewColor(1,orderid);
                if(orderid !=1){
                    pageNum=1;
                    orderid =1;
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
                setTextViewColor(2,orderid);
                if(orderid !=2){
                    pageNum=1;
                    orderid =2;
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
                if(orderid !=3){
                    pageNum=1;
                    orderid =3;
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
                // The price tab toggles between 5 and 6 and reloads on every click, even when it
                // is already active. For example, from order 2 a click sets 5 with the up icon,
                // the next click sets 6 with the down icon, and the next sets 5 again. The old
                // code is passed so the previous tab is cleared.
                if (orderid !=5 && orderid !=6){
                    setTextViewColor(5,orderid);
                    pageNum=1;
                    orderid =5;
                }else if (orderid ==5){
                    setTextViewColor(6, orderid);
                    pageNum=1;
                    orderid =6;
                }
                else if (orderid ==6){
                    setTextViewColor(5, orderid);
                    pageNum=1;
                    orderid =5;
                }
                productAdapter.setOrderid(orderid);
                tuijianList.clear();
                productAdapter.notifyDataSetChanged();
                reuqest_tuijianList();
            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the list to the first item. It neither changes pageNum nor fetches
                // anything.
                mRecyclerView.scrollToPosition(0);
            }
        });
    }
    /**
     * Clears the old tab first and then selects the new one, so the new tab ends up selected even
     * when clickorderid equals oldorderid. Codes outside 1, 2, 3, 5 and 6 change nothing.
     */
    public void setTextViewColor(int clickorderid ,int oldorderid ){
        // For example, moving from sales to price-up calls setTextViewColor(5, 2): the first
        // switch deselects menus.get(1), and the second selects menus.get(3) and shows the up
        // icon.
        switch (oldorderid){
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

        switch (clickorderid){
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
    public void reuqest_tuijianList(){
        try {
            // Does nothing while detached. If the INTERNET permission is not reported as granted,
            // it is requested with code 2, and the fetch then waits for
            // onRequestPermissionsResult.
            if (getActivity()!=null) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 2);
                } else {
                    requestHttp_tuijianlist();
                }
            }
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }
    public void sendErrorLog(String errMsg){
        // Forwards errMsg to HttpUtil.sendError. Every try block in this class reports through
        // here.
        HttpUtil.sendError(errMsg);
        final Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);
    }

    public void initialTJList(){
        // The fragment keeps its products when its view is made again, so only an empty list is
        // loaded.
        if(tuijianList.size()==0){
            reuqest_tuijianList();
        }else {
            // A list kept from an earlier view already has products, so only the progress bar is
            // hidden.
            disProgress();
        }
    }

    private void upRefesh_tuijianlist(){
        try {
            // Always fetches page 1 with the current order. The parsed products go to
            // productAdapter.AddHeaderItem, not to tuijianList. This path touches neither loading
            // nor the request counter, and it stops the refresh spinner on both success and
            // failure.
            HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0,SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(),  cid, 1,null,orderid,theme,key,null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back off the main thread, so spinner and Toast work is posted
                    // with runOnUiThread, and it is skipped when the fragment has no activity.
                    if (getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(getActivity(), "加载数据失败,请下拉加载刷新", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final List<ProductInfo> tuijianList_new=new ArrayList<ProductInfo>();
                    // The whole body is read and parsed on the callback thread before anything is
                    // posted to the UI thread.
                    tuijianList_new.addAll(HttpUtil.parseJSONWithJSONObject(response.body().string()));
                    if (getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                productAdapter.AddHeaderItem(tuijianList_new);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    private void requestHttp_tuijianlist() {
        try {
            // loading is set before the call, so the scroll listener cannot start another page
            // meanwhile. n fixes this request's number. For example, if a tab click starts request
            // 4 while request 3 is in flight, then when 3 answers, n=3 differs from 4 and its
            // result is dropped.
            loading = true;
            final int n = ++request;
            HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0,SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, pageNum,null,orderid,theme,key,null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (n != request) {
                                    return;
                                }
                                // The failed page is asked for again at the next stop near the end.
                                loading = false;
                                // For example, if a scroll raised pageNum to 3 and that fetch
                                // failed, pageNum drops back to 2, and the next trigger raises it
                                // to 3 again. Page 1 is never lowered.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                                disProgress();
                                Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Parsed on the callback thread. Only the list append and view updates wait
                    // for the UI thread.
                    final List<ProductInfo> productInfos = HttpUtil.parseJSONWithJSONObject(response.body().string());
                    // A null or empty result on page 1 shows the "no more data" toast. On later
                    // pages it is ignored, and loading stays set. A page is added on the UI
                    // thread, unless a sort tab asked for another list since.
                    if (productInfos != null && productInfos.size() > 0) {
                        if (getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (n != request) {
                                        return;
                                    }
                                    loading = false;
                                    tuijianList.addAll(productInfos);
                                    disProgress();
                                    productAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else {
                        // Only an empty first page clears loading and hides the progress bar here,
                        // so the grid never stays on the spinner.
                        if (pageNum==1) {
                            if (getActivity()!=null) {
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
                }
            });
        } catch (Exception e) {
            sendErrorLog(e.getMessage());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 matches the one used by reuqest_tuijianList. Only the first result is checked,
        // and a refusal leaves the list unrequested.
        if(requestCode==2){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestHttp_tuijianlist();
            }
        }
    }
}
