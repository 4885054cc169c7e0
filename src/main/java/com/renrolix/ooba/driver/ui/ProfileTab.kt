package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.BuildConfig
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.Translations
import com.renrolix.ooba.driver.ui.components.ChoiceChip
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.SoftPill
import com.renrolix.ooba.driver.ui.components.cardSurface
import com.renrolix.ooba.driver.ui.theme.oobaColors
import java.util.Locale

/**
 * The Profile tab: the driver's profile and rating, the language choice, the app's version and
 * sign out. Dark mode follows the system (OobaDriverTheme reads isSystemInDarkTheme), so its row
 * only shows that state.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileTabContent(vm: DriverViewModel, navController: NavHostController) {
    // Fetches the profile first when none is held, then the rating by its user id.
    LaunchedEffect(Unit) { vm.loadMyRating() }
    val locale = vm.currentLocale.value
    val profile = vm.driverProfile.value
    var choosingLanguage by remember { mutableStateOf(false) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(vm.t("profile"), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)

        if (profile != null) {
            ProfileCard(vm.t("driver")) {
                Text(profile.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                listOf(profile.phone, profile.email).filter { it.isNotBlank() }.forEach {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                if (profile.isVerified) {
                    SoftPill(vm.t("verified"), MaterialTheme.oobaColors.success)
                } else {
                    SoftPill(vm.t("not_verified"), MaterialTheme.oobaColors.onShift)
                }
                // The rating endpoint's answer, else the profile's own figure until it comes.
                val rating = vm.myRating.value
                val stars = Format.digits(String.format(Locale.US, "%.1f", rating?.rating ?: profile.rating), locale)
                val count = rating?.let { " (${Format.int(it.count, locale)})" }.orEmpty()
                ProfileRow(vm.t("my_rating"), "★ $stars$count")
                ProfileRow(vm.t("total_deliveries"), Format.int(profile.totalDeliveries, locale))
                ProfileRow(vm.t("status"), vm.t(statusKey(vm.currentStatus.value)))
            }
            ProfileCard(vm.t("vehicle")) {
                ProfileRow(vm.t("vehicle_type"), vm.t("vehicle_${profile.vehicleType}"))
                if (profile.vehiclePlate.isNotBlank()) ProfileRow(vm.t("plate"), profile.vehiclePlate)
            }
        }

        ProfileCard(vm.t("account")) {
            val current = Translations.languages.firstOrNull { it.first == locale }?.second ?: locale
            ProfileRow(vm.t("language"), current, Modifier.clickable { choosingLanguage = !choosingLanguage })
            if (choosingLanguage) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for ((code, label) in Translations.languages) {
                        ChoiceChip(label, code == locale) {
                            vm.setLocale(code)
                            choosingLanguage = false
                        }
                    }
                }
            }
            // Read-only: the theme follows the system's dark mode.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(vm.t("dark_mode"), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                Switch(checked = isSystemInDarkTheme(), onCheckedChange = null, enabled = false)
            }
            ProfileRow(vm.t("app_version"), BuildConfig.VERSION_NAME)
        }

        SecondaryActionButton(
            vm.t("sign_out"),
            onClick = { vm.logout() },
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.error,
        )
        Spacer(Modifier.height(8.dp))
    }
}

/** The text key of a driver status: online and offline read as the Home tab's you_are_* texts. */
private fun statusKey(status: String): String = when (status) {
    "online" -> "you_are_online"
    "offline" -> "you_are_offline"
    else -> status
}

/** A titled card of the profile. */
@Composable
private fun ProfileCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .cardSurface(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        content()
    }
}

/** A label on the left and its value on the right. */
@Composable
private fun ProfileRow(label: String, value: String, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            label,
            Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}
