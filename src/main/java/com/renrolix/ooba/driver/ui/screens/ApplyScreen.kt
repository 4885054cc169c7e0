/*
 * Renders the driver application form and, once the view model reports it submitted, a
 * confirmation view in its place. ApplyScreen keeps the form fields in local Compose state and
 * seeds the city and vehicle fields from the view model's pending values. On each recomposition it
 * reads isLoggedIn, applySubmitted, applyError and applySubmitting from the view model. Submitting
 * passes the entered values to vm.submitApplication, adding signup data only when no account was
 * present at first composition. The view model's state then drives the error text, the button's
 * loading look and the switch to SubmittedContent, and both the back arrow and the confirmation
 * button leave through vm.exitApplyFlow.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.ui.components.ChoiceChip
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.coolShadow
import com.renrolix.ooba.driver.ui.components.waterFieldColors
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import com.renrolix.ooba.driver.ui.theme.waterGradient

/**
 * "Become a driver" application flow, with a top bar over the background.
 *
 * - Logged-out: collects full name / email / password and phone here as well.
 * - Logged-in: account fields are skipped — only city + vehicle are picked.
 * - After submission: shows [SubmittedContent].
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ApplyScreen(vm: DriverViewModel) {
    // Read once inside remember, so which fields show is fixed at first composition; if isLoggedIn
    // changes while this screen stays composed, the signup fields neither appear nor disappear.
    val accountNeeded = remember { !vm.isLoggedIn.value }

    // Signup fields — only used if accountNeeded.
    val fullName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Only switches how the password field renders; it is never submitted.
    val pwVisible = remember { mutableStateOf(false) }
    // Holds just what is typed after the fixed prefix shown beside the field; that prefix is not
    // added to the value sent on submit.
    val phone = remember { mutableStateOf("") }

    // Application fields — always used.
    val city = remember { mutableStateOf(vm.pendingApplicationCity()) }
    // Falls back to the first entry of VEHICLE_TYPES when the pending vehicle is blank, so a
    // pending value of "" selects the first chip; a non-blank pending value is kept as it is.
    val vehicle = remember {
        mutableStateOf(vm.pendingApplicationVehicle().ifBlank { DriverViewModel.VEHICLE_TYPES.first() })
    }

    // Scaffold hands its content the padding for the top bar, and both branches below apply it to
    // their own root so nothing starts under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(vm.t("apply_to_drive"), style = MaterialTheme.typography.headlineSmall) },
                navigationIcon = {
                    IconButton(onClick = { vm.exitApplyFlow() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                        titleContentColor = MaterialTheme.colorScheme.onBackground,
                    ),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (vm.applySubmitted.value) {
            SubmittedContent(vm = vm, modifier = Modifier.padding(padding))
            // The early return stops the form Column from composing, but the field states are
            // remembered above the Scaffold call, so they keep their values while the content
            // shows the submitted view.
            return@Scaffold
        }

        // padding(padding) comes before verticalScroll so the top-bar inset stays outside the
        // scrolling area, while the later horizontal padding applies to the scrolled content
        // itself.
        Column(
            modifier =
                Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp),
        ) {
            Text(
                vm.t("apply_to_drive_subtitle"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))

            // Signup block, shown only when accountNeeded; its states exist either way but are
            // read on submit only in the accountNeeded branch.
            if (accountNeeded) {
                OutlinedTextField(
                    value = fullName.value,
                    onValueChange = { fullName.value = it },
                    singleLine = true,
                    placeholder = { Text(vm.t("full_name")) },
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    singleLine = true,
                    placeholder = { Text(vm.t("email")) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                // The trailing icon flips pwVisible, which switches between
                // PasswordVisualTransformation and no transformation; the stored text is the same
                // either way. The 8-character hint below is enforced by signupFieldsFilled, not by
                // this field.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    singleLine = true,
                    placeholder = { Text(vm.t("password")) },
                    visualTransformation =
                        if (pwVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                    trailingIcon = {
                        IconButton(onClick = { pwVisible.value = !pwVisible.value }) {
                            Icon(
                                imageVector =
                                    if (pwVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                contentDescription = if (pwVisible.value) "Hide password" else "Show password",
                            )
                        }
                    },
                    supportingText = { Text(vm.t("password_min_8")) },
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))

                Text(
                    vm.t("phone_number"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // weight(1f) lets the phone field take all width left over after the prefix box
                // and the 10dp spacer.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier =
                            Modifier
                                .clip(Dimens.inputShape)
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                .padding(horizontal = 16.dp, vertical = 18.dp),
                    ) {
                        Text(
                            text = "+93",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    OutlinedTextField(
                        value = phone.value,
                        onValueChange = { phone.value = it },
                        singleLine = true,
                        placeholder = { Text(vm.t("enter_phone")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        shape = Dimens.inputShape,
                        colors = waterFieldColors(),
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(16.dp))
            }

            Text(
                vm.t("city"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // City text is sent exactly as typed; nothing on this screen requires it to be
            // non-blank before submitting.
            OutlinedTextField(
                value = city.value,
                onValueChange = { city.value = it },
                singleLine = true,
                placeholder = { Text(vm.t("city_placeholder")) },
                shape = Dimens.inputShape,
                colors = waterFieldColors(),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))

            Text(
                vm.t("vehicle_type"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // Chips wrap onto new lines when a row is full; the 8dp spacing applies both between
            // chips and between rows.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip per entry of VEHICLE_TYPES, labelled by vm.t with "vehicle_" followed
                // by the type string. A chip shows as selected when vehicle.value equals its type,
                // so no chip is selected if the pending value matches none of the entries.
                DriverViewModel.VEHICLE_TYPES.forEach { type ->
                    ChoiceChip(
                        text = vm.t("vehicle_$type"),
                        selected = vehicle.value == type,
                        onClick = { vehicle.value = type },
                    )
                }
            }
            Spacer(Modifier.height(22.dp))

            // An empty or whitespace-only error from the view model means no error, so the text is
            // omitted entirely.
            if (vm.applyError.value.isNotBlank()) {
                Text(
                    text = vm.applyError.value,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                )
            }

            // The blank checks reject whitespace-only input, but the password check counts raw
            // length: "abc1234" (7) fails, "abc12345" (8) passes, and eight spaces also pass.
            val signupFieldsFilled =
                fullName.value.isNotBlank() &&
                    email.value.isNotBlank() &&
                    password.value.length >= 8 &&
                    phone.value.isNotBlank()
            // For a logged-in user the signup check is skipped, so the button is enabled even with
            // every signup field empty; city and vehicle never gate the button.
            val canSubmit = !accountNeeded || signupFieldsFilled

            // loading follows vm.applySubmitting, so the view model controls the in-progress look
            // while a submission runs.
            PrimaryActionButton(
                text = vm.t("apply_to_drive"),
                onClick = {
                    if (accountNeeded) {
                        // City is passed both as the first argument and inside ApplySignupData.
                        vm.submitApplication(
                            city.value,
                            vehicle.value,
                            signup =
                                ApplySignupData(
                                    fullName = fullName.value,
                                    email = email.value,
                                    password = password.value,
                                    phoneNumber = phone.value,
                                    city = city.value,
                                ),
                        )
                    } else {
                        // Logged-in path: only city and vehicle go to the view model, with no
                        // signup argument.
                        vm.submitApplication(city.value, vehicle.value)
                    }
                },
                enabled = canSubmit,
                loading = vm.applySubmitting.value,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Shown once the application was submitted: a generic "under review" state with a button
 * that leaves the apply flow.
 */
