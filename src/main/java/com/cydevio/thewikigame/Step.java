/*
 * Holds one visited article of a game: its name, time in ms, zero-based position and URL. It
 * converts to and from a JSONObject using the keys name, timestamp, step_index and url.
 * asJSONObject and fromJSONObject use the same keys, so a step written by one is read back by the
 * other.
 */
package com.cydevio.thewikigame;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Step implements Serializable {

    public Step() {
    }

    public Step(String name, long timestamp, int stepIndex, String url) {
        this.name = name;
        this.timestamp = timestamp;
        this.stepIndex = stepIndex;
        this.url = url;
    }

    private String name;
    private long timestamp;
    private int stepIndex;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject asJSONObject() {
        JSONObject object = new JSONObject();

        try {
            object.put("name", name);
            object.put("timestamp", timestamp);
            object.put("step_index", stepIndex);
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Fields are read in the order name, timestamp, step_index, url. When a key is missing, the
     * exception is printed and the step is still returned, with that field and every later one
     * left at null or 0. For example, a missing timestamp leaves timestamp, stepIndex and url
     * unset.
     */
    public static Step fromJSONObject(JSONObject jsonObject) {
        Step step = new Step();
        try {
            step.setName(jsonObject.getString("name"));
            step.setTimestamp(jsonObject.getLong("timestamp"));
            step.setStepIndex(jsonObject.getInt("step_index"));
            step.setUrl(jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return step;
    }
}
