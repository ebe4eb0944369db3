/*
 * Lists the doctor's consultations with the fee, the doctor's earnings and the status, plus one
 * action per card. Like the other lists, it holds no state. Accept and open-chat taps send the
 * consultation id to the caller, which must supply an updated list before a card changes.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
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
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.ConsultationStatus
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.layout.AdaptiveContentWidth

/** The doctor's consultations: requested ones can be accepted, the others open their chat. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorConsultationsScreen(consultations: List<Consultation>, onBack: () -> Unit, onAccept: (String) -> Unit, onOpenChat: (String) -> Unit) {
    // Labels come from the LocalStrings composition local provided above this screen.
    val s = LocalStrings.current
    // Both money amounts below are formatted through this one LocalCurrency value, so they always
    // share a currency format.
    val currency = LocalCurrency.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.consultationsLabel) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            if (consultations.isEmpty()) {
                // The empty case reuses the chats' empty message.
                Text(s.emptyChats, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                items(consultations, key = { it.id }) { consultation ->
                    val status = when (consultation.status) {
                        ConsultationStatus.REQUESTED -> s.statusPending
                        ConsultationStatus.ACTIVE -> s.statusConfirmed
                        ConsultationStatus.COMPLETED -> s.statusCompleted
                        ConsultationStatus.CANCELLED -> s.statusCancelled
                    }
                    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            Text(consultation.patientName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            Text("${s.consultationFee}: ${currency.format(consultation.fee)}")
                            // Earnings are shown as stored on the consultation; nothing here
                            // derives them from the fee.
                            Text("${s.doctorEarnings}: ${currency.format(consultation.doctorEarnings)}")
                            Text("${s.labelStatus}: $status", color = MaterialTheme.colorScheme.primary)
                            Spacer(Modifier.height(8.dp))
                            // Only REQUESTED gets Accept. Every other status, including completed
                            // and cancelled, gets Open chat.
                            if (consultation.status == ConsultationStatus.REQUESTED) {
                                Button(onClick = { onAccept(consultation.id) }, modifier = Modifier.fillMaxWidth()) { Text(s.btnAccept) }
                            } else {
                                OutlinedButton(onClick = { onOpenChat(consultation.id) }, modifier = Modifier.fillMaxWidth()) { Text(s.btnOpenChat) }
                            }
                        }
                    }
                }
            }
        }
    }
}
