/*
 * Draws the driver sign-in screen, which has three views: email and password login, phone number
 * entry, and entry of a one-time code. The view model supplies the shared state (otpSent,
 * authError, the loading flags, the current locale) and does every auth action, while the screen
 * keeps only the typed text and a local phone-or-email choice. Once vm.otpSent is true the
 * code-entry view wins over the local choice. Errors from vm.authError appear just above the
 * active primary button and are cleared whenever the user switches mode or starts the apply flow.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.Translations
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.coolShadow
import com.renrolix.ooba.driver.ui.components.waterFieldColors
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import com.renrolix.ooba.driver.ui.theme.waterGradient

/**
 * The opt-in is needed for FlowRow, which lays out the language pills and wraps them onto extra
 * rows when they do not fit.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LoginScreen(vm: DriverViewModel) {
    // Holds at most 10 ASCII digits without the +93 prefix. It is not cleared by changeNumber, so
    // returning to phone entry shows the last number typed.
    var phone by remember { mutableStateOf("") }
    // Holds at most 6 ASCII digits. Inside the language loop further down, the name is shadowed by
    // the locale code.
    var code by remember { mutableStateOf("") }
    // Read on every recomposition, and used only to format the phone number in the code-sent line.
    val lang = vm.currentLocale.value
    var authEmail by remember { mutableStateOf("") }
    var authPassword by remember { mutableStateOf("") }
    var authPwVisible by remember { mutableStateOf(false) }
    // Chooses phone entry over email login while no code has been sent. Because it uses remember,
    // it resets to email mode whenever this composable leaves composition.
    var usePhoneMode by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(56.dp))
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .coolShadow(CircleShape, 14.dp, MaterialTheme.oobaColors.primaryShadow)
                    .clip(CircleShape)
                    .background(waterGradient()),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    rememberVectorPainter(Icons.Filled.LocalShipping),
                    null,
                    modifier = Modifier.size(40.dp),
                    tint = MaterialTheme.oobaColors.onGradient,
                )
            }
            Spacer(Modifier.height(22.dp))
            Text(
                vm.t("welcome_driver"),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                vm.t("driver_login_subtitle"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )

            Spacer(Modifier.height(36.dp))

            // Picks the view. If otpSent is true, code entry shows whatever usePhoneMode holds. If
            // otpSent is false and usePhoneMode is true, phone entry shows. Otherwise the email
            // form shows.
            if (vm.otpSent.value || usePhoneMode) {
                if (!vm.otpSent.value) {
                    Text(vm.t("phone_number"), modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(8.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.clip(Dimens.inputShape).background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 16.dp, vertical = 18.dp)) {
                            // The country prefix is display only. It is never stored in phone, but
                            // it is prepended again in the code-sent line.
                            Text("+93", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall)
                        }
                        Spacer(Modifier.width(10.dp))
                        OutlinedTextField(
                            value = phone,
                            onValueChange = { input -> phone = Format.toAsciiDigits(input).filter { it in '0'..'9' }.take(10) },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text(vm.t("enter_phone")) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                            shape = Dimens.inputShape,
                            colors = waterFieldColors(),
                        )
                    }
                    Spacer(Modifier.height(22.dp))
                    if (vm.authError.value.isNotBlank()) ErrorText(vm.authError.value)
                    // Passes the raw local digits to sendOtp. The button gets whether any digit is
                    // entered and the send-loading flag.
                    PrimaryActionButton(vm.t("send_code"), { vm.sendOtp(phone) }, Modifier.fillMaxWidth(), phone.isNotBlank(), vm.otpLoading.value)
                    Spacer(Modifier.height(10.dp))
                    // Clearing the error first means a phone-flow message does not show up under
                    // the email form.
                    TextButton(onClick = { vm.authError.value = ""; usePhoneMode = false }, modifier = Modifier.fillMaxWidth()) {
                        Text(vm.t("use_email_instead"))
                    }
                } else {
                    // The stored digits are formatted for the current locale by Format.digits, and
                    // "+93" is prepended literally.
                    Text("${vm.t("code_sent_to")} +93${Format.digits(phone, lang)}", color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(20.dp))
                    OutlinedTextField(
                        value = code,
                        onValueChange = { input -> code = Format.toAsciiDigits(input).filter { it in '0'..'9' }.take(6) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = MaterialTheme.typography.headlineSmall.copy(letterSpacing = 8.sp, textAlign = TextAlign.Center),
                        placeholder = { Text(vm.t("enter_code")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                        shape = Dimens.inputShape,
                        colors = waterFieldColors(),
                    )
                    Spacer(Modifier.height(22.dp))
                    if (vm.authError.value.isNotBlank()) ErrorText(vm.authError.value)
                    PrimaryActionButton(
                        vm.t("verify"),
                        { vm.verifyOtp(code) { } },
                        Modifier.fillMaxWidth(),
                        code.length == 6,
                        vm.verifyLoading.value,
                    )
                    Spacer(Modifier.height(10.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        // The old code is cleared locally before changeNumber, so a stale code is
                        // not shown if a new one is sent later.
                        TextButton(onClick = { code = ""; vm.changeNumber() }) {
                            Text(vm.t("change_number"))
                        }
                        // Disabled while vm.otpLoading is true, which is the same flag the send
                        // button receives, so two send requests cannot be started from here at
                        // once.
                        TextButton(onClick = { vm.resendOtp() }, enabled = !vm.otpLoading.value) {
                            Text(vm.t("resend_code"))
                        }
                    }
                }
            } else {
                OutlinedTextField(
                    value = authEmail,
                    onValueChange = { authEmail = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(vm.t("email")) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = authPassword,
                    onValueChange = { authPassword = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(vm.t("password")) },
                    trailingIcon = {
                        TextButton(onClick = { authPwVisible = !authPwVisible }) {
                            // The label names the action the button will take, not the current
                            // state.
                            Text(if (authPwVisible) vm.t("hide") else vm.t("show"))
                        }
                    },
                    visualTransformation = if (authPwVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                )
                Spacer(Modifier.height(20.dp))
                if (vm.authError.value.isNotBlank()) ErrorText(vm.authError.value)
                PrimaryActionButton(
                    vm.t("log_in"),
                    { vm.loginWithEmail(authEmail, authPassword) { } },
                    Modifier.fillMaxWidth(),
                    authEmail.isNotBlank() && authPassword.isNotBlank(),
                    vm.emailAuthLoading.value,
                )
                Spacer(Modifier.height(14.dp))
                // Clears the error before switching, for the same reason as the opposite switch.
                TextButton(onClick = { vm.authError.value = ""; usePhoneMode = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(vm.t("use_phone_instead"))
                }
            }

            // Hidden during code entry, so starting an application cannot interrupt a pending
            // verification from this screen.
            if (!vm.otpSent.value) {
                Spacer(Modifier.height(26.dp))
                // Clears the error before startApplyFlow, so a login error does not follow the
                // user into the apply flow.
                SecondaryActionButton(vm.t("apply_to_drive"), { vm.authError.value = ""; vm.startApplyFlow() }, Modifier.fillMaxWidth())
            }

            // The language choice is offered only until onboarding is completed, after which the
            // pills disappear from this screen.
            if (!vm.onboardingCompleted.value) {
                Spacer(Modifier.height(32.dp))
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Here code and label come from each entry of Translations.languages. This
                    // code is the locale code, not the one-time code.
                    for ((code, label) in Translations.languages) {
                        LangPill(code, label, vm)
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

@Composable
private fun LangPill(code: String, label: String, vm: DriverViewModel) {
    // A pill is selected when its code equals the current locale. Exactly one pill lights up only
    // if Translations.languages has one entry for that locale.
    val selected = vm.currentLocale.value == code
    Surface(
        onClick = { vm.setLocale(code) },
        shape = Dimens.pill,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
        contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
private fun ErrorText(msg: String) {
    // The 12 dp bottom padding is the only gap between the message and the button below it, since
    // the callers add no spacer between them.
    Text(
        msg,
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        color = MaterialTheme.colorScheme.error,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall,
    )
}
