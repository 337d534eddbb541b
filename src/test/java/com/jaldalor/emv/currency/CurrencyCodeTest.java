/*
 * Checks lookup by numeric currency code: 840 gives USD, while the unknown code 1 falls back to
 * EUR, so the object reports 978 instead.
 */
package com.jaldalor.emv.currency;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CurrencyCodeTest {

    @Test
    public void looksUpByNumericCodeAndFallsBackToEuro() {
        assertEquals("USD", CurrencyCode.getCurrency(840).getCurrencyCode());
        assertEquals(840, new CurrencyCode(840).getNumericCode());
        assertEquals("EUR", CurrencyCode.getCurrency(1).getCurrencyCode());
        assertEquals(978, new CurrencyCode(1).getNumericCode());
    }
}
