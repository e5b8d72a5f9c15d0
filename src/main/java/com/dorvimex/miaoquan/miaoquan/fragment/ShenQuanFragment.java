/*
 * Shows a two-column grid of products fetched page by page over HTTP, and loads the next page as
 * the user nears the end of the grid. onCreate takes methodName, theme and the starting pageNum
 * from saved state or arguments, then builds productAdapter over tuijianList, the one list the
 * adapter draws from. onCreateView finds the views, shows the progress bar, asks for the first
 * page only if the list is empty, attaches the adapter and installs the scroll listener. Replies
 * arrive on an OkHttp thread, so each change a reply makes to tuijianList, loading, pageNum or the
 * progress bar is posted to the UI thread.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvimex.miaoquan.miaoquan.MyApplication;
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

public class ShenQuanFragment extends Fragment{
    /**
     * Sent as the method part of every request URL and passed to the adapter.
     */
    private String methodName;
    private String theme;
    private static final String TAG = "ShenQuanFragment";
    private View view;
    private String ARG_PARAM2 = "cidnum";
    private String sign = "zc";
    /**
     * The same instance is handed to productAdapter, so items appended here appear once
     * notifyDataSetChanged runs.
     */
    public List<ProductInfo> tuijianList = new ArrayList<>();
    public SysConfManage mSysConfManage = new SysConfManage();
    public ProductAdapter productAdapter;
    private ProgressBar mProgressBar;
    public RecyclerView mRecyclerView;
    public ImageView updownico;
    private FloatingActionButton mFloatingActionButton;
    /**
     * The page the next or current request asks for; it starts at 1 unless a bundle supplies
     * another value.
     */
    public int pageNum = 1;
    /**
     * Set while a page is being fetched, and left set once a later page comes back empty: no
     * further page is asked for.
     */
    private boolean loading;

    public ShenQuanFragment(){

    }

    /**
     * pageNum is stored under "pageinfo", and onCreate reads it back as the starting pageNum.
     */
    public static  ShenQuanFragment newInstance(String method,String theme,int pageNum){
        ShenQuanFragment sqf = new ShenQuanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("methodname",method);
        bundle.putString("theme",theme);
        bundle.putInt("pageinfo",pageNum);
        sqf.setArguments(bundle);

        return sqf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            methodName = savedInstanceState.getString("methodname");
            theme = savedInstanceState.getString("theme");
            // Falls back to page 1 when the key is absent.
            pageNum = savedInstanceState.getInt("pageinfo",1);
            // The adapter is built only in these two branches, from the values just read.
            productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, 0, 0,methodName,theme,null);
        }else{
            if (getArguments() != null) {
                methodName = getArguments().getString("methodname");
                theme = getArguments().getString("theme");
                pageNum = getArguments().getInt("pageinfo",1);
                productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, 0, 0,methodName,theme,null);
            }
        }
    }

    /**
     * Saves the starting page: the list is not saved, so a recreated fragment loads it again from
     * there.
     */
    @Override
    public  void onSaveInstanceState(Bundle outSavedInstanceState){
        outSavedInstanceState.putString("theme",theme);
        outSavedInstanceState.putString("methodname",methodName);
        outSavedInstanceState.putInt("pageinfo",getArguments().getInt("pageinfo",1));
        super.onSaveInstanceState(outSavedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_shen_quan, container, false);

        // initialLayout must run first, since the later steps use mRecyclerView and mProgressBar.
        // Any exception in these steps goes to sendErrorLog and the inflated view is still
        // returned.
        try {
            //初始化组件
            initialLayout();
            //加载数据显示进度栏
            showProgressBar();
            //加载推荐数据
            initialTJList();
            //给RecyclerView加载数据
            recyclerViewAddData();
            //加载更多数据监听
            downLoadMoreListener();
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }

        return view;
    }

    public void initialLayout(){
        //获取推荐列表组件
        mRecyclerView = (RecyclerView) view.findViewById(R.id.sq_list_tj);
        //获取进度栏组件
        mProgressBar = (ProgressBar) view.findViewById(R.id.sq_progress_bar);
        updownico = (ImageView) view.findViewById(R.id.index_top_two_img);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fenlei_fab);

    }

    public void recyclerViewAddData(){
        //给RecyclerView加载数据
        GridLayoutManager manager = new GridLayoutManager(MyApplication.getContext(),2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(productAdapter);
    }

    public void downLoadMoreListener(){
        //加载更多数据监听
        try {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                // Updated by onScrolled and read when scrolling stops; it stays 0 until the first
                // scroll event.
                int lastVisibleItem;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page once scrolling stops within 10 items of the end. With 20
                    // items, stopping at position 9 or later (9 + 1 + 10 = 20) sends a request,
                    // unless a page is still loading or the last one came back empty.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 + 10 >= productAdapter.getItemCount() && !loading) {
                        // pageNum is raised before the request because requestHttp_tuijianlist
                        // reads it for the URL; onFailure lowers it again.
                        pageNum++;
                        requestHttp_tuijianlist();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Read through the grid manager, so it is an adapter position, not a row
                    // number.
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    public void initialTJList(){
        // The fragment keeps its products when its view is made again, so only an empty list is
        // loaded.
        if (tuijianList.size() == 0) {
            reuqest_tuijianList();
        } else {
            disProgress();
        }
    }

    /**
     * Does nothing while the fragment is not attached to an activity. If INTERNET is not granted,
     * only the permission prompt with request code 2 is shown and no request is sent from here.
     */
    public void reuqest_tuijianList(){
        try {
            if (getActivity() != null) {
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 2);
                } else {
                    requestHttp_tuijianlist();
                }
            }
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    public void sendErrorLog(String eMsg){
        // The message comes from Throwable.getMessage, which may be null.
        HttpUtil.sendError(eMsg);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    private void requestHttp_tuijianlist(){
        try {
            // Set before the call so that scroll stops while the request is in flight do not send
            // a second request for the same page.
            loading = true;
            // The URL is built from methodName, the app id, pageNum and theme; the callback runs
            // off the main thread.
            HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), 0, pageNum, null, 0, theme, null, null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // If the fragment is no longer attached, nothing is posted and loading stays
                    // set.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failed page is asked for again at the next stop near the end.
                                loading = false;
                                // Keeps pageNum at 1 or more. Example: a failed request for page 3
                                // sets pageNum back to 2, so the next stop near the end raises it
                                // to 3 and asks for page 3 again.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                                disProgress();
                                Toast.makeText(MyApplication.getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response res) throws IOException {

                    // New items are appended on the UI thread together with notifyDataSetChanged.
                    // An empty later page leaves loading set.
                    final List<ProductInfo> newList = HttpUtil.parseJSONWithJSONObject(res.body().string());
                    if (newList != null && newList.size() > 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                    tuijianList.addAll(newList);
                                    disProgress();
                                    productAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if(pageNum == 1){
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
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    private void showProgressBar(){
        // VISIBLE and GONE are the View constants, read here through the instance.
        mProgressBar.setVisibility(mProgressBar.VISIBLE);
    }

    private void disProgress(){
        mProgressBar.setVisibility(mProgressBar.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
