/*
 * Shows the welcome screen, whose three buttons navigate to patient login, doctor login or
 * settings.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.ui.screens.WelcomeScreen

internal class WelcomeRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // These use plain route strings rather than Routes helpers, so they must match the
        // registered route names exactly.
        val onPatientLogin = remember(navController) { { navController.navigate("patient_login") } }
        val onDoctorLogin = remember(navController) { { navController.navigate("doctor_login") } }
        val onSettings = remember(navController) { { navController.navigate("app_settings") } }
        WelcomeScreen(
            onNavigateToPatientLogin = onPatientLogin,
            onNavigateToDoctorLogin = onDoctorLogin,
            onNavigateToSettings = onSettings
        )
    }
}
