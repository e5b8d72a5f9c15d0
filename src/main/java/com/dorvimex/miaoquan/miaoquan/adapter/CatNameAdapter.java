/*
 * Shows a list of CatName entries as an image with a label, and opens ListActivity for the tapped
 * entry. The constructor fixes the list and a cid. onCreateViewHolder takes the Context on its
 * first call and attaches the tap handler, and onBindViewHolder loads the image with Picasso and
 * sets the label. Every tap sends the same cid and the "taobao" theme; only the entry's
 * show_catleafname changes.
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
import com.dorvimex.miaoquan.miaoquan.ListActivity;
import com.dorvimex.miaoquan.miaoquan.R;
import com.dorvimex.miaoquan.miaoquan.dao.CatName;

import java.util.List;

public class CatNameAdapter extends RecyclerView.Adapter<CatNameAdapter.ViewHolder> {
    /**
     * Set from the parent on the first view creation, not through the constructor; binding and
     * taps read it after that.
     */
    private Context mContext;
    private List<CatName> mCatNameList;

    /**
     * Passed unchanged to ListActivity on every tap and not read anywhere else.
     */
    private int cid;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView mImageView;
        TextView mTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(R.id.catname_item_img);
            mTextView = view.findViewById(R.id.catname_item_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catname_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // No position between a data change and the next layout: the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list is read at tap time, so it reflects later edits to the shared list once
                // the adapter has been notified.
                CatName catName = mCatNameList.get(position);
                ListActivity.actionStart(mContext, cid, "taobao", catName.getShow_catleafname());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CatName catName = mCatNameList.get(position);

        // A null or empty URL falls back to the bundled catname image, so every row gets a
        // picture; baise covers loading and failure in both branches.
        if (catName.getImg_url() != null && catName.getImg_url().length() > 0) {
            Picasso.with(mContext)
                    .load(catName.getImg_url())
                    .placeholder(R.drawable.baise)
                    .error(R.drawable.baise).into(holder.mImageView);
        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.catname)
                    .placeholder(R.drawable.baise)
                    .error(R.drawable.baise).into(holder.mImageView);
        }
        holder.mTextView.setText(catName.getShow_catleafname());

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes made by the caller show up here
        // after a notify call.
        return mCatNameList.size();
    }

    public CatNameAdapter(List<CatName> catNameList, int cid) {
        mCatNameList = catNameList;
        this.cid = cid;
    }


}
