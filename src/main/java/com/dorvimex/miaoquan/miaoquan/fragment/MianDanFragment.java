/*
 * Shows a two-column grid of products fetched page by page for a method name and theme, with no
 * sort tabs and no category. The two values from newInstance are restored in onCreate, saved again
 * in onSaveInstanceState, and given both to the adapter and to every request URL. onCreateView
 * binds the views, requests the first page if the list is empty, and installs a scroll listener
 * that asks for later pages. The loading flag and pageNum coordinate these requests, and the
 * results are appended to tuijianList, the list the adapter reads.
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
import com.dorvimex.miaoquan.miaoquan.adapter.TLJProductAdapter;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;
import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;
import com.dorvimex.miaoquan.miaoquan.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MianDanFragment extends Fragment {
    public ImageView updownico;
    private String ARG_PARAM2 = "cidnum";
    public RecyclerView mRecyclerView;
    /**
     * Built in onCreate over tuijianList, so appending to that list and calling
     * notifyDataSetChanged is how new products reach the grid.
     */
    public TLJProductAdapter productAdapter;
    private FloatingActionButton mFloatingActionButton;

    public List<ProductInfo> tuijianList = new ArrayList<>();
    private ProgressBar mProgressBar;
    public SysConfManage mSysConfManage = new SysConfManage();
    /**
     * The page the next request asks for, starting at 1. A scroll stop raises it before the call,
     * and a failed later page lowers it back.
     */
    public int pageNum = 1;
    /**
     * Set while a page is being fetched, and left set once a later page comes back empty: no
     * further page is asked for.
     */
    private boolean loading;

    private View view;

    private static final String TAG = "MianDanFragment";


    private String methodName;
    private String theme;

    /**
     * Stores both strings in the arguments bundle; onCreate reads them back under the same keys.
     */
    public static MianDanFragment newInstance(String methodname,String theme) {
        MianDanFragment fragment = new MianDanFragment();
        Bundle args = new Bundle();
        args.putString("methodname", methodname);
        args.putString("theme", theme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, which is why the
     * values travel in the arguments bundle rather than through constructor parameters.
     */
    public MianDanFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, and both paths build the adapter with
        // the same values.
        if(savedInstanceState != null){
            methodName = savedInstanceState.getString("methodname");
            theme = savedInstanceState.getString("theme");
            productAdapter = new TLJProductAdapter(MyApplication.getContext(), tuijianList,0,0,methodName,theme,null);
        }else if (getArguments() != null) {
            methodName = getArguments().getString("methodname");
            theme = getArguments().getString("theme");
            productAdapter = new TLJProductAdapter(MyApplication.getContext(), tuijianList,0,0,methodName,theme,null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two strings are saved, so a recreated instance starts again with an empty list
        // at page 1.
        outState.putString("theme", theme);
        outState.putString("methodname", methodName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mian_dan, container, false);
        try {
            // initialLayout must run first, because the other steps use the views it finds.
            // initialTJList hides the progress bar shown just before it whenever products are
            // already held.
            initialLayout();
            showProgressBar();
            initialTJList();
            recyclerViewAddData();
            downLoadMoreListener();
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
        return view;
    }


    public void initialLayout() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.sq_list_tj);
        mProgressBar = (ProgressBar) view.findViewById(R.id.sq_progress_bar);
        updownico = (ImageView) view.findViewById(R.id.index_top_two_img);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fenlei_fab);
    }

    //列表控件加载数据
    public void recyclerViewAddData() {
        // A two-column grid, matching the cast in the scroll listener.
        GridLayoutManager layoutManager = new GridLayoutManager(MyApplication.getContext(),2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(productAdapter);
    }

    //滚动到底部时加载更多
    public void downLoadMoreListener() {
        try {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                int lastVisibleItem;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Requests the next page when scrolling stops with the last visible position
                    // within 11 of the item count. For example, position 9 of 20 items triggers
                    // it, unless a page is still loading or the last one came back empty.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 11 >= productAdapter.getItemCount() && !loading){
                        pageNum++;
                        requestHttp_tuijianlist();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast relies on the GridLayoutManager installed in recyclerViewAddData.
                    lastVisibleItem = ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    //加载初始化数据
    public void initialTJList() {
        // The fragment keeps its products when its view is made again, so only an empty list is
        // loaded.
        if (tuijianList.size() == 0) {
            reuqest_tuijianList();
        } else {
            disProgress();
        }
    }

    //授权
    public void reuqest_tuijianList() {
        try {
            // With no activity there is nothing to ask permission from, so the request is dropped.
            if(getActivity() == null){
                return;
            }
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(),
                    Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED) {
                // Asks the activity for the permission; the fetch starts from this method only
                // when the permission is already granted.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.INTERNET},
                        2);
            }else{
                requestHttp_tuijianlist();
            }
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    public void sendErrorLog(String errorMessage){
        HttpUtil.sendError(errorMessage);
        new Handler().postDelayed(new Runnable(){
            public void run() {
            }
        }, 1000);
    }

    //请求推荐列表接口
    private void requestHttp_tuijianlist() {
        try {
            // Raised before the call, so scroll stops that happen during the request do not start
            // another page.
            loading = true;
            // The URL takes pageNum at call time, with category and order sent as 0 and key as
            // null.
            HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), 0, pageNum,null,0,theme,null,null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failed page is asked for again at the next stop near the end.
                            loading = false;
                            // A failed first page keeps pageNum at 1 instead of going to 0.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            disProgress();
                            Toast.makeText(MyApplication.getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                            //返回加载失败错误
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //返回成功，加载数据
                    final List<ProductInfo> datum = HttpUtil.parseJSONWithJSONObject(response.body().string());
                    // A null or empty result stops without changing the list, leaving loading set
                    // after the first page. Only an empty first page shows a toast.
                    if (datum == null || datum.size() <= 0) {
                        if(pageNum == 1 && getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                    disProgress();
                                    Toast.makeText(MyApplication.getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        return;
                    }
                    // Appended on the UI thread, and only while the fragment is attached.
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            // Appends to the end, and this class never clears the list, so pages
                            // accumulate in the order their answers arrive.
                            tuijianList.addAll(datum);
                            disProgress();
                            productAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }catch (Exception e){
            sendErrorLog(e.getMessage());
        }
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void disProgress() {
        mProgressBar.setVisibility(View.GONE);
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
