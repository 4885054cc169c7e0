package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel

internal class LanguageItemContent(
    private val items: List<Pair<String, String>>,
    private val selected: MutableState<String>,
    private val vm: DriverViewModel,
) {
    /** The content of the language list's item [i], called from the list's item lambda. */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Each pair is (code, label); a row shows selected when its code equals the shared state.
        val (code, label) = items[i]
        LanguageOption(
            label,
            selected.value == code,
            LanguageSelectAction(code, vm, selected),
        )
    }
}
