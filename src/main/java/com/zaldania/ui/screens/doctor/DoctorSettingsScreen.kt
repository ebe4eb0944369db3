/*
 * Lets the doctor view and edit the consultation fee. The fee arrives as a dollar amount and goes
 * through the current currency twice: once for the heading and once to prefill the text field.
 * Saving parses the field and passes that number, as typed, to onSaveFee. A saveable flag shows a
 * confirmation line after a save, until the field is edited again.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn
import java.util.Locale

/** The consultation fee, shown and typed in the chosen currency; [onSaveFee] gets the typed local amount. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorSettingsScreen(currentFeeUsd: Double, onBack: () -> Unit, onSaveFee: (Double) -> Unit) {
    val s = LocalStrings.current
    val currency = LocalCurrency.current
    var fee by rememberSaveable(currency) { mutableStateOf("%.2f".format(Locale.ROOT, currency.fromUsd(currentFeeUsd))) }
    var updated by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.consultationSettings) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            ScrollableFormColumn(Modifier.fillMaxSize().padding(16.dp)) {
                // The heading is built from currentFeeUsd, so it changes only when the caller
                // passes in a new fee.
                Text(
                    "${s.consultationFee}: ${currency.format(currentFeeUsd)}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(12.dp))
                AppTextField(
                    value = fee,
                    onValueChange = { fee = it; updated = false },
                    label = "${s.consultationFeeLabel} (${currency.code})",
                    keyboardType = KeyboardType.Decimal
                )
                Spacer(Modifier.height(16.dp))
                AppButton(text = s.btnSave, loading = false, onClick = {
                    fee.toDoubleOrNull()?.let {
                        onSaveFee(it)
                        updated = true
                    }
                })
                // Set only by a save that parsed, so the message reflects the last accepted value.
                if (updated) {
                    Spacer(Modifier.height(8.dp))
                    Text(s.feeUpdated, color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}
