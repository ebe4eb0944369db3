/*
 * Renders a card-entry payment screen with a live card preview, the amount, and a form whose four
 * fields are passed to onPay when the button is pressed. Field values live in saveable locals. The
 * card number is stored as bare digits and formatted only for display, so the preview and the
 * field share one value. A null result from onPay sets success, which swaps the form for a
 * confirmation and, through the keyed effect, calls onSuccess after a pause. A CardError result is
 * shown under the form until any field is edited.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zaldania.domain.AppConfig
import com.zaldania.domain.CardError
import com.zaldania.ui.LocalCurrency
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppTextField

import kotlinx.coroutines.delay

/**
 * Keeps only digits, caps them at 16 and groups them in fours, so "5555-4444 3333 22221111 9"
 * becomes "5555 4444 3333 2222"; empty or digit-free input gives an empty string.
 */
private fun formatCardNumber(input: String): String {
    return input.filter(Char::isDigit).take(16).chunked(4).joinToString(" ")
}

/**
 * TopAppBar is an experimental Material 3 API, so the screen needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentScreen(
    amountUsd: Double,
    onBack: () -> Unit,
    onPay: (cardNumber: String, holder: String, expiry: String, cvv: String) -> CardError?,
    onSuccess: () -> Unit,
) {
    // Strings and currency come from composition locals, so a provider must sit above this screen
    // in the tree.
    val s = LocalStrings.current
    val currency = LocalCurrency.current
    // Holds bare digits, at most 16 and never the spaced form; the preview and the field each
    // format it on demand.
    var number by rememberSaveable { mutableStateOf("") }
    var holder by rememberSaveable { mutableStateOf("") }
    var expiry by rememberSaveable { mutableStateOf("") }
    var cvv by rememberSaveable { mutableStateOf("") }
    // Holds the last CardError returned by onPay; every field's onValueChange resets it to null,
    // so the message disappears on the next edit.
    var error by rememberSaveable { mutableStateOf<CardError?>(null) }
    // While success is true, the form and button are replaced by the confirmation, which blocks a
    // second submit. Because it is saved state, it survives recreation, and the effect below fires
    // again afterwards.
    var success by rememberSaveable { mutableStateOf(false) }

    // Keyed on success, the effect restarts whenever the value changes and acts only when it is
    // true, waiting 1200 ms before calling onSuccess. If the screen leaves composition during the
    // wait, the coroutine is cancelled and onSuccess is not called.
    LaunchedEffect(success) {
        if (success) {
            delay(1200)
            onSuccess()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.paymentTitle) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, s.btnBack) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Card visual.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(190.dp)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(20.dp))
                    .padding(20.dp),
            ) {
                // SpaceBetween pins the lock to the top, the number to the middle and the holder
                // row to the bottom of the 190 dp card, inside its 20 dp padding.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Icon(
                        Icons.Default.Lock,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onPrimary,
                    )
                    // Shows a dotted placeholder until at least one digit is stored, then the same
                    // grouping the input field uses.
                    Text(
                        text = if (number.isBlank()) "•••• •••• •••• ••••" else formatCardNumber(number),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The holder name is shown exactly as typed, with a dash placeholder while
                        // it is blank.
                        Text(
                            text = if (holder.isBlank()) "— — —" else holder,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                        // Simple mastercard-ish overlapping circles.
                        Row {
                            Box(Modifier.size(28.dp).background(Color(0xFFEB001B), CircleShape))
                            // The offset shifts this circle 10 dp left so it overlaps the first;
                            // being drawn later, it sits on top, and alpha 0.9 lets the red show
                            // through slightly. Offset moves only the drawing, so the Row still
                            // measures two full circles wide.
                            Box(
                                Modifier
                                    .size(28.dp)
                                    .offset(x = (-10).dp)
                                    .alpha(0.9f)
                                    .background(Color(0xFFF79E1B), CircleShape),
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            // The USD amount is formatted by whichever currency the composition local supplies.
            Text(
                text = currency.format(amountUsd),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(16.dp))

            if (success) {
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = s.paymentSuccess,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            } else {
                // Shows the spaced form but stores only digits. For example, editing "1234" to
                // "1234 5" stores "12345", which redisplays as "1234 5", and a 17th digit is
                // dropped.
                AppTextField(
                    value = formatCardNumber(number),
                    onValueChange = {
                        number = it.filter(Char::isDigit).take(16)
                        error = null
                    },
                    label = s.cardNumberLabel,
                )
                Spacer(Modifier.height(8.dp))
                AppTextField(
                    value = holder,
                    onValueChange = {
                        holder = it
                        error = null
                    },
                    label = s.cardHolderLabel,
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Expiry is capped at five characters and otherwise passed to onPay exactly as
                    // typed.
                    AppTextField(
                        value = expiry,
                        onValueChange = {
                            expiry = it.take(5)
                            error = null
                        },
                        label = s.cardExpiryLabel,
                        modifier = Modifier.weight(1f),
                    )
                    // The CVV keeps digits only, at most three.
                    AppTextField(
                        value = cvv,
                        onValueChange = {
                            cvv = it.filter(Char::isDigit).take(3)
                            error = null
                        },
                        label = s.cardCvvLabel,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Copied into a local because a delegated var can't be smart-cast to non-null.
                val err = error
                if (err != null) {
                    Spacer(Modifier.height(8.dp))
                    // The when must cover every CardError value to compile as an expression, so a
                    // new error type needs a message branch here.
                    val msg = when (err) {
                        CardError.NOT_MASTERCARD -> s.cardMastercardOnly
                        CardError.INVALID -> s.cardInvalid
                    }
                    Text(msg, color = MaterialTheme.colorScheme.error)
                }
                Spacer(Modifier.height(16.dp))
                // onPay runs synchronously inside the click handler, and its return value alone
                // decides between success and showing an error. The button is enabled only when
                // all four fields are non-blank, which for the number means at least one digit.
                Button(
                    onClick = {
                        val result = onPay(number, holder, expiry, cvv)
                        if (result == null) success = true else error = result
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = number.isNotBlank() && holder.isNotBlank() &&
                        expiry.isNotBlank() && cvv.isNotBlank(),
                ) { Text(s.payButton(currency, amountUsd)) }
                Spacer(Modifier.height(12.dp))
                // Shows the masked payout card from AppConfig under the button, prefixed with an
                // arrow.
                Text(
                    text = "→ ${AppConfig.payoutCardMasked}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
