/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.geometry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanning region, in fractions of the view's width and height, passed in intent extras.
 */
public class Rectangle implements Parcelable {
    public static final Creator<Rectangle> CREATOR = new Creator<Rectangle>() {
        @Override
        public Rectangle createFromParcel(Parcel in) {
            return new Rectangle(in);
        }

        @Override
        public Rectangle[] newArray(int size) {
            return new Rectangle[size];
        }
    };
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    private Rectangle(Parcel in) {
        mX = in.readFloat();
        mY = in.readFloat();
        mWidth = in.readFloat();
        mHeight = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mWidth);
        dest.writeFloat(mHeight);
    }
}
