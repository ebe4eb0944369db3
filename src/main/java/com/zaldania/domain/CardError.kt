/*
 * Failures returned by CardValidator.validate; NOT_MASTERCARD comes only after the length and Luhn
 * checks pass.
 */
package com.zaldania.domain

enum class CardError { NOT_MASTERCARD, INVALID }
