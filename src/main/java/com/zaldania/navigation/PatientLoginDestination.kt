/*
 * Hosts the patient sign-in screen, turning its email, registration and Google callbacks into view
 * model calls and, on success, into navigation to a home route. Each success navigates with
 * popUpTo("welcome") inclusive, so welcome and everything above it leave the back stack. The role
 * check reads viewModel.currentUser inside the view model's callback, so it relies on the user
 * being set before that callback runs.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.screens.PatientLoginScreen
import com.zaldania.ui.viewmodel.AppViewModel

internal class PatientLoginDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PatientLoginScreen(
            onBack = { navController.popBackStack() },
            onLogin = { email, password, onResult ->
                viewModel.login(email, password) { error ->
                    if (error == null) {
                        val user = viewModel.currentUser.value
                        // A doctor account signing in here still lands on doctor_home, while any
                        // other role or a null user goes to patient_home.
                        val dest = if (user?.role == UserRole.DOCTOR) "doctor_home" else "patient_home"
                        navController.navigate(dest) { popUpTo("welcome") { inclusive = true } }
                    }
                    // The result is forwarded whether or not navigation happened, so the screen
                    // learns the outcome either way.
                    onResult(error)
                }
            },
            onRegister = { name, email, phone, password, onResult ->
                viewModel.registerPatient(name, email, phone, password) { error ->
                    if (error == null) navController.navigate("patient_home") { popUpTo("welcome") { inclusive = true } }
                    // Registration goes to patient_home with no role check.
                    onResult(error)
                }
            },
            onGoogleLogin = { name, email ->
                viewModel.loginWithGoogle(name, email, UserRole.PATIENT) {
                    // No error is checked on this path, so every call of this callback navigates.
                    val user = viewModel.currentUser.value
                    val dest = if (user?.role == UserRole.DOCTOR) "doctor_home" else "patient_home"
                    navController.navigate(dest) { popUpTo("welcome") { inclusive = true } }
                }
            }
        )
    }
}
