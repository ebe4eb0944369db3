/*
 * The three appearance options for the app's theme setting.
 */
package com.zaldania.domain

enum class ThemeMode { SYSTEM, LIGHT, DARK }
