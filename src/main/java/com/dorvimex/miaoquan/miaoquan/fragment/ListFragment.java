/*
 * Shows a two-column grid of products fetched page by page from a remote list endpoint, with four
 * sort tabs that restart the list under a new order id. The values from newInstance (category
 * number, method name, theme, key) are read in onCreate and kept across recreation by
 * onSaveInstanceState. They are passed both to the adapter and to every request URL. onCreateView
 * binds the views, wires the tabs, starts the first load if the list is empty and installs a
 * scroll listener that asks for the next page. Requests go through reuqest_tuijianList, which
 * checks the INTERNET permission, and then requestHttp_tuijianlist, whose callbacks change
 * tuijianList, loading and pageNum on the UI thread.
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
import android.util.Log;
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

public class ListFragment extends Fragment {
  /**
   * The four tab containers receive the clicks, while the matching text views in menus carry the
   * selected state.
   */
  private LinearLayout zonghe_linear, xiaoliang_linear, zuixin_linear, jiage_linear;
  public TextView zonghe_textview, xiaoliang_textvew, zuixin_textview, jiage_textview;
  public ImageView updownico;
  /**
   * Bundle key for the category number, used by onCreate and onSaveInstanceState; newInstance
   * writes the same key as a literal.
   */
  private String ARG_PARAM2 = "cidnum";
  public RecyclerView mRecyclerView;
  /**
   * Built in onCreate over this fragment's tuijianList instance, so appending to that list and
   * calling notifyDataSetChanged is how new products reach the grid.
   */
  public ProductAdapter productAdapter;
  private FloatingActionButton mFloatingActionButton;

  private String sign = "zc";
  /**
   * Kept for the life of the fragment instance rather than the view, which is what lets
   * initialTJList skip reloading when the view is inflated again.
   */
  public List<ProductInfo> tuijianList = new ArrayList<>();
  private ProgressBar mProgressBar;
  public SysConfManage mSysConfManage = new SysConfManage();
  /**
   * Sort order sent in the URL and mirrored into the adapter: 1, 2 and 3 for the first three tabs,
   * and 5 or 6 for the two directions of the jiage tab.
   */
  public int orderid = 1;
  /**
   * Category number from the arguments or saved state; it stays 0 until onCreate sets it.
   */
  public int cid = 0;
  /**
   * The 1-based page that the next call to requestHttp_tuijianlist fetches. Tab changes reset it
   * to 1, a scroll stop raises it before the call, and a failed later page lowers it back.
   */
  public int pageNum = 1;
  /**
   * Set while a page is being fetched, and left set once a later page comes back empty: no further
   * page is asked for until the sort changes.
   */
  private boolean loading;
  // Counts the product requests; an answer to any but the latest is dropped.
  private int request;

  public List<TextView> menus = new ArrayList<TextView>();

  private View view;

  public final String TAG = "ListFragment";


  /**
   * These three strings, together with cid, are passed unchanged into every request URL and into
   * the adapter.
   */
  private String methodName;
  private String theme;
  private String key;

  /**
   * Packs the four values into the arguments bundle so they survive the framework recreating the
   * fragment; onCreate reads them back under the same keys.
   */
  public static ListFragment newInstance(int param1,String methodname,String theme,String key) {
    ListFragment fragment = new ListFragment();
    Bundle args = new Bundle();
    args.putInt("cidnum", param1);
    args.putString("methodname", methodname);
    args.putString("theme", theme);
    args.putString("key",key);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Log.d(TAG, "onAttach: 执行");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes precedence over the arguments, and both paths read the same four values.
    // The order id is not saved, so a recreated fragment starts again at order 1.
    if (savedInstanceState != null) {
      methodName = savedInstanceState.getString("methodname");
      cid = savedInstanceState.getInt(ARG_PARAM2);
      theme = savedInstanceState.getString("theme");
      key = savedInstanceState.getString("key");
      productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, orderid, cid, methodName,theme,key);
    } else if (getArguments() != null) {
      cid = getArguments().getInt(ARG_PARAM2);
      methodName = getArguments().getString("methodname");
      theme = getArguments().getString("theme");
      key = getArguments().getString("key");
      productAdapter = new ProductAdapter(sign, MyApplication.getContext(), tuijianList, orderid, cid, methodName,theme,key);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only the four construction values are stored; orderid, pageNum and the loaded products are
    // not.
    outState.putInt(ARG_PARAM2, cid);
    outState.putString("theme", theme);
    outState.putString("methodname", methodName);
    outState.putString("key", key);
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    view = inflater.inflate(R.layout.fragment_list, container, false);
    try {
      // initialLayout must run first, because the later steps use the views and menus it fills.
      // The progress bar is shown before initialTJList, which hides it again when products are
      // already held. Any exception is reported, and the partly wired view is still returned.
      initialLayout();
      showProgressBar();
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
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  //滚动到底部时加载更多
  public void downLoadMoreListener() {
    try {
      // Replaces any earlier scroll listener on this view; lastVisibleItem belongs to this
      // listener and is refreshed on every scroll.
      mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          // Fires when scrolling stops with the last visible position within 11 of the item count.
          // With 40 items, position 29 qualifies (29 + 11 = 40) and position 28 does not.
          if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 11 >= productAdapter.getItemCount() && !loading) {
            // Incremented before the request, so the URL carries the new page number. Not while a
            // page is loading, nor after an empty one.
            pageNum++;
            requestHttp_tuijianlist();
          }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // The cast relies on the GridLayoutManager installed in recyclerViewAddData.
          lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
      });
    } catch (Exception e) {
      sendErrorLog(e.getMessage());
    }
  }

  //R.id.index_list_tj列表控件加载数据
  public void recyclerViewAddData() {
    // A two-column grid; the adapter decides what each cell shows.
    GridLayoutManager layoutManager = new GridLayoutManager(MyApplication.getContext(), 2);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(productAdapter);
  }

  private void showProgressBar() {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  private void disProgress() {
    mProgressBar.setVisibility(View.GONE);
  }

  //页面控件定义
  public void initialLayout() {
    // The view must already be inflated by onCreateView, since every lookup goes through it.
    mRecyclerView = (RecyclerView) view.findViewById(R.id.index_list_tj);
    zonghe_textview = (TextView) view.findViewById(R.id.index_top_two_tuijian);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    xiaoliang_textvew = (TextView) view.findViewById(R.id.index_top_two_xiaoliang);
    zuixin_textview = (TextView) view.findViewById(R.id.index_top_two_zuixin);
    jiage_textview = (TextView) view.findViewById(R.id.index_top_two_jiage);

    zonghe_linear = (LinearLayout) view.findViewById(R.id.index_top_two_tuijian_linear);
    xiaoliang_linear = (LinearLayout) view.findViewById(R.id.index_top_two_xiaoliang_linear);
    zuixin_linear = (LinearLayout) view.findViewById(R.id.index_top_two_zuixin_linear);
    jiage_linear = (LinearLayout) view.findViewById(R.id.index_top_two_jiage_linear);
    updownico = (ImageView) view.findViewById(R.id.index_top_two_img);
    mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fenlei_fab);

    // Order matters: setTextViewColor maps indexes 0 to 3 to order ids 1, 2, 3 and 5/6. A new view
    // replaces the old tabs.
    menus.clear();
    menus.add(zonghe_textview);
    menus.add(xiaoliang_textvew);
    menus.add(zuixin_textview);
    menus.add(jiage_textview);
  }

  //条目点击事件
  public void layoutOnClick() {
    // Marks the current order's tab: 综合 (1) at first, the chosen one on a new view.
    setTextViewColor(orderid, 0);

    // The tab is re-marked even when it is already current; a repeated click then stops without
    // refetching. Otherwise the page resets to 1, the adapter receives the new order, the list is
    // emptied and redrawn, and page 1 is requested. The next two tabs follow the same steps with
    // orders 2 and 3.
    zonghe_linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setTextViewColor(1, orderid);
        if (orderid == 1) {
          return;
        }
        pageNum = 1;
        orderid = 1;
        productAdapter.setOrderid(orderid);
        tuijianList.clear();
        productAdapter.notifyDataSetChanged();
        reuqest_tuijianList();
      }
    });
    xiaoliang_linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setTextViewColor(2, orderid);
        if (orderid == 2) {
          return;
        }
        pageNum = 1;
        orderid = 2;
        productAdapter.setOrderid(orderid);
        tuijianList.clear();
        productAdapter.notifyDataSetChanged();
        reuqest_tuijianList();
      }
    });
    zuixin_linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setTextViewColor(3, orderid);
        if (orderid == 3) {
          return;
        }
        pageNum = 1;
        orderid = 3;
        productAdapter.setOrderid(orderid);
        tuijianList.clear();
        productAdapter.notifyDataSetChanged();
        reuqest_tuijianList();
      }
    });

    jiage_linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the other tabs, this one always refetches. It switches from 5 to 6, from 6 to 5,
        // and from any other order to 5, so three clicks starting from order 1 give 5, then 6,
        // then 5.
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

    // Jumps to the first product without animation and leaves the loaded pages in place.
    mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mRecyclerView.scrollToPosition(0);
      }
    });
  }

  /**
   * Clears the mark of the old order first and then sets the new one; 5 and 6 share the fourth tab
   * and differ only in the arrow image. An id outside 1, 2, 3, 5 and 6, such as the 0 passed for
   * the first marking, leaves that side unchanged. menus must already hold the four tabs.
   */
  public void setTextViewColor(int clickorderid, int old) {
    //取消之前选中的
    switch (old) {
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
        //改变箭头图片
        break;
      case 6:
        menus.get(3).setSelected(false);
        updownico.setImageResource(R.mipmap.orderico);
        //改变箭头图片
        break;
      default:
        break;
    }
    //选定当前
    switch (clickorderid) {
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
        //改变箭头图片
        break;
      case 6:
        menus.get(3).setSelected(true);
        updownico.setImageResource(R.mipmap.ordericodown);
        break;
      default:
        break;
    }
  }

  //检查权限
  public void reuqest_tuijianList() {
    try {
      // With no activity there is nothing to ask permission from or to post results to, so the
      // request is dropped.
      if (getActivity() == null) {
        return;
      }
      if (ContextCompat.checkSelfPermission(MyApplication.getContext(),
          Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
        // Request code 2 is matched in onRequestPermissionsResult, which fetches once the
        // permission is granted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, 2);
      } else {
        requestHttp_tuijianlist();
      }
    } catch (Exception e) {
      sendErrorLog(e.getMessage());
    }
  }

  public void sendErrorLog(String errorMessage) {
    HttpUtil.sendError(errorMessage);
    new Handler().postDelayed(new Runnable() {
      public void run() {
      }
    }, 1000);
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

  //刷新
  private void upRefesh_tuijianlist() {
    try {
      HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, 1, null, orderid,theme,key, null), new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(MyApplication.getContext(), "加载数据失败,请下拉加载刷新", Toast.LENGTH_SHORT).show();
            }
          });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          final List<ProductInfo> tuijianList_new = new ArrayList<>();
          tuijianList_new.addAll(HttpUtil.parseJSONWithJSONObject(response.body().string()));
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              productAdapter.AddHeaderItem(tuijianList_new);
            }
          });
        }
      });
    } catch (Exception e) {
      sendErrorLog(e.getMessage());
    }
  }

  //请求推荐列表接口
  private void requestHttp_tuijianlist() {
    try {
      loading = true;
      // n records this request's number. For example, if page 3 of order 2 is in flight as request
      // 7 when the jiage tab starts request 8, page 3 later finds 7 != 8 and is not appended to
      // the new list.
      final int n = ++request;
      // The URL is built now from the current cid, pageNum and orderid, so later changes to those
      // fields do not affect this call.
      HttpUtil.sendOkHttpRequest(HttpUtil.getUrl(0, SysConfManage.getHostIpOne(), methodName, mSysConfManage.getAppId(), cid, pageNum, null, orderid,theme,key, null), new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (n != request) {
                return;
              }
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

          // A null or empty page ends loading without changing the list, leaving loading set after
          // the first page. The toast appears only when the first page is empty.
          if (datum == null || datum.size() <= 0) {
            if (pageNum == 1 && getActivity() != null) {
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
          // Appended on the UI thread, and only while the fragment is attached and no sort tab has
          // asked for another list since.
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (n != request) {
                return;
              }
              loading = false;
              // Appends rather than replaces; tab clicks empty the list before their first
              // request, so page 1 lands in an empty list.
              tuijianList.addAll(datum);
              disProgress();
              productAdapter.notifyDataSetChanged();
            }
          });
        }
      });
    } catch (Exception e) {
      sendErrorLog(e.getMessage());
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Only the code used by reuqest_tuijianList is handled here; if the permission is denied,
    // nothing is loaded.
    if (requestCode == 2) {
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        requestHttp_tuijianlist();
      }
    }
  }


}
