package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable

// PLACEHOLDER: to be written.
@Composable
fun DoctorSettingsScreen(currentFeeUsd: Double, onBack: () -> Unit, onSaveFee: (Double) -> Unit) {
}
