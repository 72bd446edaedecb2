/*
 * Parcelable creator that rebuilds AspectRatio through of(), so results are reduced and cached.
 */
package com.youdao.reciteword.camera.ratio;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeCreator implements Parcelable.Creator<AspectRatio> {

    @Override
    public AspectRatio createFromParcel(Parcel source) {
        // Arguments evaluate left to right, so the width is read first.
        return AspectRatio.of(source.readInt(), source.readInt());
    }

    @Override
    public AspectRatio[] newArray(int size) {
        return new AspectRatio[size];
    }
}
