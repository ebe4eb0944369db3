/*
 * Shows the doctor's subscription plans, with back popping the stack. Choosing a plan tells the
 * view model to start a payment for it, then opens the payment route tagged "subscription".
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.ui.screens.doctor.DoctorSubscriptionScreen
import com.zaldania.ui.viewmodel.AppViewModel

class DoctorSubscriptionDestination(
    private val navController: NavHostController,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The payment is started before navigating, so it is already under way when the payment
        // route opens.
        DoctorSubscriptionScreen(
            onBack = { navController.popBackStack() },
            onSubscribe = { plan: SubscriptionPlan ->
                viewModel.startSubscriptionPayment(plan)
                navController.navigate(Routes.payment("subscription"))
            }
        )
    }
}
