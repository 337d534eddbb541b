package com.jaldalor.emv.message;

import com.jaldalor.emv.currency.CurrencyCode;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * One 20-character balance as in ISO 8583 additional amounts: account type (2), amount type (2),
 * currency code (3), sign (C credit, D debit) and the amount in minor units (12).
 */
public class BalanceData {
	private final String text;

	public BalanceData(byte[] data, int offset) {
		text = new String(data, offset, 20, java.nio.charset.Charset.forName("US-ASCII"));
	}

	/**
	 * @return the amount with its currency, e.g. "125.00 EUR", negative for a debit balance.
	 */
	public String getInformation() {
		Currency currency = CurrencyCode.getCurrency(Integer.parseInt(text.substring(4, 7)));
		BigDecimal amount = new BigDecimal(text.substring(8, 20))
				.movePointLeft(Math.max(currency.getDefaultFractionDigits(), 0));
		if (text.charAt(7) == 'D') {
			amount = amount.negate();
		}
		return amount.toPlainString() + " " + currency.getCurrencyCode();
	}
}
