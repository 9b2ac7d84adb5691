/*
 * Holds one played game: its start and target topics, the ordered steps taken, the step count, the
 * start time, the score and a record flag. It moves between screens as a Parcelable and is stored
 * with its steps as a JSON string. During play, steps are added with addStep and the score is
 * adjusted through addScore, which never lets it drop below zero. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.cydevio.thewikigame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Parcelable {

    /**
     * Initialised at declaration so the Parcel constructor can read into it, because field
     * initialisers run before the constructor body.
     */
    private List<Step> steps = new ArrayList<>();
    private int gameId;
    private int numsteps;
    private long timestamp;
    private Topic start;
    private Topic target;
    private boolean isRecord;
    private int score;

    public int getId() {
        return gameId;
    }

    public int getNumsteps() {
        return numsteps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Topic getStart() {
        return start;
    }

    public Topic getTarget() {
        return target;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public int getScore() {
        return score;
    }

    public void setId(int _id) {
        this.gameId = _id;
    }

    public void setNumsteps(int numsteps) {
        this.numsteps = numsteps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStart(Topic start) {
        this.start = start;
    }

    public void setTarget(Topic target) {
        this.target = target;
    }

    public void setSteps(ArrayList<Step> steps) {
        this.steps = steps;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public Game() {
    }

    /**
     * Both full constructors start the score at 100000, while the no-argument one leaves it at 0.
     * This one also sets the id, and the other leaves it 0.
     */
    public Game(int _id, Topic start, Topic target, long timestamp, int numsteps, boolean isRecord) {
        gameId = _id;
        this.numsteps = numsteps;
        this.timestamp = timestamp;
        this.start = start;
        this.target = target;
        this.isRecord = isRecord;
        score = 100000;
    }

    public Game(Topic start, Topic target, long timestamp, int numsteps, boolean isRecord) {
        this.numsteps = numsteps;
        this.timestamp = timestamp;
        this.start = start;
        this.target = target;
        this.isRecord = isRecord;
        this.score = 100000;
    }

    /**
     * The order mirrors writeToParcel: id, step count, timestamp, start, target, steps, score,
     * then the record flag as a byte where any non-zero value means true.
     */
    private Game(Parcel in) {
        gameId = in.readInt();
        numsteps = in.readInt();
        timestamp = in.readLong();
        start = in.readParcelable(Topic.class.getClassLoader());
        target = in.readParcelable(Topic.class.getClassLoader());
        in.readList(steps, Step.class.getClassLoader());
        score = in.readInt();
        isRecord = in.readByte() != 0;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    public void incrementNumSteps() {
        this.numsteps++;
    }

    public String getStepsAsJson() {
        JSONArray jsonArray = new JSONArray();
        for (Step s : this.steps)
            jsonArray.put(s.asJSONObject());
        return jsonArray.toString();
    }

    /**
     * Reverses getStepsAsJson, and every element must be a JSON object. On a JSONException the
     * stack trace is printed and the steps parsed so far are returned, so bad input gives a
     * partial or empty list rather than an error.
     */
    public static ArrayList<Step> getStepsFromJson(String array) {
        ArrayList<Step> steps = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(array);
            for (int i = 0; i < jsonArray.length(); i++)
                steps.add(Step.fromJSONObject((JSONObject) jsonArray.get(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return steps;
    }

    public void addStep(String articleName, long timestamp, String url) {
        // The step's index is the list size before adding, so steps are numbered 0, 1, 2 in the
        // order they are added.
        this.steps.add(new Step(articleName, timestamp, this.steps.size(), url));
    }

    /**
     * Adds a signed delta but clamps at zero: with a score of 300, adding -500 gives 0, and adding
     * -300 also gives 0 because the sum is not above zero.
     */
    public void addScore(int score) {
        if (this.score + score > 0)
            this.score += score;
        else
            this.score = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeInt(numsteps);
        dest.writeLong(timestamp);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(target, flags);
        dest.writeList(steps);
        dest.writeInt(score);
        dest.writeByte((byte) (isRecord ? 1 : 0));
    }

    public String getPath() {
        // Picks the arrow from the default locale's text direction and returns start value, arrow
        // and target value separated by spaces. Start and target must be set or this throws.
        String arrow = Util.isRTL(Locale.getDefault()) ? "←" : "→";
        return String.format("%s %s %s", this.start.getValue(), arrow, this.target.getValue());
    }
}
