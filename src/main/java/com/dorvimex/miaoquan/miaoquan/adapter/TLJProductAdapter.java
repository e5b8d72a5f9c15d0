/*
 * Shows a scrolling list of coupon products as cards and opens a product slider screen when one is
 * tapped. The constructor keeps the caller's list along with the category, sort order, method
 * name, theme and key. The tap handler passes those on, together with the tapped item and every
 * item after it. Binding fills each card with the image, title, sales count, original price,
 * coupon amount and after-coupon price, and picks the shop label from the theme and the istmail
 * flag. AddHeaderItem and AddFooterItem grow that same list in place and redraw every row.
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

public class TLJProductAdapter extends RecyclerView.Adapter<TLJProductAdapter.ViewHolder> {
   private final String TAG="TLJProductAdapter";
    private List<ProductInfo> productList;
    /**
     * Not set by the constructor; onCreateViewHolder takes it from the first parent, and
     * onBindViewHolder relies on that having happened before it hands it to Picasso.
     */
    private Context mContext;
    private int cid; //分类
    private int orderid; //排序
    /**
     * methodName and key are only forwarded to the slider activity on tap, while theme is
     * forwarded too and also picks the shop icon and label in onBindViewHolder.
     */
    private String methodName;
    private String theme;
    private String key;
    static class ViewHolder extends RecyclerView.ViewHolder{
        View productItemView ;
        ImageView productImg;
        TextView ProductName;
        TextView xiaoliang;
        TextView jiage;
        TextView quanhoujiage;
        TextView quanjiage;
        ImageView smallico;

        public ViewHolder(View view){
            super(view);
            productItemView = view;
            productImg = (ImageView) view.findViewById(R.id.product_item_img);
            ProductName = (TextView)view.findViewById(R.id.product_item_title);
            xiaoliang = (TextView)view.findViewById(R.id.list_product_salenum);
            jiage = (TextView) view.findViewById(R.id.list_product_jiage);
            quanhoujiage = (TextView) view.findViewById(R.id.list_product_price);
            quanjiage = (TextView) view.findViewById(R.id.list_product_quan);
            smallico=(ImageView) view.findViewById(R.id.list_product_item);
        }
    }

    /**
     * productList is kept by reference, so later additions through AddHeaderItem or AddFooterItem
     * also change the caller's list.
     */
    public TLJProductAdapter(Context context,List<ProductInfo> productList,int order,int cid,String methodName,String theme ,String  key){
        super();
        this.productList = productList;
        this.orderid = order;
        this.methodName = methodName;
        this.cid = cid ;
        this.theme = theme ;
        this.key = key ;
    }

    /**
     * Only changes what later taps pass on; rows already on screen are not redrawn.
     */
    public void setOrderid(int orderid){
        this.orderid = orderid;
    }
    public int getOrderid(){
        return this.orderid;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(mContext == null){
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.miandanproduct_item,parent ,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.productItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // No position between a data change and the next layout: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductInfo product = productList.get(position);
                int id = product.getId();
                Context context = parent.getContext();
                 // Passes the sublist from the tapped row to the end, and productList.size()/30 by
                 // integer division, so 65 loaded items pass 2 and fewer than 30 pass 0.
                 ProductVerticalSliderActivity.actionStart("tlj",id,context,zuhelist(productList, position ),cid ,productList.size()/30,product.getGoodsid(),orderid,methodName,theme,key,product.getQuan_id());

            }
        });
        return holder;
    }

    /**
     * Copies the items from index to the end into a new list, so the tapped item comes first; for
     * index 3 of 5 items it holds items 3 and 4. An empty source list yields null rather than an
     * empty list.
     */
    private List<ProductInfo> zuhelist(List<ProductInfo> productinfolist,int index){
        if(productinfolist.size()>0){
            List<ProductInfo> productlist = new ArrayList<>();
            for(int i = index;i < productinfolist.size();i++)
                productlist.add(productinfolist.get(i));
            return productlist;

        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductInfo product = productList.get(position);
        Picasso.with(mContext).load(product.getPic()).placeholder(R.drawable.baise).error(R.drawable.baise).into(holder.productImg);
        // A non-empty short title wins over the full title.
        if(TextUtils.isEmpty(product.getD_title()))
            holder.ProductName.setText(product.getTitle());
        else
            holder.ProductName.setText(product.getD_title());
        holder.xiaoliang.setText("销量"+product.getSales_num());
        DecimalFormat df = new DecimalFormat("0.0");
        String shop = "";
        // Any theme other than taobao or pdd sets no icon and leaves the label empty.
        if(product.getIstmail() == 0 && theme.equals("taobao")){
            holder.smallico.setImageResource(R.mipmap.tao);
            shop = "淘宝价";
        }else if (product.getIstmail() == 1&& theme.equals("taobao")){
            holder.smallico.setImageResource(R.mipmap.mao);
            shop = "天猫价";
        }else if(theme.equals("pdd")){
            holder.smallico.setImageResource(R.mipmap.pddlogo);
            shop = "拼多多价";
        }
        //淘礼金商品：红包金额计入券额，并从券后价中扣除（不低于0）
        double quan_price = product.getQuan_price();
        double price = product.getPrice();
        if(product.getTaolijin() == 2 && product.getHongbaonum() > 0 )
        {
            // Example: with quan 10, hongbaonum 5 and price 3, the result is quan 15 and price -2,
            // which is clamped to 0. Only the shown amounts change, so binding again shows the same.
            quan_price = quan_price+product.getHongbaonum();
            price = price-product. getHongbaonum();
            if(price<0){
                price = 0.0;
            }
        }

        // x % 1 == 0 tests for a whole number: 20.0 prints as 20, while 19.9 goes through the
        // one-decimal format and prints as 19.9.
        if(product.getOrg_price()%1==0)
            shop += new Double(product.getOrg_price()).intValue();
        else
        shop += df.format(product.getOrg_price());
        holder.jiage.setText(shop);
        String quan = "";
        // Only the whole-number branch appends the 元券 suffix; a fractional amount such as 7.5
        // shows as plain 7.5.
        if(quan_price%1==0)
            quan = new Double(quan_price).intValue()+"元券";
            else
            quan = df.format(quan_price);
        holder.quanjiage.setText(quan);
        String quanhou = "";
        if(price%1==0)
            quanhou = String.valueOf(new Double(price).intValue());
        else
            quanhou = df.format(price);
        holder.quanhoujiage.setText(quanhou);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }
    /**
     * Inserts at the front and calls notifyDataSetChanged, so every row rebinds rather than only
     * the new ones.
     */
    public void AddHeaderItem(List<ProductInfo> items){
        productList.addAll(0,items);
        this.notifyDataSetChanged();

    }
    public void AddFooterItem(List<ProductInfo> items){
        productList.addAll(items);
        this.notifyDataSetChanged();
    }

}
