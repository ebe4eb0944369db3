/*
 * Shows a doctor's profile before a consultation: name, specialty, rating, the fee split into a
 * platform share and the doctor's net, a privacy notice, buttons to request a consultation or to
 * rate, and the rating comments. The split comes from Pricing.consultationBreakdown applied to
 * doctor.consultationFee, and each part is formatted with the current currency.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.domain.Pricing
import com.zaldania.domain.model.Rating
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientConsultScreen(doctor: User, ratings: List<Rating>, onBack: () -> Unit, onRequestConsultation: () -> Unit, onRate: () -> Unit) {
    val s = LocalStrings.current
    val currency = LocalCurrency.current
    // Recomputed on every recomposition from the fee the User carries. All three amounts shown
    // below come from this single result.
    val split = Pricing.consultationBreakdown(doctor.consultationFee)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.consultDetailsTitle) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            ScrollableFormColumn(Modifier.padding(16.dp)) {
                Text(doctor.name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // The specialty line appears only when it is non-null.
                doctor.specialty?.let { Text(it) }
                // The same ratingText used for clinics, applied to the doctor's own average and
                // count.
                Text(ratingText(doctor.averageRating, doctor.ratingCount), color = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.height(8.dp))
                InfoRow(s.consultationFee, currency.format(split.totalFee))
                InfoRow(s.platformFee, currency.format(split.platformFee))
                InfoRow(s.doctorNet, currency.format(split.doctorEarnings))
                Spacer(Modifier.height(8.dp))
                // Static text from the strings table; nothing on this screen enforces it.
                Text(s.chatPrivacyNotice, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(16.dp))
                // Both buttons only call their callbacks; no request is made from here.
                AppButton(s.requestConsultation, loading = false, onClick = onRequestConsultation)
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = onRate, modifier = Modifier.fillMaxWidth()) { Text(s.rateDoctorTitle) }
                Spacer(Modifier.height(16.dp))
                // Reuses the clinic page's comment list, sorted newest first.
                RatingComments(ratings)
            }
        }
    }
}
