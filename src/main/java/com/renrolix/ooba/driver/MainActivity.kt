/*
 * Hosts the Compose UI after installing the splash screen, and passes deep-link ids to the
 * activity-scoped DriverViewModel through its pending deep-link values. onCreate and onNewIntent
 * both send their intent through the same intake, so a link that arrives while the activity
 * already exists is also handled.
 */
package com.renrolix.ooba.driver

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import com.renrolix.ooba.driver.data.DriverViewModel

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate for the splash theme to
        // apply.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        consumeDeepLink(intent)
        setContent { OobaDriverApp() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        consumeDeepLink(intent)
    }

    /**
     * Moves a non-blank assignment_id or order_id extra into DriverViewModel
     * (an assignment id takes precedence) and removes both extras from the intent.
     */
    private fun consumeDeepLink(intent: Intent?) {
        val assignmentId = intent?.getStringExtra(EXTRA_ASSIGNMENT_ID)?.takeIf { it.isNotBlank() }
        val orderId = intent?.getStringExtra(EXTRA_ORDER_ID)?.takeIf { it.isNotBlank() }
        if (assignmentId == null && orderId == null) return
        // The extras are removed after reading so a later call with this same intent does not post
        // the id again.
        intent?.removeExtra(EXTRA_ASSIGNMENT_ID)
        intent?.removeExtra(EXTRA_ORDER_ID)
        // An error while getting the view model is only logged, so a bad link never stops the
        // activity from starting.
        try {
            val vm = ViewModelProvider(this).get(DriverViewModel::class.java)
            when {
                assignmentId != null -> vm.pendingAssignmentDeepLink.value = assignmentId
                else -> vm.pendingOrderDeepLink.value = orderId
            }
        } catch (e: Exception) {
            Log.w("MainActivity", "deep-link intake failed: ${e.message}")
        }
    }

    companion object {
        const val EXTRA_ASSIGNMENT_ID = "assignment_id"
        const val EXTRA_ORDER_ID = "order_id"
    }
}
