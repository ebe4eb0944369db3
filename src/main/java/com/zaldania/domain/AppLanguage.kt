/*
 * Lists the selectable app languages with their codes and native names; only ARABIC is marked
 * right-to-left.
 */
package com.zaldania.domain

enum class AppLanguage(val code: String, val displayName: String, val isRtl: Boolean) {
    ARABIC("ar", "العربية", true),
    ENGLISH("en", "English", false),
    CHINESE("zh", "中文", false),
    HINDI("hi", "हिन्दी", false),
    SPANISH("es", "Español", false),
    FRENCH("fr", "Français", false),
    PORTUGUESE("pt", "Português", false)
}
