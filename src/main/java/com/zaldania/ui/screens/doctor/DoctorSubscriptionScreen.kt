/*
 * Offers each SubscriptionPlan as a selectable card, starts with yearly selected, and reports the
 * chosen plan through onSubscribe. Prices come from Pricing.planPrice and are formatted with the
 * current currency. The yearly card also shows Pricing.ANNUAL_DISCOUNT_PERCENT. The selection
 * lives in saveable state. Nothing is charged here: the button only passes the plan on.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.domain.Pricing
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.SectionTitle
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

/** Plan choice before payment; the price shown comes from [Pricing], the same rule the payment charges. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorSubscriptionScreen(onBack: () -> Unit, onSubscribe: (SubscriptionPlan) -> Unit) {
    val s = LocalStrings.current
    val currency = LocalCurrency.current
    // Enum constants are Serializable, which lets rememberSaveable keep the choice across
    // configuration changes.
    var plan by rememberSaveable { mutableStateOf(SubscriptionPlan.YEARLY) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.subscriptionTitle) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            ScrollableFormColumn(Modifier.fillMaxSize().padding(16.dp)) {
                SectionTitle(s.chooseSubscriptionPlan)
                // One card per enum entry, in declaration order, so a new plan constant gets a
                // card automatically. Its title would read s.yearly, because the title test only
                // checks for MONTHLY.
                SubscriptionPlan.entries.forEach { option ->
                    Card(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                            .selectable(selected = plan == option, onClick = { plan = option })
                    ) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // With a null onClick the radio button is only an indicator, so each
                            // tap is handled once, by the card.
                            RadioButton(selected = plan == option, onClick = null)
                            Column(Modifier.padding(start = 8.dp)) {
                                Text(
                                    if (option == SubscriptionPlan.MONTHLY) s.monthly else s.yearly,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Bold
                                )
                                Row {
                                    Text("${s.priceLabel}: ")
                                    // The price is recomputed from Pricing on every composition;
                                    // nothing is cached on this screen.
                                    Text(currency.format(Pricing.planPrice(option)), fontWeight = FontWeight.Bold)
                                }
                                // Only the yearly card shows a saving. The percentage is a
                                // constant; it is not derived from the two prices shown.
                                if (option == SubscriptionPlan.YEARLY) {
                                    Text(
                                        "${s.savingLabel}: ${Pricing.ANNUAL_DISCOUNT_PERCENT}%",
                                        color = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                Text(s.subscriptionIncludes, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(24.dp))
                // Sends the plan selected at the moment of the tap. loading is fixed at false, so
                // each repeated tap calls onSubscribe again.
                AppButton(text = s.subscribeNow, loading = false, onClick = { onSubscribe(plan) })
            }
        }
    }
}
