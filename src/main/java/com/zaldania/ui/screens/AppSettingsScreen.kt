/*
 * Draws the settings screen as a stateless composable. The current theme, language and currency
 * come in as arguments, and each tap is reported only through the matching callback, so the
 * highlighted choice changes only when the caller passes the new value back in. A Scaffold with a
 * back arrow hosts one scrolling column. The column holds, in order, a theme chip row, a
 * two-column language grid, a two-column currency grid and a support button that opens an email
 * app. The two grids are lazy layouts nested inside that scrolling column, so each gets a fixed
 * height and has its own scrolling turned off.
 */
package com.zaldania.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaldania.domain.AppCurrency
import com.zaldania.domain.AppLanguage
import com.zaldania.domain.ThemeMode
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.SectionTitle

// ─── Screen ───────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSettingsScreen(
    selectedLanguage: AppLanguage,
    selectedCurrency: AppCurrency,
    selectedTheme: ThemeMode,
    onBack: () -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
    onCurrencySelected: (AppCurrency) -> Unit,
    onThemeSelected: (ThemeMode) -> Unit
) {
    // Read at the top of composition; because it is a composition local, providing a different
    // string set recomposes this screen with the new labels.
    val s = LocalStrings.current
    // Captured during composition because the onClick lambda below needs a Context for
    // startActivity, and a composition local cannot be read from inside a click callback.
    val context = LocalContext.current

    // Inside the column, innerPadding is applied first so content clears the top bar, then the
    // 16dp margin. verticalScroll comes last, so both paddings stay outside the scrolled area.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.settingsTitle) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack)
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // ── Theme ────────────────────────────────────────────────────
            SectionTitle(s.settingsTheme)
            // The chip is highlighted by equality with selectedTheme; tapping a chip only calls
            // onThemeSelected and changes nothing locally.
            ThemeRow(selectedTheme, onThemeSelected)

            Spacer(Modifier.height(24.dp))

            // ── Language ─────────────────────────────────────────────────
            SectionTitle(s.settingsLanguage)
            LanguageGrid(selectedLanguage, onLanguageSelected)

            Spacer(Modifier.height(24.dp))

            // ── Currency ─────────────────────────────────────────────────
            SectionTitle(s.settingsCurrency)
            CurrencyGrid(selectedCurrency, onCurrencySelected)

            Spacer(Modifier.height(24.dp))

            // ── Support ───────────────────────────────────────────────────
            SectionTitle(s.contactSupportBtn)
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the subject
            // is preset. If no app can handle it, startActivity throws ActivityNotFoundException,
            // which the catch absorbs, so the tap does nothing instead of crashing.
            OutlinedButton(
                onClick = {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:support@clinic-help.example")
                        putExtra(Intent.EXTRA_SUBJECT, "The Doctor Online — Support")
                    }
                    try { context.startActivity(intent) } catch (_: Exception) {}
                },
                modifier = Modifier.fillMaxWidth()
            ) { Text(s.contactSupportBtn) }
            Spacer(Modifier.height(4.dp))
            // Shows the same address as the mailto URI above as plain text, so the two strings
            // must be edited together.
            Text(
                text = "support@clinic-help.example",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

// ─── Theme row ────────────────────────────────────────────────────────────────

@Composable
private fun ThemeRow(selected: ThemeMode, onSelected: (ThemeMode) -> Unit) {
    val s = LocalStrings.current
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each of the three chips takes weight 1f, so they split the row width equally after the
        // 8dp gaps. Only the chip whose mode equals selected is drawn as selected.
        FilterChip(
            selected = selected == ThemeMode.SYSTEM,
            onClick = { onSelected(ThemeMode.SYSTEM) },
            label = { Text(s.themeSystem) },
            modifier = Modifier.weight(1f),
            leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
        )
        FilterChip(
            selected = selected == ThemeMode.LIGHT,
            onClick = { onSelected(ThemeMode.LIGHT) },
            label = { Text(s.themeLight) },
            modifier = Modifier.weight(1f),
            leadingIcon = { Icon(Icons.Default.LightMode, contentDescription = null) }
        )
        FilterChip(
            selected = selected == ThemeMode.DARK,
            onClick = { onSelected(ThemeMode.DARK) },
            label = { Text(s.themeDark) },
            modifier = Modifier.weight(1f),
            leadingIcon = { Icon(Icons.Default.DarkMode, contentDescription = null) }
        )
    }
}

// ─── Language grid (2 columns) ────────────────────────────────────────────────

@Composable
private fun LanguageGrid(selected: AppLanguage, onSelected: (AppLanguage) -> Unit) {
    // A lazy grid cannot be measured under the unbounded height that the parent verticalScroll
    // passes down, so it gets a fixed 200dp height. With userScrollEnabled set to false, drags go
    // to the outer column instead of the grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.height(200.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = false
    ) {
        // Creates one chip per enum entry in declaration order, filled row by row across two
        // columns: entries 0 and 1 form the first row, 2 and 3 the second, and so on.
        items(AppLanguage.entries) { lang ->
            FilterChip(
                selected = lang == selected,
                onClick = { onSelected(lang) },
                label = {
                    Text(
                        lang.label(),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// ─── Currency grid (2 columns) ────────────────────────────────────────────────

@Composable
private fun CurrencyGrid(selected: AppCurrency, onSelected: (AppCurrency) -> Unit) {
    // Uses the same layout and the same reason for the fixed height as LanguageGrid, but this grid
    // is 340dp tall.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.height(340.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = false
    ) {
        // Equality against selected marks at most one chip, since each enum entry appears once in
        // entries.
        items(AppCurrency.entries) { cur ->
            FilterChip(
                selected = cur == selected,
                onClick = { onSelected(cur) },
                label = {
                    Text(
                        cur.label(),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// ─── Chip labels ──────────────────────────────────────────────────────────────

private fun AppLanguage.label(): String = displayName

/**
 * Joins the symbol, a space, then the code; for example, symbol "€" and code "EUR" give "€ EUR".
 */
private fun AppCurrency.label(): String = "$symbol $code"