@Composable
private fun SubmittedContent(
    vm: DriverViewModel,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier carries the Scaffold padding; fillMaxSize with Center alignment then
    // puts the column in the middle of the remaining space.
    Box(
        modifier = modifier.fillMaxSize().padding(horizontal = 28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // coolShadow comes before clip, so the clip does not cut the shadow; it only shapes
            // the gradient background and the icon that follow it.
            Box(
                modifier =
                    Modifier
                        .size(80.dp)
                        .coolShadow(
                            shape = CircleShape,
                            elevation = 14.dp,
                            tint = MaterialTheme.oobaColors.primaryShadow,
                        ).clip(CircleShape)
                        .background(waterGradient()),
                contentAlignment = Alignment.Center,
            ) {
                // A 40dp icon in the 80dp circle leaves a 20dp margin on each side.
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null,
                    tint = MaterialTheme.oobaColors.onGradient,
                    modifier = Modifier.size(40.dp),
                )
            }
            Spacer(Modifier.height(22.dp))
            Text(
                vm.t("application_submitted"),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                vm.t("application_under_review"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            // Uses the same exit call as the top bar's back arrow, so both ways out of the
            // confirmation view go through vm.exitApplyFlow.
            PrimaryActionButton(
                text = vm.t("continue"),
                onClick = { vm.exitApplyFlow() },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
