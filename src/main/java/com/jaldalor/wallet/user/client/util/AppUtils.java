/*
 * Static helpers for the wallet client's screens and device checks: formatting money held in minor
 * units, picking a value for the current locale from keyed maps, placing a short toast next to a
 * view, clipping text, and querying the Android version, airplane mode, intent resolution and NFC
 * state. The methods share no state. formatCurrency relies on toMajorUnits, and both toast methods
 * end in showToastNearView. Many methods throw NullPointerException naming the parameter when a
 * required argument is null, so the caller learns which one was missing.
 */
package com.jaldalor.wallet.user.client.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.image.BarcodeException;
import com.jaldalor.barcode.image.BarcodeWriter;
import com.jaldalor.wallet.user.client.cbmp.WalletHostApduService;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentOffHostApduService;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

	/**
	 * Height of the gap kept between the toast and the view, in density-independent pixels;
	 * multiplied by display density, so 48dp at density 2.0 becomes 96px.
	 */
	private static final int TOAST_HEIGHT_DP = 48;

	/**
	 * Divides by ten once per default fraction digit of the currency: 1234 in USD (2 digits)
	 * becomes roughly 12.34 as a double, while 500 in JPY (0 digits) stays 500. A null currency,
	 * or one reporting -1 digits, leaves the value unscaled.
	 */
	private static double toMajorUnits(final long valueInMinorUnits,
			final Currency forCurrency) {

		double result = valueInMinorUnits;

		if (forCurrency != null) {

			final int digits = forCurrency.getDefaultFractionDigits();

			for (int i = 0; i < digits; i++) {
				result /= 10;
			}
		}

		return result;
	}

	public static Bitmap createQrBitmap(final String data,
			final BarcodeFormat format, final int width, final int height,
			final boolean hint) throws BarcodeException {

		return BarcodeWriter.renderBitmap(data, format, width, height, hint);
	}

	/**
	 * Returns the display size in pixels taken from DisplayMetrics, or null when activity is null,
	 * so callers must handle a null result.
	 */
	public static Point getScreenSize(final Activity activity){
		Point point = null;
		
		if(activity != null){
			
			DisplayMetrics metrics = new DisplayMetrics();
			
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);	
			
			point = new Point(metrics.widthPixels, metrics.heightPixels);
		}
		
		return point;
	}
	
	/**
	 * Without a currency the raw minor-unit amount comes back as plain digits; with one, the
	 * amount is scaled to major units and formatted with the default locale's currency pattern, so
	 * 1999 with EUR shows as 19.99 with that currency's symbol and the locale's separators.
	 */
	public static String formatCurrency(final Context context,
			final long amount, final Currency currency) {

		if (context == null) {
			throw new NullPointerException("context");
		}

		String result = String.valueOf(amount);

		if (currency != null) {

			final NumberFormat format = NumberFormat.getCurrencyInstance();
			format.setCurrency(currency);

			result = format.format(toMajorUnits(amount, currency));
		}

		return result;
	}

	/**
	 * Keys are the upper-case language, optionally joined to the upper-case country by a hyphen:
	 * en_US gives "EN-US". A hit on that combined key returns at once, then "EN" is tried, and if
	 * neither has a value the plain name is used. A null attribute map also falls back to the
	 * name.
	 */
	public static String getLocalizedString(final NamedAttributes localizedString) {

		String result = null;

		if (localizedString == null) {
			throw new NullPointerException("localizedString");
		}

		Locale locale = Locale.getDefault();
		Map<String, String> attributes = localizedString.getAttributes();

		if(attributes == null){
			result = localizedString.getName();
		}else{
			
			if(locale.getCountry() != ""){
				String key = String.format("%s-%s", locale.getLanguage().toUpperCase(Locale.ROOT),locale.getCountry().toUpperCase(Locale.ROOT));
				result = attributes.get(key);
				
				if(result != null){
					return result;
				}
			}
			
			result = attributes.get(locale.getLanguage().toUpperCase(Locale.ROOT));
			
			if(result == null){
				result = localizedString.getName();
			}
		}
		

		return result;
	}
	
	/**
	 * Matches code case-insensitively against the country of every available locale and returns
	 * the first match's country name in the default language, so "de" or "DE" both match. An
	 * unmatched code is returned unchanged, and a null code throws.
	 */
	@SuppressLint("DefaultLocale")
	public static String getCountryName(String code){
		
		String countryName = null;
		
		Locale locales[] = Locale.getAvailableLocales();
		
		for (Locale locale : locales){
			
		    String iso = locale.getCountry().toLowerCase();
		    if (iso.equals(code.toLowerCase()))
		    {
		    	countryName = locale.getDisplayCountry();
		        break;
		    }
		}
		
		if(countryName != null){
			return countryName;
		}
		
		return code;
	}
	

	/**
	 * Works like getLocalizedString but returns the matching key instead of its value: "EN-US"
	 * first, then "EN", otherwise null. A key mapped to null counts as absent.
	 */
	public static String findLocaleKey(final Map<String, Boolean> localizedValues) {

		String result = null;
		
		if(localizedValues == null){
			throw new NullPointerException("localizedValues");
		}
		
		Locale locale = Locale.getDefault();
		
		if(locale.getCountry() != ""){
			
			String key = String.format("%s-%s", locale.getLanguage().toUpperCase(Locale.ROOT),locale.getCountry().toUpperCase(Locale.ROOT));
			
			if(localizedValues.get(key) != null){
				return key;
			}
		}
		
		String lang = locale.getLanguage().toUpperCase(Locale.ROOT);
		
		if(localizedValues.get(lang) != null){
			result = lang;
		}

		return result;
	}

	/**
	 * Resource ids are positive, so zero or negative values are rejected before the string is
	 * resolved from the view's context.
	 */
	public static void showToastResource(final View view, final int textResource) {

		if (view == null) {
			throw new NullPointerException("view");
		}

		if (textResource <= 0) {
			throw new IllegalArgumentException(
					"Id of text resource must be bigger than 0");
		}

		showToastNearView(view, view.getContext().getString(textResource));
	}

	/**
	 * Centres the toast horizontally on the view and places it just above the view, or just below
	 * it when the view is too close to the top.
	 */
	public static void showToastNearView(final View view, final CharSequence text) {

		if (view == null) {
			throw new NullPointerException("view");
		}

		if (text == null) {
			throw new NullPointerException("text");
		}

		int loc[] = new int[2];

		Rect rectgle = new Rect();
		view.getLocationOnScreen(loc);
		// The visible frame's top is subtracted below to turn the view's screen y into an offset
		// from the top of the visible area.
		view.getWindowVisibleDisplayFrame(rectgle);

		Context context = view.getContext();

		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		// CENTER_HORIZONTAL measures the x offset from the screen centre, so the offset is the
		// view centre minus half the screen width. A 200px view at x=100 on a 1080px screen gives
		// 200 - 540 = -340.
		int viewCenterX = loc[0] + viewWidth / 2;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;

		int toastArrowHeight = (int) (TOAST_HEIGHT_DP * context.getResources()
				.getDisplayMetrics().density);

		Toast repeatPasswordErrorToast = Toast.makeText(view.getContext(),
				text, Toast.LENGTH_SHORT);

		// Show the toast below the view when there is no room above it
		if (loc[1] < toastArrowHeight) {
			// Below: view top plus its height, so y=50 with a frame top of 24 and a height of 40
			// gives 66.
			repeatPasswordErrorToast.setGravity(Gravity.TOP
					| Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2,
					loc[1] - rectgle.top + viewHeight);
		} else {
			// Above: view top minus the toast gap, so y=400 with a frame top of 24 and 96px gives
			// 280.
			repeatPasswordErrorToast.setGravity(Gravity.TOP
					| Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2,
					loc[1] - rectgle.top - toastArrowHeight);
		}

		repeatPasswordErrorToast.show();
	}

	/**
	 * Applies the line limit first, then cuts the text to truncationLength characters with no
	 * ellipsis: "abcdef" with length 4 shows "abcd". Null text clears the view.
	 */
	public static void setTruncatedText(final String text,
			final int truncationLength, final TextView textView,
			final int textTruncationLines) {

		if (textView == null) {
			throw new NullPointerException("textView");
		}

		if (textTruncationLines <= 0) {
			throw new IllegalArgumentException(
					"maxLines must be greater than 0");
		}

		if (truncationLength <= 0) {
			throw new IllegalArgumentException(
					"maxLength must be greater than 0");
		}

		textView.setMaxLines(textTruncationLines);

		if (text == null) {
			textView.setText(null);
		} else if (text.length() <= truncationLength) {

			textView.setText(text);
		} else {

			textView.setText(text.substring(0, truncationLength));
		}
	}
	
	public static void writeQrFile(final String data,
			final BarcodeFormat barcodeFormat) throws BarcodeException {
		
		BarcodeWriter.validate(data, barcodeFormat);
	}
	
	/**
	 * Each of these version helpers is true on the named release and on every later one.
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	
	public static boolean isJellyBeanMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	
	/**
	 * From API 17 the flag lives in Settings.Global, and earlier releases keep it in
	 * Settings.System. A missing setting reads as 0, meaning off.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isAirplaneModeOn(final Context context) {

		if(context == null){
			throw new NullPointerException("context");
		}
		
		if(isJellyBeanMr1OrLater()){
			if(0 != Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)){
				return true;
			}
		}else if(0 != Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0)){
			return true;
		}

		return false;
	}
	
	/**
	 * A null context gives false rather than throwing. MATCH_DEFAULT_ONLY counts only activities
	 * that accept the default category, which are the ones an implicit startActivity could launch.
	 */
	public static boolean isIntentResolvable(final Intent intent, final Context context) {
	
		boolean result = false;
		
		if(intent == null){
			throw new NullPointerException("intent");
		}
		
		if(context != null){
					
			final PackageManager packageManager = context.getPackageManager();
					
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			   
			result = (activities.size() != 0);
		}
		
		return result;
	}

	/**
	 * True when the device has NFC hardware at all, whether or not it is switched on.
	 */
	public static boolean hasNfcAdapter(final Context context)
	{
		final NfcManager manager = (NfcManager)context.getSystemService(Context.NFC_SERVICE);
		final NfcAdapter adapter = manager.getDefaultAdapter();
		
		return (adapter != null);	
	}
	
	/**
	 * True only when an adapter exists and is switched on; a device without NFC gives false.
	 */
	public static boolean isNfcEnabled(final Context context) {

		if(context == null){
			throw new NullPointerException("context");
		}
		
		final NfcManager manager = (NfcManager)context.getSystemService(Context.NFC_SERVICE);
		final NfcAdapter adapter = manager.getDefaultAdapter();
		
		return (adapter != null && adapter.isEnabled());
	}
	
	public static boolean isPaymentServiceDefault(final Context context) {
		
	    boolean result = true;
	    
	    // CardEmulation exists only from KitKat, so earlier releases keep the default of true. A
	    // KitKat device without NFC returns false.
	    if(isKitKatOrLater()){
	    	
	    	final NfcManager nfcManager= (NfcManager)context.getSystemService(Context.NFC_SERVICE);
			final NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
			if(nfcAdapter == null){
				return false;
			}
			final CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
			
		    final boolean isPaymentWrapperSeDefault = cardEmulation.isDefaultServiceForCategory(
		    		new ComponentName(context, WalletHostApduService.class),
		            CardEmulation.CATEGORY_PAYMENT);
		    final boolean isPaymentOffhostSeDefault = cardEmulation.isDefaultServiceForCategory(
		    		new ComponentName(context, PaymentOffHostApduService.class),
		            CardEmulation.CATEGORY_PAYMENT);
		    
		    // Either component being the default payment service is enough, covering both the
		    // host-based service and the off-host service.
		    result = isPaymentWrapperSeDefault || isPaymentOffhostSeDefault;
	    }
	    
	    return result;
	}
}
