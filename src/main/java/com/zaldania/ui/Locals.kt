package com.zaldania.ui

import androidx.compose.runtime.staticCompositionLocalOf
import com.zaldania.domain.AppCurrency
import com.zaldania.domain.AppLanguage
import com.zaldania.domain.AppStrings
import com.zaldania.domain.Localization

/** Texts of the chosen language; MainActivity provides them above the whole graph. */
val LocalStrings = staticCompositionLocalOf<AppStrings> { Localization.strings(AppLanguage.ARABIC) }

/** Currency every amount is shown in; MainActivity provides the chosen one. */
val LocalCurrency = staticCompositionLocalOf { AppCurrency.USD }
