package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.SubscriptionPlan

// PLACEHOLDER: to be written.
@Composable
fun DoctorSubscriptionScreen(onBack: () -> Unit, onSubscribe: (SubscriptionPlan) -> Unit) {
}
