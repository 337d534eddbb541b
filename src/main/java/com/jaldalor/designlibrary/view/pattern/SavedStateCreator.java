/*
 * Parcelable creator for PatternView's SavedState: it rebuilds a state through SavedState's Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldalor.designlibrary.view.pattern.PatternView.SavedState;

final class SavedStateCreator implements Parcelable.Creator<SavedState>
{
	@Override
	public SavedState createFromParcel(final Parcel parcel)
	{
		return new SavedState(parcel);
	}

	@Override
	public SavedState[] newArray(final int size)
	{
		return new SavedState[size];
	}
}
