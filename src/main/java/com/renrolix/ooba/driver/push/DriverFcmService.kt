/*
 * Handles Firebase Cloud Messaging callbacks for the driver app. A rotated token is passed
 * straight to PushRegistrar.sendToken. Each incoming message becomes a high-priority notification
 * on the orders channel. onMessageReceived reads the optional assignment_id and order_id from the
 * data map. It takes the title and body from the notification payload first and the data map
 * second, then calls showNotification, which builds a tap intent into MainActivity that carries
 * those ids. Any exception while handling a message is logged and swallowed, so the service does
 * not fail on a malformed payload.
 */
package com.renrolix.ooba.driver.push

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renrolix.ooba.driver.MainActivity
import com.renrolix.ooba.driver.DriverApp
import com.renrolix.ooba.driver.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** FCM driver cihazlara gelen dispatch push'larını alır; tap → uygulama açılır. */
class DriverFcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Log.i(TAG, "FCM token rotated")
        PushRegistrar.sendToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        try {
            val data = message.data
            // Blank ids count as missing, so neither an intent extra nor an id-based hash is
            // produced for them.
            val assignmentId = data["assignment_id"]?.takeIf { it.isNotBlank() }
            val orderId = data["order_id"]?.takeIf { it.isNotBlank() }
            // Only a null notification title falls through; after that, a non-blank data title is
            // used, and the app name is the last fallback.
            val title = message.notification?.title
                ?: data["title"]?.takeIf { it.isNotBlank() }
                ?: getString(R.string.app_name)
            val body = message.notification?.body
                ?: data["body"] ?: ""
            showNotification(title, body, assignmentId, orderId)
        } catch (e: Exception) {
            Log.w(TAG, "onMessageReceived failed: ${e.message}")
        }
    }

    private fun showNotification(
        title: String,
        body: String,
        assignmentId: String?,
        orderId: String?,
    ) {
        // Android 13+ izni yoksa sessizce atla
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                Log.i(TAG, "POST_NOTIFICATIONS not granted; dropping notification")
                return
            }
        }

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (assignmentId != null) putExtra(MainActivity.EXTRA_ASSIGNMENT_ID, assignmentId)
            if (orderId != null) putExtra(MainActivity.EXTRA_ORDER_ID, orderId)
        }
        // The request code comes from the assignment id, else the order id, else 0. A repeated id
        // therefore reuses the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        // Messages with no ids all share request code 0.
        val pi = PendingIntent.getActivity(
            this,
            (assignmentId ?: orderId)?.hashCode() ?: 0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val notif = NotificationCompat.Builder(this, DriverApp.ORDERS_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .build()

        try {
            // The notification id follows the same id order, so a repeated id replaces the earlier
            // notification. Without ids, the current time truncated to Int is used, so such
            // notifications usually do not replace each other.
            NotificationManagerCompat.from(this).notify(
                assignmentId?.hashCode() ?: orderId?.hashCode() ?: System.currentTimeMillis().toInt(),
                notif,
            )
        } catch (e: SecurityException) {
            Log.w(TAG, "notify denied: ${e.message}")
        }
    }

    companion object { private const val TAG = "DriverFcmService" }
}
