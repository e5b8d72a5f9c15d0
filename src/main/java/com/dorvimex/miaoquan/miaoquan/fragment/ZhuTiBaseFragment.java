/*
 * Shows a grid of theme entries whose columns, images and titles are all given by the caller.
 * newInstance stores the method name, theme, drawable id array, column count and title array as
 * arguments; onCreate reads them back, or reads the copies saved by onSaveInstanceState when the
 * fragment is recreated. onCreateView lays the entries out with a GridLayoutManager of cols spans
 * and hands the arrays, method name and theme to a new ZhuTiAdapter.
 */
package com.dorvimex.miaoquan.miaoquan.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.adapter.ZhuTiAdapter;

public class ZhuTiBaseFragment extends Fragment {

    private String methodname;
    private String theme;
    private int[] imgs;
    private int cols;
    private String[] zhut_title;

    private View view;

    /**
     * These keys equal the literals newInstance writes; the titles are stored under "imgtitle".
     */
    private final String ARG_METHODNAME = "methodname";
    private final String ARG_THEME = "theme";
    private final String ARG_IMGS = "imgs";
    private final String ARG_TITLES = "imgtitle";
    private final String ARG_COLS = "cols";

    public ZhuTiBaseFragment(){}

    public static ZhuTiBaseFragment newInstance(String methodName,String theme ,int[] imgs,int cols,String[] zhut_title){
        ZhuTiBaseFragment zhuTiBaseFragment = new ZhuTiBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("methodname",methodName);
        bundle.putString("theme",theme);
        bundle.putIntArray("imgs",imgs);
        bundle.putInt("cols",cols);
        bundle.putStringArray("imgtitle",zhut_title);
        zhuTiBaseFragment.setArguments(bundle);
        return zhuTiBaseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(savedInstanceState != null){
            methodname = savedInstanceState.getString(ARG_METHODNAME);
            // getInt yields 0 when the key is missing, and GridLayoutManager rejects a span count
            // below 1, so cols must be at least 1.
            cols = savedInstanceState.getInt(ARG_COLS);
            theme = savedInstanceState.getString(ARG_THEME);
            // The arrays are null when their keys are absent, and they reach ZhuTiAdapter as read.
            imgs = savedInstanceState.getIntArray(ARG_IMGS);
            zhut_title = savedInstanceState.getStringArray(ARG_TITLES);
        }else{

            if(getArguments() != null){
                methodname = getArguments().getString(ARG_METHODNAME);
                theme = getArguments().getString(ARG_THEME);
                imgs = getArguments().getIntArray(ARG_IMGS);
                cols = getArguments().getInt(ARG_COLS);
                zhut_title = getArguments().getStringArray(ARG_TITLES);

            }
        }
        // super.onCreate runs after the fields are filled, so they are set before any later
        // lifecycle step reads them.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        savedInstanceState.putInt(ARG_COLS,cols);
        savedInstanceState.putString(ARG_THEME,theme);
        savedInstanceState.putString(ARG_METHODNAME,methodname);
        // Both arrays are saved along with the scalars, so a recreated fragment rebuilds the same
        // grid.
        savedInstanceState.putIntArray(ARG_IMGS,imgs);
        savedInstanceState.putStringArray(ARG_TITLES,zhut_title);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_zhu_ti_base, container, false);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.zhuti_base_recylerview);
        //在这里设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), cols);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter is made each time the view is made, from the fields read in onCreate.
        mRecyclerView.setAdapter(new ZhuTiAdapter(imgs,zhut_title,methodname,theme));

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {
    }

}
