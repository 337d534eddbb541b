/*
 * Acts as PhotoOptionsPath.CREATOR. The raw Parcelable.Creator methods delegate to typed helpers,
 * which rebuild a PhotoOptionsPath from a Parcel or allocate an array of the requested size.
 */
package com.jaldalor.wallet.user.client.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser.PhotoOptionsPath;

final class PhotoOptionsPathCreator implements Parcelable.Creator {

    public PhotoOptionsPathCreator()
    {
    }

    public PhotoOptionsPath createPath(Parcel parcel)
    {
        return new PhotoOptionsPath(parcel);
    }

    public PhotoOptionsPath[] newPathArray(int size)
    {
        // Every slot of the new array starts as null until the caller fills it.
        return new PhotoOptionsPath[size];
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createPath(parcel);
    }

    public Object[] newArray(int size)
    {
        return newPathArray(size);
    }





}
