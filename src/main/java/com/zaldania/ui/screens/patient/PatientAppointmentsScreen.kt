/*
 * Lists a patient's appointments as cards in the caller's order. Each card shows the clinic name,
 * the date and time, any notes and a translated status. Clinics arrive as a map keyed by clinic
 * id, so each card looks up its clinic directly.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus
import com.zaldania.domain.model.Clinic
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.layout.AdaptiveContentWidth

/**
 * Read-only: the only callback is onBack, and tapping a card does nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientAppointmentsScreen(appointments: List<Appointment>, clinics: Map<String, Clinic>, onBack: () -> Unit) {
    val s = LocalStrings.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.tabAppointments) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The empty message is a list item, so it gets the same horizontal padding as the
                // cards.
                if (appointments.isEmpty()) item { Text(s.noAppointments, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Items are keyed by appointment id, and a duplicate id in the list makes
                // LazyColumn throw.
                items(appointments, key = { it.id }) { a ->
                    val status = when (a.status) {
                        // This when is an expression with no else branch, so it must cover every
                        // AppointmentStatus. A new status will not compile until it gets a label
                        // here.
                        AppointmentStatus.PENDING -> s.statusPending
                        AppointmentStatus.CONFIRMED -> s.statusConfirmed
                        AppointmentStatus.CANCELLED -> s.statusCancelled
                        AppointmentStatus.COMPLETED -> s.statusCompleted
                    }
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            // A clinic id missing from the map gives an empty title rather than an
                            // error.
                            Text(clinics[a.clinicId]?.name.orEmpty(), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            // date and time are printed through their string templates exactly as
                            // the model holds them.
                            Text("${a.date} • ${a.time}")
                            // Blank notes skip the line entirely.
                            if (a.notes.isNotBlank()) Text(a.notes, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text("${s.labelStatus}: $status", color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    }
}
