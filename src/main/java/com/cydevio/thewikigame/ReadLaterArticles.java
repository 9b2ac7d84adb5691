/*
 * Saves and loads the read-later articles as one JSON array string under a single key in a private
 * preferences file. addArticle reads the whole array, appends one object and writes the array
 * back, and getArticles parses it into Article objects. Every call rereads preferences, so there
 * is no cached copy to keep in step. addArticle itself does not check for duplicates; isInList is
 * the check for that.
 */
package com.cydevio.thewikigame;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The read-later list, kept as a JSON array in the app's own SharedPreferences, oldest first.
 */
public class ReadLaterArticles {

    private static final String PREFS_NAME = "com.cydevio.thewikigame.read_later";
    private static final String KEY_ARTICLES = "articles";

    private SharedPreferences preferences;

    public ReadLaterArticles(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Article> getArticles() {
        List<Article> articles = new ArrayList<>();
        try {
            // With nothing saved yet, the "[]" default gives an empty list.
            JSONArray jsonArray = new JSONArray(preferences.getString(KEY_ARTICLES, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // getString and getLong throw JSONException when a field is missing. The catch
                // then returns the articles parsed so far, so the entries before a bad one are
                // kept and the later ones are dropped.
                articles.add(new Article(object.getString("url"), object.getString("title"),
                        object.getString("path"), object.getLong("timestamp")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * True when an article with the same URL and title is stored.
     */
    public boolean isInList(Article article) {
        // Only URL and title are compared; path and timestamp do not count. Each call parses the
        // whole stored array again.
        for (Article stored : getArticles())
            if (stored.getUrl().equals(article.getUrl()) && stored.getTitle().equals(article.getTitle()))
                return true;
        return false;
    }

    public void addArticle(Article article) {
        try {
            // This is a read-modify-write of the whole array. The new object goes at the end,
            // which keeps the array oldest first.
            JSONArray jsonArray = new JSONArray(preferences.getString(KEY_ARTICLES, "[]"));
            JSONObject object = new JSONObject();
            object.put("url", article.getUrl());
            object.put("title", article.getTitle());
            object.put("path", article.getPath());
            object.put("timestamp", article.getTimestamp());
            jsonArray.put(object);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getArticles call straight after this already sees the new entry.
            preferences.edit().putString(KEY_ARTICLES, jsonArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
