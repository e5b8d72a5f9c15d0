/*
 * Shows a list of theme tiles from two parallel arrays, an image resource and a title per
 * position. Tapping a tile opens the theme screen with the method name, the theme and a 1-based
 * tile number.
 */
package com.dorvimex.miaoquan.miaoquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvimex.miaoquan.miaoquan.PddZhuTiActivity;
import com.dorvimex.miaoquan.miaoquan.R;

public class ZhuTiAdapter extends RecyclerView.Adapter<ZhuTiAdapter.ViewHolder> {
    private String   methodname ;
    private String  []titles;
    /**
     * The item count comes from imgs, so titles needs at least as many entries for every bound
     * position.
     */
    private int [] imgs;
    private  Context mContext;
    private String theme;
    public ZhuTiAdapter(int [] imgs , String [] titles , String methodname ,String theme ){
          this.imgs =imgs;
          this.titles = titles;
          this.methodname = methodname ;
          this.theme = theme;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Taken from the parent on each create; the click handler later uses it to start the
        // activity.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.zhuti_item,viewGroup,false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mImageView.setImageResource(imgs[position]);
        holder.mTextView.setText(titles[position]);
        // A new listener is set on each bind and reads the adapter position at click time, so a
        // recycled view reports the row it now shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Tile numbers are 1-based: the first tile sends 1.
                PddZhuTiActivity.actionStart(mContext,methodname ,theme, position+1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgs.length;
    }

    static class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView mImageView ;
        TextView mTextView ;
        View view ;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImageView =(ImageView) itemView.findViewById(R.id.zhuti_item_image);
            mTextView = (TextView) itemView.findViewById(R.id.zhuti_item_title);

        }
    }
}
