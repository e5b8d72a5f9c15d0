/*
 * Binds ProductInfo items into small cards showing an image, short title and post-coupon price. A
 * tap opens ProductVerticalSliderActivity with the tapped item and the rest of the list. It
 * follows ProductAdapter's tap path but always sends cid 0 and a null key. It offers no way to add
 * items or change orderid after construction.
 */
package com.dorvimex.miaoquan.miaoquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorvimex.miaoquan.miaoquan.ProductVerticalSliderActivity;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductHoriAdapter extends RecyclerView.Adapter<ProductHoriAdapter.ViewHolder> {
    /**
     * Replaced with the parent's Context on every onCreateViewHolder call; onBindViewHolder then
     * uses it for Picasso.
     */
    private Context mContext;
    private List<ProductInfo> productList;
    private int orderid;
    private String methodname;
    private String theme;
    private final String TAG = "ProductHoriAdapter";
    /**
     * Always overwritten by the constructor's sign argument.
     */
    private String sign = "zc";

    static class ViewHolder extends RecyclerView.ViewHolder {
        View productView;
        ImageView productImg;
        TextView ProductName;
        //      Price after coupon
        TextView quanhou_price;

        public ViewHolder(View view) {
            super(view);
            productView = view;
            productImg = view.findViewById(R.id.hori_product_img);
            quanhou_price =view.findViewById(R.id.index_hori_price);
            ProductName = view.findViewById(R.id.hori_product_title);
        }
    }

    public ProductHoriAdapter(String sign, List<ProductInfo> productList, int orderid, String methodname, String theme) {
        this.productList = productList;
        this.orderid = orderid;
        this.methodname = methodname;
        this.sign = sign;
        this.theme=theme;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_item_hori, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // No position between a data change and the next layout: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductInfo productInfo = productList.get(position);
                // Same call shape as ProductAdapter: a sublist starting at the tapped item, and
                // size / 30 by integer division, so 60 items give 2.
                ProductVerticalSliderActivity.actionStart(sign, productInfo.getId(),
                        parent.getContext(), zuhelist(productList, position),
                          0, productList.size()/30, productInfo.getGoodsid(), orderid,
                        methodname, theme, null,productInfo.getQuan_id());
            }
        });
        return holder;
    }

    /**
     * Copies the items from off to the end into a new list. It returns null for an empty list,
     * which a tap cannot reach because a tap needs an existing row.
     */
    private List<ProductInfo> zuhelist(List<ProductInfo> list, int off) {
        if (list.size() > 0) {
            List<ProductInfo> newlist = new ArrayList<>();
            for (int i = off; i < list.size(); i++) {
                newlist.add(list.get(i));
            }
            return newlist;
        } else {
            return null;

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductInfo productInfo = productList.get(position);
        Picasso.with(mContext)
                .load(productInfo.getPic()).placeholder(R.drawable.refresh).error(R.drawable.refresh).noFade().into(holder.productImg);
        // Uses d_title directly, with no fallback to the full title. The price below goes through
        // String.valueOf, so 9.0 appears as "9.0", unlike ProductAdapter's "9".
        holder.ProductName.setText(productInfo.getD_title());
        //券后价格
        holder.quanhou_price.setText(String.valueOf(productInfo.getPrice()));

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so edits by whoever passed it in count once the adapter
        // is notified.
        return productList.size();
    }

}
