/*
 * Binds ProductInfo items into product cards showing image, title, sales count, original price
 * with a source icon, coupon amount and post-coupon price. A tap opens
 * ProductVerticalSliderActivity with the tapped item and everything after it. The constructor
 * stores the list and the request values (sign, cid, orderid, methodName, theme, key), which are
 * passed unchanged to the activity. Only orderid can change afterwards, through setOrderid.
 * AddHeaderItem and AddFooterItem grow the same list in place and redraw every row.
 */
package com.dorvimex.miaoquan.miaoquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorvimex.miaoquan.miaoquan.ProductVerticalSliderActivity;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.dao.ProductInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * Set from the parent on the first view creation; the constructor's context argument is not
     * stored, so binding uses this value.
     */
    private Context mContext;
    private List<ProductInfo> productList;
    private int orderid;
    private int cid;
    private String methodName;
    private final String TAG = "ProductAdapter";
    private String theme;
    /**
     * A default that the constructor always overwrites with its sign argument.
     */
    private String sign = "zc";
    private String key;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View productItemView;
        ImageView productImg;
        TextView ProductName;
        TextView xiaoliang;
        TextView jiage;
        TextView quanjiage;
        TextView quanhoujiage;
        ImageView smallico;

        public ViewHolder(View view) {
            super(view);
            productItemView = view;
            productImg = view.findViewById(R.id.product_item_img);
            ProductName = view.findViewById(R.id.product_item_title);
            xiaoliang = view.findViewById(R.id.list_product_salenum);
            jiage = view.findViewById(R.id.list_product_jiage);
            quanhoujiage = view.findViewById(R.id.list_product_price);
            quanjiage = view.findViewById(R.id.list_product_quan);
            smallico = view.findViewById(R.id.list_product_item);
        }
    }

    public ProductAdapter(String sign, Context context, List<ProductInfo> productList, int orderid, int cid, String methodName, String theme, String key) {

        this.productList = productList;
        this.orderid = orderid;
        this.methodName = methodName;
        this.cid = cid;
        this.theme = theme;
        this.sign = sign;
        this.key = key;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getOrderid() {
        return orderid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.productItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // No position between a data change and the next layout: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductInfo productInfo = productList.get(position);
                // Passes the parent's Context, a sublist starting at the tapped item, and
                // productList.size() / 30 by integer division, so 45 items give 1 and 29 give 0.
                // The list and its size are read at tap time.
                ProductVerticalSliderActivity.actionStart(sign, productInfo.getId(),
                        parent.getContext(), zuhelist(productList, position),
                        cid, (productList.size() / 30), productInfo.getGoodsid(), orderid,
                        methodName, theme, key,productInfo.getQuan_id());
            }
        });
        return holder;
    }

    /**
     * Copies the items from off to the end into a new list; with five items and off 2 it returns
     * items 2, 3 and 4. An empty list yields null instead of an empty list, but a tap always has
     * at least one row behind it.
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
                .load(productInfo.getPic()).placeholder(R.drawable.baise)
                .error(R.drawable.baise).into(holder.productImg);
        // Falls back to the full title when d_title is null or empty.
        if (!TextUtils.isEmpty(productInfo.getD_title())) {
            holder.ProductName.setText(productInfo.getD_title());
        } else {
            holder.ProductName.setText(productInfo.getTitle());
        }
//        交易量
        holder.xiaoliang.setText("销量" + productInfo.getSales_num());
        // Used only for fractional amounts; whole amounts are printed without a fraction by the
        // checks below.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

//        原价显示
        String temp = "";
        // theme must be non-null here. Any theme other than "taobao" or "pdd" leaves the recycled
        // view's previous icon in place and an empty price prefix.
        if (productInfo.getIstmail() == 0 && theme.equals("taobao")) {//是淘宝的
            holder.smallico.setImageResource(R.mipmap.tao);
            temp = "淘宝价";
        } else if (productInfo.getIstmail() == 1 && theme.equals("taobao")) {//如果是天猫
            holder.smallico.setImageResource(R.mipmap.mao);
            temp = "天猫价";
        } else if (theme.equals("pdd")) {
            holder.smallico.setImageResource(R.mipmap.pddlogo);
            temp = "拼多多价";
        }
        String jiage = "";
        // x % 1 == 0 tests for a whole amount: 39.0 shows as the prefix plus "39", while 39.5
        // shows as the prefix plus "39.5".
        if (productInfo.getOrg_price() % 1 == 0) {
            jiage = temp + new Double(productInfo.getOrg_price()).intValue();
        } else {
            jiage = temp + decimalFormat.format(productInfo.getOrg_price());
        }
        holder.jiage.setText(jiage);
        //券金额

        String temp1 = "";
        // A whole coupon such as 5.0 shows as "5元券", while a fractional one such as 2.5 shows as
        // "2.5" with no suffix.
        if (productInfo.getQuan_price() % 1 == 0) {
            temp1 = new Double(productInfo.getQuan_price()).intValue() + "元券";
        } else {
            temp1 = decimalFormat.format(productInfo.getQuan_price());
        }
        holder.quanjiage.setText(temp1);
        //券后价格
        String temp2 = "";
        if (productInfo.getPrice() % 1 == 0) {
            temp2 = new Double(productInfo.getPrice()).intValue() + "";
        } else {
            temp2 = decimalFormat.format(productInfo.getPrice());
        }
        holder.quanhoujiage.setText(temp2);

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Inserts at the front of the list and rebinds every row, so each existing item's position
     * shifts by list.size().
     */
    public void AddHeaderItem(List<ProductInfo> list) {
        productList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<ProductInfo> list) {

        // Appends in place; the list passed to the constructor is the same object, so the caller's
        // copy grows too.
        productList.addAll(list);
        notifyDataSetChanged();
    }
}
