package com.renrolix.ooba.driver.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.ApiEnvelope
import com.renrolix.ooba.driver.data.api.ApiErrorBody
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.data.api.AssignmentBrief
import com.renrolix.ooba.driver.data.api.CashCollectionsData
import com.renrolix.ooba.driver.data.api.ChatConversation
import com.renrolix.ooba.driver.data.api.ChatMessage
import com.renrolix.ooba.driver.data.api.CreateConversationRequest
import com.renrolix.ooba.driver.data.api.DriverApplyRequest
import com.renrolix.ooba.driver.data.api.DriverPayout
import com.renrolix.ooba.driver.data.api.DriverProfile
import com.renrolix.ooba.driver.data.api.DriverRatingData
import com.renrolix.ooba.driver.data.api.EarningsData
import com.renrolix.ooba.driver.data.api.NotificationItem
import com.renrolix.ooba.driver.data.api.OptimizeRouteData
import com.renrolix.ooba.driver.data.api.OptimizeRouteRequest
import com.renrolix.ooba.driver.data.api.ProofOfDelivery
import com.renrolix.ooba.driver.data.api.RouteDelivery
import com.renrolix.ooba.driver.data.api.VerifyOtpData
import com.renrolix.ooba.driver.data.api.VerifyOtpRequest
import com.renrolix.ooba.driver.data.loadAssignment as fetchAssignment
import com.renrolix.ooba.driver.data.loadAssignments as fetchAssignmentsWindow
import com.renrolix.ooba.driver.data.sendOtp as requestOtpCode
import com.renrolix.ooba.driver.push.PushRegistrar
import com.renrolix.ooba.driver.service.LocationService
import com.renrolix.ooba.driver.ui.screens.ApplySignupData
import com.renrolix.ooba.driver.ui.screens.openStatuses
import java.util.Calendar
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The app's one view model: Compose state read as `vm.x.value`, snapshot lists, and actions that
 * launch the suspend pieces of this package in viewModelScope. The pieces that share a member's
 * name are imported under another one, so the member never calls itself.
 */
class DriverViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ── Language, onboarding, toast ──────────────────────────────────────────

    /** The chosen language code; kept across restarts. */
    val currentLocale = mutableStateOf(prefs.getString(KEY_LOCALE, null) ?: "en")

    /** True once the language step and the tour are done; kept across restarts. */
    val onboardingCompleted = mutableStateOf(prefs.getBoolean(KEY_ONBOARDING_DONE, false))

    /** One-shot message shown by the main scaffold's snackbar, then cleared by [consumeToast]. */
    val toast = mutableStateOf<String?>(null)

    /** Reads currentLocale, so a composable calling this recomposes on a language change. */
    fun t(key: String): String = Translations.t(key, currentLocale.value)

    fun setLocale(code: String) {
        currentLocale.value = code
        prefs.edit().putString(KEY_LOCALE, code).apply()
    }

    fun completeOnboarding() {
        onboardingCompleted.value = true
        prefs.edit().putBoolean(KEY_ONBOARDING_DONE, true).apply()
    }

    fun consumeToast() {
        toast.value = null
    }

    // ── Session and sign-in ──────────────────────────────────────────────────

    val isLoggedIn = mutableStateOf(false)

    /** Null until the profile answers; false on 403/404, which shows the not-a-driver screen. */
    val isDriver = mutableStateOf<Boolean?>(null)
    val driverProfile = mutableStateOf<DriverProfile?>(null)

    /** Raised on each sign-in, so every session has a distinct value. */
    val loginSessionId = mutableIntStateOf(0)

    val otpSent = mutableStateOf(false)
    val otpLoading = mutableStateOf(false)
    val verifyLoading = mutableStateOf(false)
    val emailAuthLoading = mutableStateOf(false)
    val authError = mutableStateOf("")

    /** The full phone ("+93" and the local digits) the last code was sent to. */
    private var otpPhone = ""

    /** Sends a code to the local [phone] digits under the "+93" prefix the login screen shows. */
    fun sendOtp(phone: String) {
        otpPhone = "+93$phone"
        requestCode()
    }

    /** Sends a new code to the number the last one went to. */
    fun resendOtp() {
        if (otpPhone.isNotEmpty()) requestCode()
    }

    private fun requestCode() {
        authError.value = ""
        otpLoading.value = true
        viewModelScope.launch { requestOtpCode(otpPhone) }
    }

    /** Back to the phone step; the screen clears the typed code. */
    fun changeNumber() {
        otpSent.value = false
        authError.value = ""
    }

    fun verifyOtp(code: String, onResult: (Boolean) -> Unit) {
        authError.value = ""
        verifyLoading.value = true
        viewModelScope.launch {
            var success = false
            try {
                val resp = ApiClient.service.verifyOtp(VerifyOtpRequest(otpPhone, code))
                val data = resp.body()?.data
                if (resp.isSuccessful && resp.body()?.success == true && data?.tokens != null) {
                    applyAuthSuccess(data)
                    success = true
                } else {
                    // A refused code is a 4xx; anything else is a failed sign-in.
                    authError.value = t(if (resp.code() in 400..499) "invalid_code" else "login_failed")
                }
            } catch (e: Exception) {
                Log.w(TAG, "verifyOtp failed: ${e.message}")
                authError.value = t("connection_error")
            } finally {
                verifyLoading.value = false
                onResult(success)
            }
        }
    }

    fun loginWithEmail(email: String, password: String, onResult: (Boolean) -> Unit = loginWithEmailCallback) {
        authError.value = ""
        emailAuthLoading.value = true
        viewModelScope.launch { loginWithEmailAttempt(email, password, onResult) }
    }

    /** Stores the tokens of a sign-in reply, registers push and fetches the driver profile. */
    internal fun applyAuthSuccess(data: VerifyOtpData) {
        val tokens = data.tokens ?: return
        ApiClient.saveTokens(tokens.accessToken, tokens.refreshToken, tokens.expiresAt)
        isLoggedIn.value = true
        otpSent.value = false
        authError.value = ""
        loginSessionId.value += 1
        registerPushToken()
        viewModelScope.launch { fetchDriverProfile() }
    }

    internal fun registerPushToken() {
        PushRegistrar.registerCurrentToken(getApplication())
    }

    /** The profile decides isDriver and the starting status; a driver still on shift shares location again. */
    internal suspend fun fetchDriverProfile() {
        try {
            val resp = ApiClient.service.getDriverProfile()
            val profile = resp.body()?.data
            if (resp.isSuccessful && profile != null) {
                driverProfile.value = profile
                isDriver.value = true
                currentStatus.value = profile.status
                if (onShift()) startLocationService()
            } else if (resp.code() == 403 || resp.code() == 404) {
                isDriver.value = false
            }
        } catch (e: Exception) {
            Log.w(TAG, "getDriverProfile failed: ${e.message}")
        }
    }

    /**
     * Sends status offline and an empty push token, clears the tokens and the device's push
     * token, stops location sharing and returns to the login screen.
     */
    fun logout() {
        val wasOnline = onShift()
        stopLocationService()
        PushRegistrar.clearLocalToken(getApplication())
        resetSession()
        viewModelScope.launch {
            logoutRequests(wasOnline)
            // The requests still carry the old bearer; a sign-in made meanwhile keeps its tokens.
            if (!isLoggedIn.value) ApiClient.clearTokens()
        }
    }

    /** Called by ApiClient (on an OkHttp thread) once a refused refresh has cleared the tokens. */
    private val sessionExpiredHook: () -> Unit = {
        viewModelScope.launch {
            if (isLoggedIn.value) {
                stopLocationService()
                resetSession()
                authError.value = t("session_expired")
            }
        }
    }

    /** Drops everything the signed-in driver saw, so the next sign-in starts clean. */
    private fun resetSession() {
        isLoggedIn.value = false
        isDriver.value = null
        driverProfile.value = null
        currentStatus.value = "offline"
        otpSent.value = false
        applyFlowActive.value = false
        applySubmitted.value = false
        assignments.clear()
        assignmentsPage = 0
        assignmentsHasMore.value = false
        assignmentsError.value = ""
        heldSequence = null
        selectedAssignment.value = null
        brief.value = null
        briefRequestedFor = null
        optimizedRoute.value = null
        earnings.value = null
        payouts.clear()
        cashCollections.value = null
        myRating.value = null
        notifications.clear()
        unreadCount.value = 0
        conversations.clear()
        chatThreadId.value = null
        chatMessages.clear()
    }

    /** Reads the envelope's error from a reply: the parsed body, else the raw error body. */
    private fun errorOf(response: Response<*>): ApiErrorBody? =
        (response.body() as? ApiEnvelope<*>)?.error ?: try {
            response.errorBody()?.string()?.let { gson.fromJson(it, ApiEnvelope::class.java) }?.error
        } catch (e: Exception) {
            Log.w(TAG, "error body parse failed: ${e.message}")
            null
        }

    /** The server's error message, or null when the reply carries none. */
    internal fun serverErrorMessage(response: Response<*>): String? =
        errorOf(response)?.message?.takeIf { it.isNotBlank() }

    /** Turns a refused registration's error code into the text the apply screen shows. */
    internal fun registerErrorMessage(response: Response<*>): String {
        val error = errorOf(response)
        return when (error?.code) {
            "EMAIL_TAKEN" -> t("email_already_registered")
            "PHONE_TAKEN" -> t("phone_already_registered")
            "INVALID_DETAILS" -> t("register_invalid_details")
            "INVALID_EMAIL" -> t("invalid_email")
            "PASSWORD_TOO_SHORT" -> t("password_min_8")
            else -> error?.message?.takeIf { it.isNotBlank() } ?: t("register_failed_generic")
        }
    }

    // ── Apply to drive ───────────────────────────────────────────────────────

    val applyFlowActive = mutableStateOf(false)
    val applySubmitted = mutableStateOf(false)
    val applySubmitting = mutableStateOf(false)
    val applyError = mutableStateOf("")

    fun startApplyFlow() {
        applySubmitted.value = false
        applyError.value = ""
        applyFlowActive.value = true
    }

    fun exitApplyFlow() {
        applyFlowActive.value = false
        applySubmitted.value = false
        applyError.value = ""
    }

    /** The city of an application the backend has not taken yet; kept across restarts. */
    fun pendingApplicationCity(): String = prefs.getString(KEY_PENDING_CITY, null) ?: ""

    /** The vehicle type of an application the backend has not taken yet; kept across restarts. */
    fun pendingApplicationVehicle(): String = prefs.getString(KEY_PENDING_VEHICLE, null) ?: ""

    internal fun persistPendingApplication(city: String, vehicleType: String) {
        prefs.edit().putString(KEY_PENDING_CITY, city).putString(KEY_PENDING_VEHICLE, vehicleType).apply()
    }

    /**
     * With [signup] a new account is registered first; without it the signed-in user applies.
     * Either way a refused driver-apply keeps the application pending and still ends submitted.
     */
    fun submitApplication(city: String, vehicle: String, signup: ApplySignupData? = null) {
        if (applySubmitting.value) return
        applyError.value = ""
        applySubmitting.value = true
        viewModelScope.launch {
            if (signup != null) {
                submitDriverApplicationJob(
                    mail = signup.email.trim(),
                    password = signup.password,
                    name = signup.fullName.trim(),
                    digits = Format.toAsciiDigits(signup.phoneNumber.trim()),
                    city = city,
                    vehicleType = vehicle,
                )
            } else {
                val cityValue = city.trim()
                if (!applyAsDriver(cityValue, vehicle)) persistPendingApplication(cityValue, vehicle)
                fetchDriverProfile()
                applySubmitted.value = true
                applySubmitting.value = false
            }
        }
    }

    /** True when the backend took the application (none stays pending then); failures are only logged. */
    internal suspend fun applyAsDriver(city: String, vehicleType: String): Boolean {
        return try {
            val resp = ApiClient.service.applyAsDriver(DriverApplyRequest(city, vehicleType))
            if (resp.isSuccessful) {
                resp.body()?.data?.let { driverProfile.value = it }
                prefs.edit().remove(KEY_PENDING_CITY).remove(KEY_PENDING_VEHICLE).apply()
            } else {
                Log.w(TAG, "applyAsDriver HTTP ${resp.code()}")
            }
            resp.isSuccessful
        } catch (e: Exception) {
            Log.w(TAG, "applyAsDriver failed: ${e.message}")
            false
        }
    }

    // ── Status and location ──────────────────────────────────────────────────

    val currentStatus = mutableStateOf("offline")
    val statusUpdating = mutableStateOf(false)

    /** Shows [newStatus] at once; setStatusJob reverts it if the server refuses. */
    fun setStatus(newStatus: String) {
        if (statusUpdating.value || newStatus == currentStatus.value) return
        val previous = currentStatus.value
        currentStatus.value = newStatus
        statusUpdating.value = true
        viewModelScope.launch { setStatusJob(newStatus, previous) }
    }

    internal fun onShift(): Boolean = currentStatus.value == "online" || currentStatus.value == "delivering"

    /** The first delivery taken on (accepted or on the way), in route order: the current one. */
    internal fun activeAssignment(): Assignment? =
        assignments.filter { it.status in ROUTE_STATUSES }
            .sortedWith(SequencePositionComparator())
            .firstOrNull()

    private fun activeOrderId(): String? = activeAssignment()?.orderId?.takeIf { it.isNotBlank() }

    /** Starts LocationService, handing it the open delivery's order id when there is one. */
    internal fun startLocationService() {
        val app = getApplication<Application>()
        val intent = Intent(app, LocationService::class.java)
        activeOrderId()?.let { intent.putExtra(LocationService.EXTRA_ORDER_ID, it) }
        try {
            ContextCompat.startForegroundService(app, intent)
        } catch (e: Exception) {
            Log.w(TAG, "startLocationService failed: ${e.message}")
        }
    }

    internal fun stopLocationService() {
        val app = getApplication<Application>()
        app.stopService(Intent(app, LocationService::class.java))
    }

    /** Keeps the order id that the running LocationService reports in step with the list. */
    internal fun syncLocationOrderId() {
        if (!onShift()) return
        val orderId = activeOrderId()
        if (orderId == LocationService.currentOrderId) return
        // A start without the extra keeps the old id, so a cleared one is set directly.
        if (orderId == null) LocationService.currentOrderId = null else startLocationService()
    }

    // ── Deliveries list ──────────────────────────────────────────────────────

    val assignments = mutableStateListOf<Assignment>()
    val assignmentsLoading = mutableStateOf(false)
    val assignmentsRefreshing = mutableStateOf(false)
    val assignmentsLoadingMore = mutableStateOf(false)
    val assignmentsHasMore = mutableStateOf(false)
    val assignmentsError = mutableStateOf("")

    /** Pages of [ASSIGNMENTS_PAGE_SIZE] held; 0 before the first load. */
    var assignmentsPage = 0

    /**
     * Reloads every page held in one request, so a refresh keeps what load-more added.
     * [refreshOnly] shows the pull-to-refresh indicator instead of the loading state; a
     * [silent] load shows neither.
     */
    fun loadAssignments(refreshOnly: Boolean = false, silent: Boolean = false) {
        if (!silent) {
            if (refreshOnly) assignmentsRefreshing.value = true else assignmentsLoading.value = true
        }
        val window = max(ASSIGNMENTS_PAGE_SIZE, assignmentsPage * ASSIGNMENTS_PAGE_SIZE)
        viewModelScope.launch { fetchAssignmentsWindow(window, this@DriverViewModel, silent) }
    }

    fun loadMoreAssignments() {
        if (assignmentsLoadingMore.value || !assignmentsHasMore.value) return
        assignmentsLoadingMore.value = true
        viewModelScope.launch { fetchMoreAssignments(assignmentsPage + 1) }
    }

    /** Open deliveries' ids in route order, held from a driver action until the next load. */
    private var heldSequence: List<String>? = null

    private fun openSequence(): List<String> =
        assignments.filter { it.status in openStatuses }
            .sortedWith(SequencePositionComparator())
            .map { it.id }

    internal fun armSequenceCheck() {
        heldSequence = openSequence()
    }

    /** Toasts route_updated when the deliveries open both before and after changed order. */
    internal fun surfaceSequenceChanges() {
        val held = heldSequence ?: return
        heldSequence = null
        val now = openSequence()
        // A delivery that left or joined the open set is no reorder by itself.
        if (held.filter { it in now } != now.filter { it in held }) toast.value = t("route_updated")
    }

    // ── Delivery details and actions ─────────────────────────────────────────

    val selectedAssignment = mutableStateOf<Assignment?>(null)
    val detailLoading = mutableStateOf(false)
    val detailError = mutableStateOf("")
    val brief = mutableStateOf<AssignmentBrief?>(null)

    /** The delivery whose brief was last asked for; a reply for another one is dropped. */
    var briefRequestedFor: String? = null
    val actionLoading = mutableStateOf(false)

    /** Opens (or, for the one shown, reloads) a delivery, with its brief when not yet held. */
    fun loadAssignment(id: String) {
        if (selectedAssignment.value?.id != id) {
            selectedAssignment.value = null
            brief.value = null
            detailLoading.value = true
        }
        detailError.value = ""
        if (briefRequestedFor != id || brief.value == null) {
            briefRequestedFor = id
            viewModelScope.launch { loadBrief(id, this@DriverViewModel) }
        }
        viewModelScope.launch { fetchAssignment(id, this@DriverViewModel) }
    }

    fun acceptAssignment(id: String, onDone: (Boolean) -> Unit = AcceptAssignmentCallback) =
        action(onDone, "accepted_ok") { acceptAssignmentRequest(id) }

    fun rejectAssignment(id: String, reason: String, onDone: (Boolean) -> Unit = RejectAssignmentCallback) =
        action(onDone, "rejected_ok") { rejectAssignmentRequest(id, reason.trim()) }

    fun pickupAssignment(id: String, onDone: (Boolean) -> Unit = PickupAssignmentCallback) =
        action(onDone, "picked_up_ok") { pickupAssignmentRequest(id) }

    fun completeAssignment(id: String, proof: ProofOfDelivery, onDone: (Boolean) -> Unit = CompleteAssignmentCallback) =
        action(onDone, "completed_ok") { completeAssignmentRequest(id, proof) }

    /** Sends the chosen reason and the note trimmed; a null note passes through. */
    fun failAssignment(id: String, reason: String, note: String?, onDone: (Boolean) -> Unit = FailAssignmentCallback) =
        action(onDone, "status_failed") { failAssignmentRequest(id, reason.trim(), note?.trim()) }

    /** One driver action at a time; runAction clears actionLoading and reloads on success. */
    private fun action(
        onDone: (Boolean) -> Unit,
        successMsgKey: String,
        block: suspend () -> Response<ApiEnvelope<Map<String, String>>>,
    ) {
        if (actionLoading.value) return
        actionLoading.value = true
        viewModelScope.launch { runAction(block, successMsgKey, onDone) }
    }

    /** Uploads a rendered signature as PNG; [onResult] gets its URL, or null on failure. */
    fun uploadSignature(id: String, bitmap: Bitmap, onResult: (String?) -> Unit) {
        viewModelScope.launch { uploadProofImageJob(true, "signature", id, onResult, bitmap) }
    }

    /** Uploads the proof photo as JPEG; [onResult] gets its URL, or null on failure. */
    fun uploadPhoto(id: String, bitmap: Bitmap, onResult: (String?) -> Unit) {
        viewModelScope.launch { uploadProofImageJob(false, "photo", id, onResult, bitmap) }
    }

    // ── Route ────────────────────────────────────────────────────────────────

    /** The driver's last known position; (0, 0) while none is known. */
    val routeDriverLat = mutableStateOf(0.0)
    val routeDriverLng = mutableStateOf(0.0)
    val optimizedRoute = mutableStateOf<OptimizeRouteData?>(null)
    val routeOptimizing = mutableStateOf(false)

    /**
     * Orders the deliveries taken on from the given position. Without [force] a route already
     * held is kept. With no such delivery the route is empty and no request is made.
     */
    fun optimizeRoute(driverLat: Double, driverLng: Double, force: Boolean) {
        if (routeOptimizing.value || (!force && optimizedRoute.value != null)) return
        if (driverLat != 0.0 || driverLng != 0.0) {
            routeDriverLat.value = driverLat
            routeDriverLng.value = driverLng
        }
        val stops = assignments.filter { it.status in ROUTE_STATUSES }
            .map { RouteDelivery(it.id, it.dropoffLatitude, it.dropoffLongitude) }
        if (stops.isEmpty()) {
            optimizedRoute.value = OptimizeRouteData(route = emptyList())
            return
        }
        routeOptimizing.value = true
        viewModelScope.launch {
            try {
                val resp = ApiClient.service.optimizeRoute(OptimizeRouteRequest(driverLat, driverLng, stops))
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) {
                    optimizedRoute.value = data
                } else {
                    toast.value = serverErrorMessage(resp) ?: t("error")
                }
            } catch (e: Exception) {
                Log.w(TAG, "optimizeRoute failed: ${e.message}")
                toast.value = t("connection_error")
            } finally {
                routeOptimizing.value = false
            }
        }
    }

    // ── Earnings, payouts, cash ──────────────────────────────────────────────

    val earnings = mutableStateOf<EarningsData?>(null)
    val earningsLoading = mutableStateOf(false)
    val earningsError = mutableStateOf("")

    /** One of this_month, last_7_days, last_30_days. */
    val earningsRange = mutableStateOf("this_month")

    /** The load of the range shown; a later choice cancels it, so its answer never lands. */
    private var earningsJob: Job? = null

    fun loadEarnings(range: String) {
        earningsJob?.cancel()
        // Rows of another range are dropped, so a failed load shows none of them.
        if (range != earningsRange.value) earnings.value = null
        earningsRange.value = range
        earningsError.value = ""
        earningsLoading.value = true
        val (from, to) = rangeMillis(range)
        earningsJob = viewModelScope.launch { fetchEarnings(from, to) }
    }

    /** From the start of the range's first day (this month's 1st, or 6 / 29 days back) to now. */
    private fun rangeMillis(range: String): Pair<Long, Long> {
        val now = System.currentTimeMillis()
        val from = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            when (range) {
                "last_7_days" -> add(Calendar.DAY_OF_YEAR, -6)
                "last_30_days" -> add(Calendar.DAY_OF_YEAR, -29)
                else -> set(Calendar.DAY_OF_MONTH, 1)
            }
        }.timeInMillis
        return from to now
    }

    val payouts = mutableStateListOf<DriverPayout>()
    val payoutsLoading = mutableStateOf(false)
    val payoutsError = mutableStateOf("")

    fun loadPayouts() = loadForEarningsTab("loadPayouts", payoutsLoading, payoutsError,
        { ApiClient.service.getPayouts() }) {
        payouts.clear()
        payouts.addAll(it)
    }

    val cashCollections = mutableStateOf<CashCollectionsData?>(null)
    val cashLoading = mutableStateOf(false)
    val cashError = mutableStateOf("")

    fun loadCashCollections() = loadForEarningsTab("loadCashCollections", cashLoading, cashError,
        { ApiClient.service.getCashCollections() }) { cashCollections.value = it }

    /**
     * Loads one of the tab's lists as fetchEarnings does: [busy] shows while [call] runs, a
     * reply's data goes to [onData], 403/404 show the not-a-driver screen, other failures [error].
     */
    private fun <T> loadForEarningsTab(
        name: String,
        busy: MutableState<Boolean>,
        error: MutableState<String>,
        call: suspend () -> Response<ApiEnvelope<T>>,
        onData: (T) -> Unit,
    ) {
        error.value = ""
        busy.value = true
        viewModelScope.launch {
            try {
                val resp = call()
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) {
                    onData(data)
                } else if (resp.code() == 403 || resp.code() == 404) {
                    isDriver.value = false
                } else {
                    error.value = t("error")
                }
            } catch (e: Exception) {
                Log.w(TAG, "$name failed: ${e.message}")
                error.value = t("connection_error")
            } finally {
                busy.value = false
            }
        }
    }

    // ── Profile ──────────────────────────────────────────────────────────────

    val myRating = mutableStateOf<DriverRatingData?>(null)

    /** The signed-in driver's rating, looked up by the profile's user id. */
    fun loadMyRating() {
        viewModelScope.launch {
            if (driverProfile.value == null) fetchDriverProfile()
            val uid = driverProfile.value?.userId?.takeIf { it.isNotBlank() } ?: return@launch
            fetchMyRating(uid)
        }
    }

    // ── Notifications ────────────────────────────────────────────────────────

    val notifications = mutableStateListOf<NotificationItem>()
    val notificationsLoading = mutableStateOf(false)
    val notificationsLoadingMore = mutableStateOf(false)
    val notificationsHasMore = mutableStateOf(false)
    val notificationsError = mutableStateOf("")
    val unreadCount = mutableIntStateOf(0)

    fun loadNotifications() {
        notificationsError.value = ""
        fetchNotifications(null, notificationsLoading) { notificationsError.value = it }
    }

    /** Fetches the page older than the last item held. */
    fun loadMoreNotifications() {
        if (notificationsLoadingMore.value || !notificationsHasMore.value) return
        val before = notifications.lastOrNull()?.createdAt ?: return
        fetchNotifications(before, notificationsLoadingMore) { toast.value = it }
    }

    /**
     * The newest page, which replaces the list, or the page older than [before], whose rows not
     * yet held are appended; [busy] shows meanwhile and a failure's text goes to [onError].
     */
    private fun fetchNotifications(before: String?, busy: MutableState<Boolean>, onError: (String) -> Unit) {
        busy.value = true
        viewModelScope.launch {
            try {
                val resp = ApiClient.service.getNotifications(NOTIFICATIONS_PAGE_SIZE, before)
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) {
                    val items = data.items.orEmpty()
                    if (before == null) {
                        notifications.clear()
                        notifications.addAll(items)
                    } else {
                        val held = notifications.map { it.id }.toHashSet()
                        notifications.addAll(items.filterNot { it.id in held })
                    }
                    unreadCount.value = data.unreadCount
                    // A full page may have older ones behind it.
                    notificationsHasMore.value = items.size >= NOTIFICATIONS_PAGE_SIZE
                } else {
                    onError(serverErrorMessage(resp) ?: t("error"))
                }
            } catch (e: Exception) {
                Log.w(TAG, "getNotifications failed: ${e.message}")
                onError(t("connection_error"))
            } finally {
                busy.value = false
            }
        }
    }

    fun loadUnreadCount() {
        viewModelScope.launch {
            try {
                val resp = ApiClient.service.getUnreadCount()
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) unreadCount.value = data.unreadCount
            } catch (e: Exception) {
                Log.w(TAG, "getUnreadCount failed: ${e.message}")
            }
        }
    }

    /** Marks [item] read at the server (which answers the new count) and in the list. */
    fun markNotificationRead(item: NotificationItem) {
        if (!item.isUnread) return
        viewModelScope.launch {
            markNotificationReadRequest(item)
            markRowsRead { it.id == item.id }
        }
    }

    fun markAllNotificationsRead() {
        viewModelScope.launch {
            try {
                val resp = ApiClient.service.markAllNotificationsRead()
                val data = resp.body()?.data
                if (resp.isSuccessful && data != null) {
                    unreadCount.value = data.unreadCount
                    markRowsRead { true }
                } else {
                    toast.value = serverErrorMessage(resp) ?: t("error")
                }
            } catch (e: Exception) {
                Log.w(TAG, "markAllNotificationsRead failed: ${e.message}")
                toast.value = t("connection_error")
            }
        }
    }

    private fun markRowsRead(which: (NotificationItem) -> Boolean) {
        val stamp = Format.isoDate(System.currentTimeMillis())
        for (i in notifications.indices) {
            val n = notifications[i]
            if (n.isUnread && which(n)) notifications[i] = n.copy(readAt = stamp)
        }
    }

    // ── Messages and chat ────────────────────────────────────────────────────

    val conversations = mutableStateListOf<ChatConversation>()
    val conversationsLoading = mutableStateOf(false)
    val conversationsError = mutableStateOf("")

    /** The open thread; a reply for another one is dropped by fetchChatMessages. */
    val chatThreadId = mutableStateOf<String?>(null)
    val chatMessages = mutableStateListOf<ChatMessage>()
    val chatLoading = mutableStateOf(false)
    val chatError = mutableStateOf("")
    val chatSending = mutableStateOf(false)

    fun loadConversations() {
        conversationsError.value = ""
        conversationsLoading.value = true
        viewModelScope.launch {
            fetchConversations()
            conversationsLoading.value = false
        }
    }

    private suspend fun fetchConversations() {
        try {
            val resp = ApiClient.service.getChatConversations()
            val data = resp.body()?.data
            if (resp.isSuccessful && data != null) {
                conversations.clear()
                conversations.addAll(data.conversations.orEmpty())
            } else {
                conversationsError.value = serverErrorMessage(resp) ?: t("error")
            }
        } catch (e: Exception) {
            Log.w(TAG, "getChatConversations failed: ${e.message}")
            conversationsError.value = t("connection_error")
        }
    }

    /** Loads the thread oldest first and marks it read, here and in the conversation list. */
    fun openChat(conversationId: String) {
        if (chatThreadId.value != conversationId) {
            chatMessages.clear()
            chatThreadId.value = conversationId
        }
        chatError.value = ""
        chatLoading.value = true
        viewModelScope.launch {
            fetchChatMessages(conversationId, silent = false)
            markConversationReadRequest(conversationId)
            val idx = conversations.indexOfFirst { it.id == conversationId }
            if (idx >= 0) conversations[idx] = conversations[idx].copy(unreadCount = 0)
        }
    }

    /** Quietly reloads the open thread, for the screen's refresh while it is shown. */
    fun refreshChat() {
        val id = chatThreadId.value ?: return
        viewModelScope.launch { fetchChatMessages(id, silent = true) }
    }

    /** Sends [text] trimmed to the open thread; a blank text sends nothing. */
    fun sendMessage(text: String, onDone: (Boolean) -> Unit = {}) {
        val id = chatThreadId.value ?: return
        val content = text.trim()
        if (content.isEmpty() || chatSending.value) return
        chatSending.value = true
        viewModelScope.launch { sendChatMessage(id, content, onDone) }
    }

    /**
     * Opens the delivery's conversation with its customer, creating it when none is held;
     * [onOpen] gets the conversation id. The subject is the order reference.
     */
    fun messageCustomer(assignment: Assignment, onOpen: (String) -> Unit) {
        val subject = assignment.orderNumber.ifBlank { assignment.orderId }
        viewModelScope.launch {
            if (conversations.isEmpty()) fetchConversations()
            val existing = conversations.firstOrNull {
                (assignment.orderId.isNotBlank() && it.orderId == assignment.orderId) ||
                    (it.kind == CHAT_KIND_DRIVER && it.subject == subject)
            }
            if (existing != null) {
                onOpen(existing.id)
                return@launch
            }
            try {
                val resp = ApiClient.service.createConversation(CreateConversationRequest(CHAT_KIND_DRIVER, subject))
                val conversation = resp.body()?.data?.conversation
                if (resp.isSuccessful && conversation != null) {
                    conversations.add(0, conversation)
                    onOpen(conversation.id)
                } else {
                    toast.value = serverErrorMessage(resp) ?: t("error")
                }
            } catch (e: Exception) {
                Log.w(TAG, "createConversation failed: ${e.message}")
                toast.value = t("connection_error")
            }
        }
    }

    // ── Deep links ───────────────────────────────────────────────────────────

    /** Set by MainActivity from a push's intent; DriverRoot opens the delivery and clears them. */
    val pendingAssignmentDeepLink = mutableStateOf<String?>(null)
    val pendingOrderDeepLink = mutableStateOf<String?>(null)

    // ── Lifecycle ────────────────────────────────────────────────────────────

    init {
        ApiClient.onSessionExpired = sessionExpiredHook
        // A saved session starts signed in; the profile then tells driver or not.
        if (ApiClient.hasValidTokens()) {
            isLoggedIn.value = true
            viewModelScope.launch { fetchDriverProfile() }
        }
    }

    override fun onCleared() {
        if (ApiClient.onSessionExpired === sessionExpiredHook) ApiClient.onSessionExpired = null
        super.onCleared()
    }

    companion object {
        private const val TAG = "DriverViewModel"
        private const val PREFS_NAME = "ooba_driver_prefs"
        private const val KEY_LOCALE = "locale"
        private const val KEY_ONBOARDING_DONE = "onboarding_completed"
        private const val KEY_PENDING_CITY = "pending_application_city"
        private const val KEY_PENDING_VEHICLE = "pending_application_vehicle"
        internal const val ASSIGNMENTS_PAGE_SIZE = 50
        private const val NOTIFICATIONS_PAGE_SIZE = 30
        private const val CHAT_KIND_DRIVER = "driver"
        private val gson = Gson()

        /** Deliveries the driver has taken on: the stops of the route. */
        internal val ROUTE_STATUSES = setOf("accepted", "picked_up", "in_transit")

        /** The vehicle types an applicant picks from; each has a vehicle_<type> text. */
        val VEHICLE_TYPES = listOf("motorcycle", "car", "van", "bicycle", "truck")
    }
}
