package com.cydevio.thewikigame;

/**
 * An article kept to read later: its URL and title, the path of the game it came from and when it
 * was kept.
 */
public class Article {

    private String url;
    private String title;
    private String path;
    private long timestamp;

    public Article(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public Article(String url, String title, String path, long timestamp) {
        this(url, title);
        this.path = path;
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
