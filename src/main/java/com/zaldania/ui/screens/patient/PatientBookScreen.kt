/*
 * A booking form for one clinic. Date, time and notes are typed as plain text and held in saveable
 * state, and every recomposition parses the date and time afresh. The confirm button is enabled
 * only while both parse. It then passes the parsed LocalDate, LocalTime and trimmed notes to
 * onAppointmentBooked.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.Clinic
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * A fixed two-digit 24-hour pattern: "09:30" parses, while "9:30" and "09:30:00" do not.
 */
private val timeFormat = DateTimeFormatter.ofPattern("HH:mm")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientBookScreen(clinic: Clinic, onNavigateBack: () -> Unit, onAppointmentBooked: (LocalDate, LocalTime, String) -> Unit) {
    val s = LocalStrings.current
    // The raw text is kept, not parsed values, so half-typed input survives recomposition and
    // state restore.
    var dateText by rememberSaveable { mutableStateOf("") }
    var timeText by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }
    // yyyy-MM-dd and HH:mm; null until the text parses.
    val date = runCatching { LocalDate.parse(dateText.trim()) }.getOrNull()
    // runCatching turns a parse exception into null, so input like "14:" just leaves the button
    // disabled. trim ignores stray spaces at either end. LocalDate.parse above uses the ISO form,
    // so a month or day written with one digit is rejected.
    val time = runCatching { LocalTime.parse(timeText.trim(), timeFormat) }.getOrNull()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.bookAppointment) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(clinic.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                AppTextField(dateText, { dateText = it }, s.bookDateLabel, leadingIcon = Icons.Default.CalendarMonth)
                // KeyboardType.Number only chooses the on-screen keyboard; the text is still
                // checked by the parse above.
                AppTextField(timeText, { timeText = it }, s.bookTimeLabel, keyboardType = KeyboardType.Number, leadingIcon = Icons.Default.Schedule)
                AppTextField(notes, { notes = it }, s.notesLabel, leadingIcon = Icons.AutoMirrored.Filled.Notes)
                // onClick re-checks the nulls even though enabled already does. The check also
                // lets the compiler smart-cast date and time to non-null for the call.
                Button(
                    onClick = { if (date != null && time != null) onAppointmentBooked(date, time, notes.trim()) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = date != null && time != null
                ) { Text(s.confirmBooking) }
            }
        }
    }
}
