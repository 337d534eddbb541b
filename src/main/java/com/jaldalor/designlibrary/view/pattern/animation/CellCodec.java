/*
 * Converts a list of pattern cells to a string and back, storing one byte per cell as row * 3 +
 * column, so it assumes three columns.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

import com.jaldalor.designlibrary.view.pattern.PatternView.Cell;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CellCodec
{
	public static String encode(final List cells)
	{
		String pattern;

		if (cells == null)
		{
			// A null list encodes as an empty string.
			pattern = "";
		}
		else
		{
			final int size = cells.size();

			final byte[] bytes = new byte[size];

			for (int i = 0; i < size; ++i)
			{
				final Cell cell = (Cell) cells.get(i);

				// each cell is stored as one byte: row * 3 + column
				bytes[i] = (byte) (3 * cell.row + cell.column);
			}

			pattern = "";

			try
			{
				// Byte values 0 to 8 are below 0x80 and map one-to-one in UTF-8, so decode gets
				// the same bytes back.
				pattern = new String(bytes, "UTF-8");
			}
			catch (final UnsupportedEncodingException e)
			{
			}
		}

		return pattern;
	}

	public static List decode(final String pattern)
	{
		final List cells = Lists.newList();

		try
		{
			// The pattern must not be null; calling getBytes on null throws NullPointerException.
			final byte[] bytes = pattern.getBytes("UTF-8");

			for (int i = 0; i < bytes.length; ++i)
			{
				final byte pos = bytes[i];

				// Division and remainder by 3 reverse the encoding, e.g. byte 7 gives row 2,
				// column 1.
				cells.add(Cell.of(pos / 3, pos % 3));
			}
		}
		catch (final UnsupportedEncodingException e)
		{
		}

		return cells;
	}

	private CellCodec()
	{
	}

	private static final String TAG = CellCodec.class.getName();
}
