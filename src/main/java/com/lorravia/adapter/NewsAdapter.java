/*
 * Binds a list of NewsItem objects to a RecyclerView, one TextView row per item showing its news
 * text. The adapter keeps a reference to the list it is given, not a copy, so later changes to
 * that list appear only after the caller notifies the adapter.
 */
package com.lorravia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravia.R;
import com.lorravia.model.NewsItem;

import java.util.ArrayList;

/**
 * One row per news item, showing its text.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<NewsItem> newsItems;

    public NewsAdapter(Context context, ArrayList<NewsItem> newsItems) {
        this.context = context;
        this.newsItems = newsItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.newsText.setText(newsItems.get(position).getNews());
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView newsText;

        ViewHolder(View view) {
            super(view);
            // The root view of item_news must itself be a TextView, since the whole row is cast to
            // one.
            newsText = (TextView) view;
        }
    }
}
