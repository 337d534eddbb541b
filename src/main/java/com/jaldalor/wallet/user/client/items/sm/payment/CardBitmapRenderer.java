/*
 * Renders one side of a card layout into a Bitmap. It paints a background (a default image, a
 * solid rounded colour, inline image bytes, or a reference into issuer data), then draws image
 * elements and text descriptors placed by percentages. The result is centred on a bitmap of the
 * fitted size, with a 10% inset when requested. loadReferencedImage resolves references against
 * cardData, then against defaultImageData by side, then against bundled drawables. Base typefaces
 * are cached statically for all instances, styled variants per instance, and OutOfMemoryError
 * during rendering yields null.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.core.model.layout.CardBackground;
import com.jaldalor.payment.core.model.layout.CardElementInfo;
import com.jaldalor.payment.core.model.layout.CardSide;
import com.jaldalor.payment.core.model.layout.TextElementInfo;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

class CardBitmapRenderer
{
	/**
	 * Keyed by asset file name and shared by every renderer; a failed load is not stored, so it is
	 * retried on the next request.
	 */
	private static final Hashtable typefaceCache = new Hashtable();
	private static final String TAG              = CardBitmapRenderer.class.getSimpleName();

	/**
	 * Keyed by nameId such as "fontOCRB_bold", which already names the base font, so one entry
	 * serves each font and style pair.
	 */
	private Hashtable             styleCache     = new Hashtable();
	private int                   frontsideResId;
	private int                   backsideResId;
	private int                   placeholderResId;

	/**
	 * cardData is searched by image key in loadReferencedImage; defaultImageData is searched only
	 * by front or back side, both here and in renderCard.
	 */
	byte[]                        cardData       = null;
	byte[]                        defaultImageData= null;

	// ----------------------------------------------------------------------

	public CardBitmapRenderer(byte[] cardData, byte [] defaultImageData) {
		this.cardData = cardData;
		this.defaultImageData = defaultImageData;
		this.frontsideResId = R.drawable.smwi_payment_card_details_view_default_frontside_image_328x205;
		this.backsideResId = R.drawable.smwi_payment_card_details_view_default_backside_image_328x205;
		this.placeholderResId = R.drawable.smwi_payment_card_details_view_default_placeholder_image_24x24;
	}

	// ----------------------------------------------------------------------
	// image reference format: first byte is the side (1 = front, 2 = back),
	// the remaining bytes are the image name
	// ----------------------------------------------------------------------
	private Bitmap loadReferencedImage(Context context, byte[] ref, boolean front, boolean defaultAllowed)
	{
		// Lookup order is: issuer data under the reference key; if that is missing and
		// defaultAllowed is set, default image data for the side; then the bundled front or back
		// drawable when defaults are allowed, otherwise the placeholder. A null or empty
		// reference, or an unknown side byte, skips every lookup and returns the front or back
		// drawable even when defaultAllowed is false.
		if (ref == null || ref.length < 1)
		{
			ref = null;
		}

		// get the key in the card data
		String key = null;
		if (ref != null)
		{
			byte side = ref[0];
			// A one-byte reference gives an empty name, so the key is just "f" or "b".
			String name = new String(ref, 1, ref.length - 1);
			switch (side)
			{
				case 1:
					key = "f" + name;
					break;

				case 2:
					key = "b" + name;
					break;

				default:
					key = null;
					break;
			}
		}

		int resourceId = 0;

		if (key != null)
		{
			Logger.debug(TAG, "reference of card layout: " + key);
			// Everything from the last dot on is cut before lowercasing, e.g. side 1 with
			// "Card.Logo.PNG" gives "fCard.Logo", then "fcard.logo".
			int index = key.lastIndexOf('.');
			if (index != -1)
			{
				key = key.substring(0, index);
			}

			byte[] value = null;
			key = key.toLowerCase(Locale.ROOT);
			try {
				// A lookup failure is logged and treated as an absent image, so the default
				// fallbacks below still apply.
				value = DataReader.findIssuerDataValue(cardData, key);
			} catch (WalletException e) {
				Logger.errorWithCause(TAG, "Failed to get referenced image from data", e);
			}

			// The issuer data has no such image, so when defaults are allowed the default image
			// data is searched by side only; the name is ignored.
			if (value == null && defaultAllowed) {
				try {
					value = DataReader.findActionValue(defaultImageData,front);
				} catch (WalletException e) {
					Logger.errorWithCause(TAG, "Failed to get default image from data", e);
				}
			}

			if (value != null) {
				// Found bytes are decoded and returned directly; the drawable fallbacks apply only
				// when no bytes were found.
				return ImageUtils.decodeByteArray(value,200,200,null);
			}

			else if (defaultAllowed)
			{
				resourceId = front ? frontsideResId : backsideResId;
			}
			else
			{
				// With defaults disallowed, which is how drawElement calls this, a missing image
				// is drawn as the small placeholder.
				resourceId = placeholderResId;
			}
		}
		else
		{
			Logger.debug(TAG, "reference of card layout is null");
			resourceId = front ? frontsideResId : backsideResId;
		}

		if (resourceId != 0)
		{
			return ImageUtils.decodeResourceBitmap(context, resourceId);
		}
		else
		{
			return null;
		}
	}

	// ----------------------------------------------------------------------

	private Typeface createTypeface(Context context, TextElementInfo ct)
	{
		Typeface tf = null;
		String nameId;
		// Font codes map 1 to OCR-A, 2 to OCR-B, 4 to Courier New and 5 to Times New Roman; any
		// other code, including 3, uses OCR-B. Asset names come from string resources, and nameId
		// is the style cache key base.
		switch (ct.getFontType())
		{
			case 1:
				tf = loadTypeface(context, context.getResources().getString(R.string.font_ocr_a));
				nameId = "fontOCRA";
				break;

			case 2:
				tf =  loadTypeface(context, context.getResources().getString(R.string.font_ocr_b));
				nameId = "fontOCRB";
				break;

			case 4:
				tf = loadTypeface(context, context.getResources().getString(R.string.font_courier_new));
				nameId = "fontCourierNew";
				break;

			case 5:
				tf = loadTypeface(context, context.getResources().getString(R.string.font_times_new_roman));
				nameId = "fontTimesNewRoman";
				break;

			default:
				tf = loadTypeface(context, context.getResources().getString(R.string.font_ocr_b));
				nameId = "fontOCRB";
				break;
		}

		// Bold and italic together become BOLD_ITALIC; with neither flag the cached base typeface
		// is returned unchanged.
		if (ct.isBold())
		{
			if (ct.isItalic())
			{
				nameId += "_bold_italic";
				tf = deriveStyledTypeface(tf, nameId, Typeface.BOLD_ITALIC);
			}
			else
			{
				nameId += "_bold";
				tf = deriveStyledTypeface(tf, nameId, Typeface.BOLD);
			}
		}
		else if (ct.isItalic())
		{
			nameId += "_italic";
			tf = deriveStyledTypeface(tf, nameId, Typeface.ITALIC);
		}
		return tf;
	}

	// ----------------------------------------------------------------------

	private Typeface loadTypeface(Context context, String name)
	{
		// A load error is logged and null returned without caching.
		Typeface tf = (Typeface)typefaceCache.get(name);
		if (tf == null)
		{
			try
			{
				tf = Typeface.createFromAsset(context.getAssets(), name);
				typefaceCache.put(name, tf);
			}
			catch (Exception ex)
			{
				Logger.error(TAG, "Could not get typeface '" + name + "' because " + ex.getMessage());
				tf = null;
			}
		}
		return tf;
	}

	// ----------------------------------------------------------------------

	private Typeface deriveStyledTypeface(Typeface base, String nameId, int style)
	{
		// Once a nameId is cached, later base arguments are ignored for that name.
		Typeface st = (Typeface)styleCache.get(nameId);
		if (st == null)
		{
			st = Typeface.create(base, style);
			styleCache.put(nameId, st);
		}
		return st;
	}

	// ----------------------------------------------------------------------

	private void drawElement(Context context, Canvas canvas, Paint paint, CardElementInfo ce, int bitmapWidth, int bitmapHeight, boolean front)
	{
		Bitmap pb = null;
		Canvas pc = null;

		// Type 1 is a solid colour, 2 inline image bytes, 4 an issuer image reference without
		// defaults; type 3 throws UnsupportedOperationException, which renderCard does not catch,
		// and other types are skipped.
		switch (ce.getType())
		{
			case 1:
				byte[] colorData = ce.getData();
				int colorValue = 0xFF333333;
				try
				{
					// The first three data bytes are R, G and B with alpha forced opaque, e.g.
					// {0x12, 0x34, 0x56} gives 0xFF123456; fewer than three bytes keep the
					// fallback colour.
					colorValue = (0xFF000000) | (colorData[0] & 0xff) << 16 | (colorData[1] & 0xff) << 8 | (colorData[2] & 0xff);
				}
				catch (ArrayIndexOutOfBoundsException aioobe) {}

				// plain colour: fill a small bitmap, it is scaled to the element's size below
				pb = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
				pc = new Canvas(pb);

				paint.setColor(colorValue);
				// The rectangle spans the card size but is clipped to the 10x10 bitmap, so the
				// whole small bitmap is filled; the colour stays set on the shared paint.
				pc.drawRect(0f, 0f, (float)bitmapWidth, (float)bitmapHeight, paint);
				break;

			case 2:
				pb = ImageUtils.decodeBytes(ce.getData());
				break;

			case 3:
				throw new UnsupportedOperationException("Not yet implemented.");

			case 4:
				pb = loadReferencedImage(context, ce.getData(), front, false);
				break;

			default:
				return;
		}

		if (pb == null)
		{
			return;
		}

		// scale the element to the width given in percent of the card width
		int finalWidth = (int)((float)bitmapWidth * ce.getWidthPercent() / 100f);
		// Height keeps the source aspect ratio: a square colour bitmap with widthPercent 25 on a
		// 400-wide card becomes 100x100.
		int finalHeight = (int)((float)pb.getHeight() / pb.getWidth() * finalWidth);

		// positions are given in percent, the top position is measured from the bottom edge
		int pictureTopPosition = (int)((float)bitmapHeight - ((float)ce.getTopPercent() * (float)bitmapHeight / 100f) - finalHeight);
		int pictureLeftPosition = (int)((float)ce.getLeftPercent() / 100f * (float)bitmapWidth);
		canvas.drawBitmap(
			pb,
			new Rect(0, 0, pb.getWidth(), pb.getHeight()),
			new Rect(pictureLeftPosition, pictureTopPosition, pictureLeftPosition + finalWidth, pictureTopPosition + finalHeight),
			paint);

		// Each element bitmap is owned by this call and freed right after drawing.
		pb.recycle();
	}

	/**
	 * Throws NullPointerException for a null context or layout and returns null when the requested
	 * side is absent or memory runs out. width and height are a requested box that is adjusted to
	 * the background's aspect ratio before drawing.
	 */
	public Bitmap renderCard(Context context, CardLayout cld, boolean frontSide, int width, int height, boolean drawInset)
	{
		if (context == null)
		{
			throw new NullPointerException("context");
		}
		if (cld == null)
		{
			throw new NullPointerException("cld");
		}

		try {

			Bitmap returnBitmap = null;

			float density = context.getResources().getDisplayMetrics().density;

			Logger.debug(TAG, "height: " + height + " width: " + width + " density: " + density);

			int biWidth = width;
			int biHeight = height;

			//Determine the Card surface
			CardSide cardSide = null;
			if (frontSide)
				cardSide = cld.getFrontSide();
			else
				cardSide = cld.getBackSide();

			//Error handling if CardSide does not exist (Frontside or Backside in case of singlesided card)
			if (cardSide == null)
			{
				Logger.warn(TAG, "no cardSide determined");
				return null;
			}
			Logger.debug(TAG, "cardSide determined");

			float factorOfOverflow = 0.9f; //10% are not being painted on canvas to create an inset

			CardBackground background = cardSide.getBackground();

			Bitmap backgroundBitmap = null;

			// Without a background description, the default image data for the side is tried
			// first, then the bundled front or back drawable.
			if (background == null)
			{
				// try the default image data
				byte[] cardImage = null;
				try {
					cardImage = DataReader.findActionValue(defaultImageData,frontSide);
				} catch (WalletException e) {
					Logger.errorWithCause(TAG, "Failed to get default image from data", e);
				}

				if (cardImage != null)
				{
					backgroundBitmap = ImageUtils.decodeByteArray(cardImage, 200, 200, null);
				}
				if (backgroundBitmap == null)
				{
					if (frontSide)
						backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), frontsideResId);
					else
						backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backsideResId);
				}
			}
			else if (background.getType() == 0x01)
			{
				//Determine background colour
				int backgroundColor = 0xFF333333;
				byte[] colorData = background.getData();
				try
				{
					backgroundColor = (0xFF000000) | (colorData[0] & 0xff) << 16 | (colorData[1] & 0xff) << 8 | (colorData[2] & 0xff);
				}
				catch (ArrayIndexOutOfBoundsException aioobe) {}

				// keep the card's aspect ratio (height is 0.63 of the width)
				int colorHeight = (int)(biWidth * 0.63f);
				// E.g. 400x300 gives colorHeight 252 < 300, so the width grows to 300 / 0.63 =
				// 476; 400x200 gives 252 >= 200, so the height becomes 252.
				if (colorHeight < biHeight)
				{
					biWidth = (int)(biHeight / 0.63f);
				}
				else
				{
					biHeight = colorHeight;
				}

				backgroundBitmap = Bitmap.createBitmap(biWidth, biHeight, Bitmap.Config.ARGB_8888);
				Canvas backgroundCanvas = new Canvas(backgroundBitmap);
				Paint backgroundPaint = new Paint();
				backgroundPaint.setColor(backgroundColor);
				// Corner radius is 4% of the width; pixels outside the rounded corners stay
				// transparent.
				float r = 0.04f * biWidth;
				backgroundCanvas.drawRoundRect(new RectF(0f, 0f, biWidth, biHeight), r, r, backgroundPaint);
			}
			else if (background.getType() == 0x03)
			{
				// This exception escapes renderCard, which only catches OutOfMemoryError.
				throw new UnsupportedOperationException("Not yet implemented.");
			}
			else if (background.getType() == 0x04)
			{
				backgroundBitmap = loadReferencedImage(context, background.getData(), frontSide, true);
			}
			else if (background.getType() == 0x02)
			{
				backgroundBitmap = ImageUtils.decodeBytes(background.getData());
			}
			// An unknown type, or a background that gave no bitmap, falls back to the default image
			if (backgroundBitmap == null)
			{
				backgroundBitmap = loadReferencedImage(context, null, frontSide, true);
			}

			//Evaluate parameters
			float widthToHeightRatio = (float)backgroundBitmap.getWidth() / (float)backgroundBitmap.getHeight();
			float setToPictureRatio = (float)biWidth / (float)biHeight;
			// The box shrinks to the background's aspect ratio, e.g. box 400x300 with a 328x205
			// background (ratio 1.6) becomes 400x250.
			if (widthToHeightRatio < setToPictureRatio)
			{
				biWidth = (int)(widthToHeightRatio * biHeight);
			}
			else
			{
				biHeight = (int)(biWidth / widthToHeightRatio);
			}

			//Define final height and width
			int h;
			int w;
			if (drawInset == true)
			{
				// E.g. 400x250 with an inset paints content at 360x225; the final step centres it
				// with margins of 20 and 12 px.
				h = (int)(factorOfOverflow * biHeight);
				w = (int)(factorOfOverflow * biWidth);
			}
			else
			{
				w = biWidth;
				h = biHeight;
			}

			Logger.debug(TAG, "finalHeight: " + h + " finalWidth:" + w);
			Bitmap mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
			Canvas mainCanvas = new Canvas(mainBitmap);

			// The background is stretched to exactly w by h, and elements and texts are placed
			// relative to w and h, so percentages refer to the inset area rather than the full
			// bitmap.
			mainCanvas.drawBitmap(
					backgroundBitmap,
					new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
					new Rect(0, 0, w, h),
					paint);

			BlurMaskFilter bmf = new BlurMaskFilter(biWidth / 45, BlurMaskFilter.Blur.OUTER);
			Paint shadowPaint = new Paint();
			shadowPaint.setMaskFilter(bmf);
			// removes shadow of background image
			paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

			// The background was copied onto mainBitmap above, so its memory can be released
			// before elements are decoded.
			backgroundBitmap.recycle();

			//Put other pictures - complex case, just paint bitmap at certain position with certain size defined by percentages
			List<CardElementInfo> celist1 = cardSide.getElements();
			if (celist1 != null)
			{
				Logger.debug(TAG, "has additional pictures: " + (celist1.size() > 0));
				// Elements are drawn in list order, so later ones cover earlier ones, and all
				// texts are drawn afterwards on top.
				for (CardElementInfo ce : celist1)
				{
					drawElement(context, mainCanvas, paint, ce, w, h, frontSide);
				}
			}
			else
			{
				Logger.debug(TAG, "has no additional pictures");
			}

			//Put Texts
			List<TextElementInfo> ctlist1 = cardSide.getDescriptors();
			if (ctlist1 != null)
			{
				Logger.debug(TAG, "has additional text: " + (ctlist1.size() > 0));
				for (TextElementInfo ct : ctlist1)
				{
					// measure a reference character at size 100 to derive the text size
					paint.setTextSize(100.0f);
					Typeface tf = this.createTypeface(context, ct);

					if (tf != null)
					{
						Logger.debug(TAG, "Typeface: " + tf.getStyle());

					}
					paint.setTypeface(tf);

					char testChar = 'O';
					float[] widths = new float[1];
					paint.getTextWidths(new char[] { testChar }, 0, 1, widths);

					// char width and text height depend on percentage value
					float charWidth = ((float)w * ct.getSizePercent() / 100.0f);
					Logger.debug(TAG, "charWidth: " + charWidth);
					float charWidthExpanded = (100.0f / widths[0]) * charWidth;
					Logger.debug(TAG, "textHeight: " + charWidth);
					paint.setTextSize(charWidthExpanded);

					// The font metrics' bottom and descent are subtracted from the size, and the
					// result is used as the vertical offset below.
					float textheight = charWidthExpanded - paint.getFontMetrics().bottom - paint.getFontMetrics().descent;

					paint.setUnderlineText(ct.isUnderlined());

					int rgb = ct.getColor();
					// getColor is used as 24-bit RGB with alpha forced opaque; the shadow uses the
					// inverted RGB at alpha 0x77, e.g. white text 0xFFFFFF gets shadow 0x77000000.
					paint.setColor(0xff000000 | rgb);
					paint.setShadowLayer(3f, 0.1f, 0.2f, 0x77000000 | rgb ^ 0xFFFFFF);

					float x = (float)w * ((float)ct.getXPercent() / 100.0f);
					// Like elements, y is measured upward from the bottom: h minus textheight
					// minus yPercent of h, e.g. h 225, yPercent 20 and textheight 20 give a
					// baseline of 160.
					float y = ((float)h - textheight) - ((float)h * (ct.getYPercent() / 100.0f));
					mainCanvas.drawText(ct.getText(), x, y, paint);
				}
			}
			else
			{
				Logger.debug(TAG, "has no additional text.");
			}

			//Factor in inset
			Logger.debug(TAG, "finalHeightBig:" + biHeight + " finalWidthBig: " + biWidth);
			// The returned bitmap always has the fitted size; without an inset mainBitmap fills it
			// at offset 0, and with one the margin around the content is left transparent.
			returnBitmap = Bitmap.createBitmap(biWidth, biHeight, Bitmap.Config.ARGB_8888);
			Canvas returnCanvasLocal = new Canvas(returnBitmap);
			returnCanvasLocal.drawBitmap(mainBitmap, (biWidth - mainBitmap.getWidth()) / 2, (biHeight - mainBitmap.getHeight()) / 2, null);

			mainBitmap.recycle();

			return (returnBitmap);
		}
		catch (OutOfMemoryError oom)
		{
			Logger.errorWithCause(TAG, "OutOfMemory", oom);
			return null;
		}
	}

	// ----------------------------------------------------------------------
}
