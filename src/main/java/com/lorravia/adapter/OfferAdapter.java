/*
 * Binds OfferItem objects to a RecyclerView of ImageView cells and loads each cell's picture with
 * Picasso from IMAGE_BASE_URL followed by the item's image name. The adapter keeps a reference to
 * the list as given, not a copy.
 */
package com.lorravia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorravia.R;
import com.lorravia.constant.ApiConstants;
import com.lorravia.model.OfferItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One grid cell per offer, its image loaded from the server's image base.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<OfferItem> offerItems;

    public OfferAdapter(Context context, ArrayList<OfferItem> offerItems) {
        this.context = context;
        this.offerItems = offerItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The URL is plain concatenation: an image name "a.png" becomes BASE_URL + "images/a.png".
        // Picasso loads it in the background and sets it on the recycled cell.
        Picasso.with(context).load(ApiConstants.IMAGE_BASE_URL + offerItems.get(position).getImage()).into(holder.offerImage);
    }

    @Override
    public int getItemCount() {
        return offerItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView offerImage;

        ViewHolder(View view) {
            super(view);
            // The root view of item_offer must be an ImageView, as the whole cell is cast to one.
            offerImage = (ImageView) view;
        }
    }
}
