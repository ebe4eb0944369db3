package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.domain.model.Post
import com.zaldania.domain.model.Rating

// PLACEHOLDER: to be written.
@Composable
fun PatientClinicDetailScreen(clinic: Clinic, doctor: User?, posts: List<Post>, ratings: List<Rating>, onNavigateBack: () -> Unit, onNavigateToBook: () -> Unit, onNavigateToRate: () -> Unit) {
}
