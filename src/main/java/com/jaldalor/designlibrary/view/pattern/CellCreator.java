/*
 * Parcelable creator for Cell: it rebuilds a Cell through Cell's Parcel constructor and allocates
 * Cell arrays of the requested size.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldalor.designlibrary.view.pattern.PatternView.Cell;

final class CellCreator implements Parcelable.Creator<Cell>
{
	@Override
	public Cell createFromParcel(final Parcel parcel)
	{
		return new Cell(parcel);
	}

	@Override
	public Cell[] newArray(final int size)
	{
		return new Cell[size];
	}
}
