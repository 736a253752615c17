/*
 * A plain holder for one news entry: an id and the news text that NewsAdapter shows.
 */
package com.lorravia.model;

public class NewsItem {
    private String id, news;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
