/*
 * Hosts the whole UI in one Compose tree. The activity-scoped AppViewModel supplies language,
 * currency and theme mode as state flows, and each change recomposes from the top. The theme wraps
 * the composition locals, which wrap a full-screen Surface holding the navigation graph. Every
 * screen therefore reads strings, currency and layout direction from the locals rather than from
 * the view model.
 */
package com.zaldania

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.compose.rememberNavController
import com.zaldania.domain.Localization
import com.zaldania.domain.ThemeMode
import com.zaldania.navigation.AppNavGraph
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.theme.ZaldaNiaTheme
import com.zaldania.ui.viewmodel.AppViewModel

/** The app's single activity: applies the chosen theme, language, direction and currency, then shows the graph. */
class MainActivity : ComponentActivity() {
    /**
     * Scoped to the activity, so the same instance survives configuration changes such as rotation
     * and is the one handed to the graph.
     */
    private val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val language by viewModel.language.collectAsState()
            val currency by viewModel.currency.collectAsState()
            val themeMode by viewModel.themeMode.collectAsState()
            // SYSTEM follows the device setting and recomposes when that setting changes; LIGHT
            // and DARK ignore it.
            val dark = when (themeMode) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            ZaldaNiaTheme(darkTheme = dark) {
                // Direction comes from the language alone, so choosing an RTL language mirrors
                // every screen, including start and end paddings and aligned content.
                CompositionLocalProvider(
                    LocalStrings provides Localization.strings(language),
                    LocalCurrency provides currency,
                    LocalLayoutDirection provides if (language.isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
                ) {
                    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                        AppNavGraph(rememberNavController(), viewModel)
                    }
                }
            }
        }
    }
}
