/*
 * Wires the doctor login screen's back, email login, registration and Google sign-in actions to
 * the view model and navigation controller. Each action calls the view model with a completion
 * callback, and on success it navigates to a route chosen from the current user, clearing the
 * stack up to and including "welcome". The callbacks are remembered per view model and controller,
 * so the screen gets the same lambda instances across recompositions.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.screens.DoctorLoginScreen
import com.zaldania.ui.viewmodel.AppViewModel

/** Connects [DoctorLoginScreen] to [AppViewModel]. */
internal class DoctorLoginDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The trailing Unit makes the lambda () -> Unit instead of returning popBackStack's
        // Boolean.
        val goBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        val onLogin = remember(viewModel, navController) {
            { email: String, password: String, onResult: (String?) -> Unit ->
                viewModel.login(email, password) { error ->
                    if (error == null) {
                        // This is read inside the callback, only after login reported no error.
                        val user = viewModel.currentUser.value
                        // For example, a patient account signing in here goes to "patient_home". A
                        // doctor with subscriptionActive false, or a null user, goes to
                        // "doctor_subscription".
                        val dest = when {
                            user?.role == UserRole.PATIENT -> "patient_home"
                            user?.subscriptionActive == true -> "doctor_home"
                            else -> "doctor_subscription"
                        }
                        navController.navigate(dest) {
                            popUpTo("welcome") { inclusive = true }
                        }
                    }
                    // This runs on both success and failure, after navigation is requested, so the
                    // screen always receives the error string or null.
                    onResult(error)
                }
            }
        }
        val onRegister = remember(viewModel, navController) {
            { name: String, email: String, phone: String, specialty: String, password: String,
                onResult: (String?) -> Unit ->
                viewModel.registerDoctor(name, email, phone, specialty, password) { error ->
                    if (error == null) {
                        // A newly registered doctor always goes to the subscription route,
                        // whatever the account flags say.
                        navController.navigate("doctor_subscription") {
                            popUpTo("welcome") { inclusive = true }
                        }
                    }
                    onResult(error)
                }
            }
        }
        val onGoogle = remember(viewModel, navController) {
            { name: String, email: String ->
                viewModel.loginWithGoogle(name, email, UserRole.DOCTOR) {
                    val u = viewModel.currentUser.value
                    val dest = when {
                        u?.role == UserRole.PATIENT -> "patient_home"
                        u?.subscriptionActive == true -> "doctor_home"
                        else -> "doctor_subscription"
                    }
                    navController.navigate(dest) { popUpTo("welcome") { inclusive = true } }
                }
            }
        }
        DoctorLoginScreen(
            onBack = goBack,
            onLogin = onLogin,
            onRegister = onRegister,
            onGoogleLogin = onGoogle,
        )
    }
}
