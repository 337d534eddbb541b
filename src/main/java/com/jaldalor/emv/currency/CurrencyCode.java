package com.jaldalor.emv.currency;

import java.util.Currency;
import java.util.Hashtable;

/**
 * Maps ISO 4217 numeric codes to alpha codes and resolves them to java.util.Currency. Any code
 * missing from the table resolves to EUR (978) rather than failing.
 */
public class CurrencyCode {
	/**
	 * Keys are boxed Integer values. A lookup with a Long or Short key never matches, so lookups
	 * must use an int or an Integer. The raw Hashtable is why every get() result needs a cast.
	 */
	private static Hashtable currencies = new Hashtable();
	/**
	 * ISO4217 Numeric code.
	 */
	private int numericCode;

    static {
        // This block runs after the currencies field initializer, because static initializers run
        // in textual order. If the field declaration moved below this block, these puts would hit
        // a null map. Each numeric key must appear only once, since a later put with the same key
        // silently replaces the earlier entry.
        currencies.put(784, new CurrencyCode("AED")); //784 = United Arab Emirates dirham
        currencies.put(971, new CurrencyCode("AFN")); //971 = Afghan afghani
        // Keys are plain ints, so the three-digit ISO form "008" is stored as 8. The same applies
        // to every code below 100.
        currencies.put(8, new CurrencyCode("ALL")); //8 = Albanian lek
        currencies.put(51, new CurrencyCode("AMD")); //51 = Armenian dram
        currencies.put(532, new CurrencyCode("ANG")); //532 = Netherlands Antillean guilder
        currencies.put(973, new CurrencyCode("AOA")); //973 =  Angolan kwanza
        currencies.put(32, new CurrencyCode("ARS")); // 32 = Argentine peso
        currencies.put(36, new CurrencyCode("AUD")); // 36 = Australian dollar
        currencies.put(533, new CurrencyCode("AWG")); //533 = Aruban guilder
        currencies.put(944, new CurrencyCode("AZN")); // 944 = Azeri manat
        currencies.put(977, new CurrencyCode("BAM")); // 977 = Convertible mark
        currencies.put(52, new CurrencyCode("BBD")); // 52 = Barbados dollar
        currencies.put(50, new CurrencyCode("BDT")); // 50 = Bangladeshi taka
        currencies.put(975, new CurrencyCode("BGN")); // 975 = Bulgarian lev
        currencies.put(48, new CurrencyCode("BHD")); // 48 = Bahraini dinar
        currencies.put(108, new CurrencyCode("BIF")); // 108 = Burundian franc
        currencies.put(60, new CurrencyCode("BMD")); // 60 = Bermudian dollar (customarily known as Bermuda dollar)
        currencies.put(96, new CurrencyCode("BND")); // 96 = Brunei dollar
        currencies.put(68, new CurrencyCode("BOB")); // 68 = Boliviano
        currencies.put(984, new CurrencyCode("BOV")); // 984 = Bolivian Mvdol (funds code)
        currencies.put(986, new CurrencyCode("BRL")); // 986 = Brazilian real
        currencies.put(44, new CurrencyCode("BSD")); // 44 = Bahamian dollar
        currencies.put(64, new CurrencyCode("BTN")); // 64 = Bhutanese ngultrum
        currencies.put(72, new CurrencyCode("BWP")); // 72 = Botswana pula
        currencies.put(974, new CurrencyCode("BYR")); // 974 = Belarussian ruble
        currencies.put(84, new CurrencyCode("BZD")); // 84 = Belize dollar
        currencies.put(124, new CurrencyCode("CAD")); // 124 = Canadian dollar
        currencies.put(976, new CurrencyCode("CDF")); // 976 = Congolese franc
        // CHE (947) and CHW (948) are separate entries that share a description; only the numeric
        // key tells them apart.
        currencies.put(947, new CurrencyCode("CHE")); // 947 = WIR Bank (complementary currency)
        currencies.put(756, new CurrencyCode("CHF")); // 756 = Swiss franc
        currencies.put(948, new CurrencyCode("CHW")); // 948 = WIR Bank (complementary currency)
        currencies.put(990, new CurrencyCode("CLF")); // 990 = Chilean unidades de fomento (funds code)
        currencies.put(152, new CurrencyCode("CLP")); // 152 = Chilean peso
        currencies.put(156, new CurrencyCode("CNY")); // 156 = Chinese yuan renminbi
        currencies.put(170, new CurrencyCode("COP")); // 170 = Colombian peso
        currencies.put(970, new CurrencyCode("COU")); // 970 = Unidad de Valor Real
        currencies.put(188, new CurrencyCode("CRC")); // 188 = Costa Rican colon
        currencies.put(931, new CurrencyCode("CUC")); // 931 = Cuban convertible peso
        currencies.put(192, new CurrencyCode("CUP")); // 192 = Cuban peso
        currencies.put(132, new CurrencyCode("CVE")); // 132 = Cape Verde escudo
        currencies.put(203, new CurrencyCode("CZK")); // 203 = Czech Republic koruna
        currencies.put(262, new CurrencyCode("DJF")); // 262 = Djibouti franc
        currencies.put(208, new CurrencyCode("DKK")); // 208 = Danish krone
        currencies.put(214, new CurrencyCode("DOP")); // 214 = Dominican peso
        currencies.put(12, new CurrencyCode("DZD")); // 12 = Algerian dinar
        currencies.put(233, new CurrencyCode("EEK")); // 233 = Kroon
        currencies.put(818, new CurrencyCode("EGP")); // 818 = Egyptian pound
        currencies.put(232, new CurrencyCode("ERN")); // 232 = Nakfa
        currencies.put(230, new CurrencyCode("ETB")); // 230 = Ethiopian birr
        currencies.put(978, new CurrencyCode("EUR")); // 978 = Euro
        currencies.put(242, new CurrencyCode("FJD")); // 242 = Fiji dollar
        currencies.put(238, new CurrencyCode("FKP")); // 238 = Falkland Islands pound
        currencies.put(826, new CurrencyCode("GBP")); // 826 = Pound sterling
        currencies.put(981, new CurrencyCode("GEL")); // 981 = Lari
        currencies.put(936, new CurrencyCode("GHS")); // 936 = Ghana cedi
        currencies.put(292, new CurrencyCode("GIP")); // 292 = Gibraltar pound
        currencies.put(270, new CurrencyCode("GMD")); // 270 = Dalasi
        currencies.put(324, new CurrencyCode("GNF")); // 324 = Guinea franc
        currencies.put(320, new CurrencyCode("GTQ")); // 320 = Quetzal
        currencies.put(328, new CurrencyCode("GYD")); // 328 = Guyana dollar
        currencies.put(344, new CurrencyCode("HKD")); // 344 = Hong Kong dollar
        currencies.put(340, new CurrencyCode("HNL")); // 340 = Lempira
        currencies.put(191, new CurrencyCode("HRK")); // 191 = Croatian kuna
        currencies.put(332, new CurrencyCode("HTG")); // 332 = Haiti gourde
        currencies.put(348, new CurrencyCode("HUF")); // 348 = Forint
        currencies.put(360, new CurrencyCode("IDR")); // 360 = Rupiah
        currencies.put(376, new CurrencyCode("ILS")); // 376 = Israeli new sheqel
        currencies.put(356, new CurrencyCode("INR")); // 356 = Indian rupee
        currencies.put(368, new CurrencyCode("IQD")); // 368 = Iraqi dinar
        currencies.put(364, new CurrencyCode("IRR")); // 364 = Iranian rial
        currencies.put(352, new CurrencyCode("ISK")); // 352 = Iceland krona
        currencies.put(388, new CurrencyCode("JMD")); // 388 = Jamaican dollar
        currencies.put(400, new CurrencyCode("JOD")); // 400 = Jordanian dinar
        currencies.put(392, new CurrencyCode("JPY")); // 392 = Japanese yen
        currencies.put(404, new CurrencyCode("KES")); // 404 = Kenyan shilling
        currencies.put(417, new CurrencyCode("KGS")); // 417 = Kyrgyz som
        currencies.put(116, new CurrencyCode("KHR")); // 116 = Riel
        currencies.put(174, new CurrencyCode("KMF")); // 174 = Comoro franc
        currencies.put(408, new CurrencyCode("KPW")); // 408 = North Korean won
        currencies.put(410, new CurrencyCode("KRW")); // 410 = South Korean won
        currencies.put(414, new CurrencyCode("KWD")); // 414 = Kuwaiti dinar
        currencies.put(136, new CurrencyCode("KYD")); // 136 = Cayman Islands dollar
        currencies.put(398, new CurrencyCode("KZT")); // 398 = Tenge
        currencies.put(418, new CurrencyCode("LAK")); // 418 = Kip
        currencies.put(422, new CurrencyCode("LBP")); // 422 = Lebanese pound
        currencies.put(144, new CurrencyCode("LKR")); // 144 = Sri Lanka rupee
        currencies.put(430, new CurrencyCode("LRD")); // 430 = Liberian dollar
        currencies.put(426, new CurrencyCode("LSL")); // 426 = Loti
        currencies.put(440, new CurrencyCode("LTL")); // 440 = Lithuanian litas
        currencies.put(428, new CurrencyCode("LVL")); // 428 = Latvian lats
        currencies.put(434, new CurrencyCode("LYD")); // 434 = Libyan dinar
        currencies.put(504, new CurrencyCode("MAD")); // 504 = Moroccan dirham
        currencies.put(498, new CurrencyCode("MDL")); // 498 = Moldovan leu
        currencies.put(969, new CurrencyCode("MGA")); // 969 = Malagasy ariary
        currencies.put(807, new CurrencyCode("MKD")); // 807 = Denar
        currencies.put(104, new CurrencyCode("MMK")); // 104 = Kyat
        currencies.put(496, new CurrencyCode("MNT")); // 496 = Tugrik
        currencies.put(446, new CurrencyCode("MOP")); // 446 = Pataca
        currencies.put(478, new CurrencyCode("MRO")); // 478 = Ouguiya
        currencies.put(480, new CurrencyCode("MUR")); // 480 = Mauritius rupee
        currencies.put(462, new CurrencyCode("MVR")); // 462 = Rufiyaa
        currencies.put(454, new CurrencyCode("MWK")); // 454 = Kwacha
        currencies.put(484, new CurrencyCode("MXN")); // 484 = Mexican peso
        currencies.put(979, new CurrencyCode("MXV")); // 979 = Mexican Unidad de Inversion (UDI) (funds code)
        currencies.put(458, new CurrencyCode("MYR")); // 458 = Malaysian ringgit
        currencies.put(943, new CurrencyCode("MZN")); // 943 = Metical Mozambique
        currencies.put(516, new CurrencyCode("NAD")); // 516 = Namibian dollar
        currencies.put(566, new CurrencyCode("NGN")); // 566 = Naira
        currencies.put(558, new CurrencyCode("NIO")); // 558 = Cordoba oro
        currencies.put(578, new CurrencyCode("NOK")); // 578 = Norwegian krone
        currencies.put(524, new CurrencyCode("NPR")); // 524 = Nepalese rupee
        currencies.put(554, new CurrencyCode("NZD")); // 554 = New Zealand dollar
        currencies.put(512, new CurrencyCode("OMR")); // 512 = Omani rial
        currencies.put(590, new CurrencyCode("PAB")); // 590 = Balboa
        currencies.put(604, new CurrencyCode("PEN")); // 604 = Nuevo sol
        currencies.put(598, new CurrencyCode("PGK")); // 598 = Kina
        currencies.put(608, new CurrencyCode("PHP")); // 608 = Philippine peso
        currencies.put(586, new CurrencyCode("PKR")); // 586 = Pakistan rupee
        currencies.put(985, new CurrencyCode("PLN")); // 985 = Zloty
        currencies.put(600, new CurrencyCode("PYG")); // 600 = Guarani
        currencies.put(634, new CurrencyCode("QAR")); // 634 = Qatari rial
        currencies.put(946, new CurrencyCode("RON")); // 946 = Romanian new leu
        currencies.put(941, new CurrencyCode("RSD")); // 941 = Serbian dinar
        currencies.put(643, new CurrencyCode("RUB")); // 643 = Russian rouble
        currencies.put(646, new CurrencyCode("RWF")); // 646 = Rwanda franc
        currencies.put(682, new CurrencyCode("SAR")); // 682 = Saudi riyal
        currencies.put(90, new CurrencyCode("SBD")); // 90 = Solomon Islands dollar
        currencies.put(690, new CurrencyCode("SCR")); // 690 = Seychelles rupee
        currencies.put(938, new CurrencyCode("SDG")); // 938 = Sudanese pound
        currencies.put(752, new CurrencyCode("SEK")); // 752 = Swedish krona/kronor
        currencies.put(702, new CurrencyCode("SGD")); // 702 = Singapore dollar
        currencies.put(654, new CurrencyCode("SHP")); // 654 = Saint Helena pound
        currencies.put(703, new CurrencyCode("SKK")); // 703 = Slovak koruna
        currencies.put(694, new CurrencyCode("SLL")); // 694 = Leone
        currencies.put(706, new CurrencyCode("SOS")); // 706 = Somali shilling
        currencies.put(968, new CurrencyCode("SRD")); // 968 = Surinam dollar
        currencies.put(728, new CurrencyCode("SSP")); // 728 = South Sudanese pound
        currencies.put(678, new CurrencyCode("STD")); // 678 = Dobra
        currencies.put(760, new CurrencyCode("SYP")); // 760 = Syrian pound
        currencies.put(748, new CurrencyCode("SZL")); // 748 = Lilangeni
        currencies.put(764, new CurrencyCode("THB")); // 764 = Baht
        currencies.put(972, new CurrencyCode("TJS")); // 972 = Somoni
        currencies.put(795, new CurrencyCode("TMT")); // 795 = Manat
        currencies.put(788, new CurrencyCode("TND")); // 788 = Tunisian dinar
        currencies.put(776, new CurrencyCode("TOP")); // 776 = Pa'anga
        currencies.put(949, new CurrencyCode("TRY")); // 949 = Turkish new lira
        currencies.put(780, new CurrencyCode("TTD")); // 780 = Trinidad and Tobago dollar
        currencies.put(901, new CurrencyCode("TWD")); // 901 = Taiwan Province of China dollar
        currencies.put(834, new CurrencyCode("TZS")); // 834 = Tanzanian shilling
        currencies.put(980, new CurrencyCode("UAH")); // 980 = Hryvnia
        currencies.put(800, new CurrencyCode("UGX")); // 800 = Uganda shilling
        currencies.put(840, new CurrencyCode("USD")); // 840 = US dollar
        currencies.put(997, new CurrencyCode("USN")); // 997 = United States dollar (next day) (funds code)
        currencies.put(998, new CurrencyCode("USS")); // 998 = United States dollar (same day) (funds code)
        currencies.put(940, new CurrencyCode("UYI")); // 940 = Uruguay peso en unidades indexadas (UI)
        currencies.put(858, new CurrencyCode("UYU")); // 858 = Peso Uruguayo
        currencies.put(860, new CurrencyCode("UZS")); // 860 = Uzbekistan sum
        currencies.put(937, new CurrencyCode("VEF")); // 937 = Bolivar Fuerte
        currencies.put(704, new CurrencyCode("VND")); // 704 = Dong
        currencies.put(548, new CurrencyCode("VUV")); // 548 = Vatu
        currencies.put(882, new CurrencyCode("WST")); // 882 = Tala
        currencies.put(950, new CurrencyCode("XAF")); // 950 = CFA franc BEAC
        currencies.put(961, new CurrencyCode("XAG")); // 961 = Silver (one troy ounce)
        currencies.put(959, new CurrencyCode("XAU")); // 959 = Gold (one troy ounce)
        currencies.put(955, new CurrencyCode("XBA")); // 955 = European Composite Unit (EURCO) (bond markets unit)
        currencies.put(956, new CurrencyCode("XBB")); // 956 = European Monetary Unit (E.M.U.-6) (bond markets unit)
        currencies.put(957, new CurrencyCode("XBC")); // 957 = European Unit of Account 9 (E.U.A.-9) (bond markets unit)
        currencies.put(958, new CurrencyCode("XBD")); // 958 = European Unit of Account 17 (E.U.A.-17) (bond markets unit)
        currencies.put(951, new CurrencyCode("XCD")); // 951 = East Caribbean dollar
        currencies.put(960, new CurrencyCode("XDR")); // 960 = SDR
        currencies.put(952, new CurrencyCode("XOF")); // 952 = CFA Franc BCEAO
        currencies.put(964, new CurrencyCode("XPD")); // 964 = Palladium (one troy ounce)
        currencies.put(953, new CurrencyCode("XPF")); // 953 = CFP franc
        currencies.put(962, new CurrencyCode("XPT")); // 962 = Platinum (one troy ounce)
        // Test and no-currency codes are real entries. A lookup of 963 or 999 returns XTS or XXX
        // and does not fall back to EUR.
        currencies.put(963, new CurrencyCode("XTS")); // 963 = Code reserved for testing purposes
        currencies.put(999, new CurrencyCode("XXX")); // 999 = No currency
        currencies.put(886, new CurrencyCode("YER")); // 886 = Yemen rial
        currencies.put(710, new CurrencyCode("ZAR")); // 710 = Rand
        currencies.put(894, new CurrencyCode("ZMK")); // 894 = Zambian kwacha
        currencies.put(932, new CurrencyCode("ZWL")); // 932 = Zimbabwe dollar
	}
	
