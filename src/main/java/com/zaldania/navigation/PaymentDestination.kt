/*
 * Drives the shared payment screen for subscription, consultation and appointment payments, with
 * the purpose taken from the "purpose" route argument. The amount and the pending doctor come from
 * the view model. The pay action forwards the card fields to processPayment, and the success
 * action picks the next route by purpose.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.PaymentPurpose
import com.zaldania.ui.screens.PaymentScreen
import com.zaldania.ui.viewmodel.AppViewModel

/** Connects shared [PaymentScreen] to [AppViewModel]. */
internal class PaymentDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Without the argument, nothing is drawn.
        val raw = entry.arguments?.getString("purpose") ?: return
        // Any other value, including a misspelt one, falls through to SUBSCRIPTION.
        val purpose = when (raw) {
            "consultation" -> PaymentPurpose.CONSULTATION
            "appointment" -> PaymentPurpose.APPOINTMENT
            else -> PaymentPurpose.SUBSCRIPTION
        }
        // This value is captured by goNext and included in its remember keys, so a changed doctor
        // rebuilds it.
        val doctor = viewModel.pendingConsultDoctor
        val amountUsd = viewModel.pendingAmountUsd(purpose)

        val goBack = remember(navController) { { navController.popBackStack(); Unit } }
        val pay = remember(viewModel, purpose) {
            { number: String, holder: String, expiry: String, cvv: String ->
                viewModel.processPayment(purpose, number, holder, expiry, cvv)
            }
        }
        // The explicit type argument makes the lambda () -> Unit, even though the when branches
        // yield different types.
        val goNext = remember<() -> Unit>(purpose, navController, doctor, viewModel) {
            {
                when (purpose) {
                    PaymentPurpose.SUBSCRIPTION -> navController.navigate("doctor_home") {
                        // After a subscription the whole back stack (login or plan choice and
                        // payment) is removed, so back from the home leaves the app.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                    PaymentPurpose.CONSULTATION -> {
                        // If there is no pending doctor, or confirmation returns null, the app
                        // pops back instead of opening a chat.
                        val consultation = doctor?.let { viewModel.confirmPaidConsultation(it) }
                        if (consultation != null) {
                            // The popUpTo is not inclusive, so "patient_home" stays under the chat
                            // while the screens above it are removed.
                            navController.navigate(Routes.patientChat(consultation.id)) {
                                popUpTo("patient_home")
                            }
                        } else {
                            navController.popBackStack()
                        }
                    }
                    PaymentPurpose.APPOINTMENT -> navController.navigate("patient_appointments") {
                        popUpTo("patient_home")
                    }
                }
            }
        }
        PaymentScreen(
            amountUsd = amountUsd,
            onBack = goBack,
            onPay = pay,
            onSuccess = goNext,
        )
    }
}
