/*
 * Pairs a topic's value with an optional alias and makes it Parcelable so it can travel in intents
 * and bundles. writeToParcel and the private parcel constructor must handle value and alias in the
 * same order, since the parcel is read back by position. The one-argument constructor leaves alias
 * null.
 */
package com.cydevio.thewikigame;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
    private String value;
    private String alias;

    public Topic(String value, String alias) {
        this.value = value;
        this.alias = alias;
    }

    public Topic() {
    }

    public Topic(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
        out.writeString(alias);
    }

    /**
     * Android uses this creator to rebuild topics, and arrays of topics, from a parcel.
     */
    public static final Parcelable.Creator<Topic> CREATOR
            = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    private Topic(Parcel in) {
        this.value = in.readString();
        this.alias = in.readString();
    }
}