	/**
	 * Creates the currency for an ISO 4217 numeric code; unknown codes fall back to EUR (978).
	 * 
	 * @param code ISO 4217 numeric code
	 */
	public CurrencyCode(int code) {
        // The int is boxed to Integer for the lookup, so it matches the keys stored by the static
        // block.
        CurrencyCode currency = (CurrencyCode)currencies.get(code);
        // Zero, negative and unlisted codes all land here. The object then reports 978 rather than
        // the requested code. For example, new CurrencyCode(1) gives 978 with "EUR", while new
        // CurrencyCode(840) keeps 840 with "USD".
        if (currency == null) {
        	currency = (CurrencyCode)currencies.get(978);
        	numericCode = 978;
        }
        else numericCode = code;
        // Only the alpha code is copied from the table entry. The new object is always distinct
        // from the shared entry, so the table is never handed out.
        alphaCode = currency.getAlphaCode();
	}
	
	/**
	 * ISO4217 Alpha code.
	 */
	private String alphaCode;
	/**
	 * Used only to build table entries. These keep numericCode 0, which is never exposed because
	 * the entries stay inside the private map.
	 */
	private CurrencyCode(String alphaCode) {
		this.alphaCode = alphaCode;
	}
	
    /**
     * Applies the same EUR fallback as the int constructor. For example, getCurrency(0) returns
     * EUR and getCurrency(999) returns XXX.
     */
    public static Currency getCurrency(int numcode) {
        CurrencyCode currency = (CurrencyCode)currencies.get(numcode);
        if(currency == null) {
        	currency = (CurrencyCode)currencies.get(978);
        }
    	// Currency.getInstance throws IllegalArgumentException for an alpha code the running JDK
    	// does not recognise.
    	return Currency.getInstance(currency.getAlphaCode());
    }

	/**
	 * Returns the currency's ISO 4217 alpha code.
	 * 
	 * @return The currency's ISO 4217 alpha code
	 */
	private String getAlphaCode() {
		return alphaCode;
	}
	
	/**
	 * Returns the currency's ISO 4217 numeric code.
	 */
	public int getNumericCode() {
		// Returns 978 when the constructor fell back, not the code originally passed in.
		return numericCode;
	}
}
