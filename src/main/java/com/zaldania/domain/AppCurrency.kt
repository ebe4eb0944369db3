/*
 * Converts USD amounts into eleven local currencies at fixed per-USD rates; fromUsd multiplies by
 * the rate, toUsd divides by it.
 */
package com.zaldania.domain

enum class AppCurrency(val code: String, val symbol: String, val rateFromUsd: Double) {
    // Static exchange rates from USD.
    USD("USD", "$",    1.0),
    EUR("EUR", "€",    0.92),
    GBP("GBP", "£",    0.79),
    EGP("EGP", "ج.م",  48.0),
    SAR("SAR", "ر.س",  3.75),
    AED("AED", "د.إ",  3.67),
    IQD("IQD", "د.ع",  1310.0),
    INR("INR", "₹",    84.0),
    CNY("CNY", "¥",    7.2),
    BRL("BRL", "R$",   5.6),
    TRY("TRY", "₺",    34.0);

    fun fromUsd(amountUsd: Double): Double = amountUsd * rateFromUsd
    fun toUsd(amountLocal: Double): Double = amountLocal / rateFromUsd

    /**
     * Takes a USD amount, not a local one: EUR format(10.0) gives 10 × 0.92 = 9.2, shown as "€
     * 9.20 EUR"; the decimal mark follows the default locale.
     */
    fun format(amountUsd: Double): String {
        val local = fromUsd(amountUsd)
        return "$symbol ${"%.2f".format(local)} $code"
    }
}
