/*
 * Shows a patient the doctors passed in, narrowed by a text query, a typed maximum fee and a
 * minimum rating, and opens a consultation for the tapped doctor. The three filter values are
 * saveable state, and the screen applies them itself on each recomposition, so the caller hands
 * over the full list. A tapped card passes that doctor's id to onNavigateToConsult, and the back
 * arrow calls onNavigateBack.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth

/** Minimum average rating of each filter chip after "all". */
private val ratingSteps = listOf(3.0, 4.0, 4.5)

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientDoctorsScreen(doctors: List<User>, onNavigateBack: () -> Unit, onNavigateToConsult: (String) -> Unit) {
    val s = LocalStrings.current
    val currency = LocalCurrency.current
    var query by rememberSaveable { mutableStateOf("") }
    // Kept as the raw typed text so that partial input such as "12." stays editable; it is parsed
    // only when filtering.
    var maxPrice by rememberSaveable { mutableStateOf("") }
    // 0.0 is the value of the "all" chip; a doctor passes when averageRating is at least this
    // value.
    var minRating by rememberSaveable { mutableDoubleStateOf(0.0) }
    // The maximum price is typed in the chosen currency; fees are held in USD.
    val max = maxPrice.toDoubleOrNull()
    // All three tests must hold. The query is trimmed and matched against the name or the
    // specialty, ignoring case, and a null specialty counts as empty, so " card " finds
    // "Cardiology". The fee is converted out of USD before the comparison, and a fee equal to the
    // maximum still passes.
    val shown = doctors.filter { d ->
        (query.isBlank() || d.name.contains(query.trim(), true) || d.specialty.orEmpty().contains(query.trim(), true)) &&
            (max == null || currency.fromUsd(d.consultationFee) <= max) &&
            d.averageRating >= minRating
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.searchDoctorsTitle) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        AppTextField(query, { query = it }, s.searchHint, leadingIcon = Icons.Default.Search)
                        // Decimal only chooses the keyboard; other characters can still arrive,
                        // which is why the text is parsed leniently.
                        AppTextField(maxPrice, { maxPrice = it }, s.maxConsultationPrice, keyboardType = KeyboardType.Decimal, leadingIcon = Icons.Default.AttachMoney)
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(s.rating)
                            // Selection uses exact equality, which works because minRating is only
                            // ever set from these same literals.
                            FilterChip(selected = minRating == 0.0, onClick = { minRating = 0.0 }, label = { Text(s.filterAll) })
                            ratingSteps.forEach { step ->
                                FilterChip(selected = minRating == step, onClick = { minRating = step }, label = { Text("★ ${step.toString().removeSuffix(".0")}+") })
                            }
                        }
                    }
                }
                if (shown.isEmpty()) item { Text(s.noMatchingDoctors, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Keys are doctor ids, so each card keeps its identity while the filter changes;
                // LazyColumn throws on duplicate keys, so ids must be unique in doctors.
                items(shown, key = { it.id }) { d ->
                    Card(Modifier.fillMaxWidth().clickable { onNavigateToConsult(d.id) }) {
                        Column(Modifier.padding(16.dp)) {
                            Text(d.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            d.specialty?.let { Text(it) }
                            Text(ratingText(d.averageRating, d.ratingCount))
                            // The fee is handed over as stored, in USD, and the currency formats
                            // it for display.
                            Text("${currency.format(d.consultationFee)} ${s.forConsultation}", color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    }
}
