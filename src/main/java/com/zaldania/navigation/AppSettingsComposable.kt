/*
 * Renders the app settings route by reading the language, currency and theme state from the shared
 * view model. Each value goes to the settings screen with a callback that writes the choice back
 * to the view model, and the back action pops the navigation stack.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zaldania.ui.screens.AppSettingsScreen
import com.zaldania.ui.viewmodel.AppViewModel

class AppSettingsComposable(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each collectAsState subscription makes this composable recompose when that setting
        // changes, so the screen always shows the view model's latest value.
        val language by viewModel.language.collectAsState()
        val currency by viewModel.currency.collectAsState()
        val themeMode by viewModel.themeMode.collectAsState()
        AppSettingsScreen(
            language,
            currency,
            themeMode,
            onBack = { navController.popBackStack() },
            onLanguageSelected = { newLanguage -> viewModel.setLanguage(newLanguage) },
            onCurrencySelected = { newCurrency -> viewModel.setCurrency(newCurrency) },
            onThemeSelected = { newTheme -> viewModel.setThemeMode(newTheme) }
        )
    }
}
