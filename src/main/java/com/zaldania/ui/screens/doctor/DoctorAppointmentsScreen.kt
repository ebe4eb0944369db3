/*
 * Lists a doctor's appointments as cards and lets the doctor decide on the pending ones. The
 * screen holds no state of its own: it draws the list it is given. Each Confirm or Reject tap goes
 * out through onUpdateStatus with the appointment id and the new status. A card changes only after
 * the caller passes in an updated list. statusText turns each status into its label from the same
 * strings object.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import com.zaldania.domain.AppStrings
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.layout.AdaptiveContentWidth

/** The doctor's bookings; pending ones can be confirmed or rejected. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorAppointmentsScreen(appointments: List<Appointment>, onBack: () -> Unit, onUpdateStatus: (String, AppointmentStatus) -> Unit) {
    // Labels come from the LocalStrings composition local, so they follow whatever strings object
    // the caller provided above this screen.
    val s = LocalStrings.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.appointmentsLabel) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // With no appointments only this message has content, because the list below has no
            // items to compose.
            if (appointments.isEmpty()) {
                Text(s.noAppointments, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // Keying by id ties each card to its appointment rather than to its position when
                // the list reorders or shrinks. Ids must be unique within the list, or LazyColumn
                // throws.
                items(appointments, key = { it.id }) { appointment ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            Text(appointment.patientName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            Text("${appointment.date} • ${appointment.time}")
                            // Blank notes, including ones that are only whitespace, are left out
                            // rather than shown as an empty label.
                            if (appointment.notes.isNotBlank()) Text("${s.notesLabel}: ${appointment.notes}")
                            Text("${s.labelStatus}: ${statusText(s, appointment.status)}", color = MaterialTheme.colorScheme.primary)
                            // Only pending appointments get action buttons; confirmed, cancelled
                            // and completed ones are read-only here.
                            if (appointment.status == AppointmentStatus.PENDING) {
                                Spacer(Modifier.height(8.dp))
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // weight(1f) on both buttons splits the row width evenly
                                    // between Confirm and Reject.
                                    Button(onClick = { onUpdateStatus(appointment.id, AppointmentStatus.CONFIRMED) }, modifier = Modifier.weight(1f)) {
                                        Text(s.btnConfirm)
                                    }
                                    // Rejecting sends CANCELLED, since no separate rejected status
                                    // exists. Once the caller updates the list, the booking shows
                                    // the cancelled label.
                                    OutlinedButton(onClick = { onUpdateStatus(appointment.id, AppointmentStatus.CANCELLED) }, modifier = Modifier.weight(1f)) {
                                        Text(s.btnRejectBooking)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Because this when is an expression over the enum, it must cover every AppointmentStatus, so a
 * new status will not compile until it gets a label here.
 */
private fun statusText(s: AppStrings, status: AppointmentStatus) = when (status) {
    AppointmentStatus.PENDING -> s.statusPending
    AppointmentStatus.CONFIRMED -> s.statusConfirmed
    AppointmentStatus.CANCELLED -> s.statusCancelled
    AppointmentStatus.COMPLETED -> s.statusCompleted
}
