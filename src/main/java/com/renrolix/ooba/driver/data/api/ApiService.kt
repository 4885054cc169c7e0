/*
 * Declares the driver app's backend endpoints as a Retrofit interface, and Retrofit turns each
 * suspend method into an HTTP call on its relative path. Every method returns a Retrofit Response,
 * so a non-2xx status comes back as a value, not an exception, and callers must check the status
 * before reading the body. Network failures still throw from the suspend call. Nearly every body
 * is wrapped in ApiEnvelope; the proof-photo upload is the one that is not. The groups cover
 * sign-in, status, location, assignments, chat, ratings, payouts, notifications and route
 * optimization.
 */
package com.renrolix.ooba.driver.data.api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path rather than
 * from the host root.
 */
interface ApiService {

    // ── Auth ─────────────────────────────────────────────────────────────────

    @POST("api/v1/auth/request-otp")
    suspend fun requestOtp(
        @Body body: RequestOtpRequest
    ): Response<ApiEnvelope<RequestOtpData>>

    /**
     * verifyOtp, register and loginWithEmail all decode into VerifyOtpData, so a change to that
     * class affects all three sign-in routes.
     */
    @POST("api/v1/auth/verify-otp")
    suspend fun verifyOtp(
        @Body body: VerifyOtpRequest
    ): Response<ApiEnvelope<VerifyOtpData>>

    @POST("api/v1/auth/register")
    suspend fun register(
        @Body body: RegisterRequest
    ): Response<ApiEnvelope<VerifyOtpData>>

    @POST("api/v1/auth/login-email")
    suspend fun loginWithEmail(
        @Body body: EmailLoginRequest
    ): Response<ApiEnvelope<VerifyOtpData>>

    @POST("api/v1/auth/refresh")
    suspend fun refreshToken(
        @Body body: RefreshTokenRequest
    ): Response<ApiEnvelope<RefreshTokenData>>

    // ── Users ───────────────────────────────────────────────────────────────

    @PUT("api/v1/users/me/push-tokens")
    suspend fun updatePushToken(
        @Body body: PushTokenRequest
    ): Response<ApiEnvelope<Map<String, String>>>

    // ── Driver Status ────────────────────────────────────────────────────────

    @PATCH("api/v1/deliveries/driver/status")
    suspend fun updateStatus(
        @Body body: UpdateStatusRequest
    ): Response<ApiEnvelope<Map<String, String>>>

    // ── Location ─────────────────────────────────────────────────────────────

    @POST("api/v1/location/update")
    suspend fun updateLocation(
        @Body body: LocationUpdateRequest
    ): Response<ApiEnvelope<Map<String, String>>>

    /**
     * Takes no body, unlike updateLocation, so going offline sends no coordinates.
     */
    @POST("api/v1/location/offline")
    suspend fun goOffline(): Response<ApiEnvelope<Map<String, String>>>

    // ── Assignments ──────────────────────────────────────────────────────────

    @GET("api/v1/deliveries/driver/assignments")
    suspend fun getMyAssignments(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): Response<ApiEnvelope<List<Assignment>>>

    /**
     * Returns the flat Assignment; getAssignmentBrief further down takes the same id and returns
     * the richer AssignmentBrief shape.
     */
    @GET("api/v1/deliveries/assignments/{id}")
    suspend fun getAssignment(
        @Path("id") id: String
    ): Response<ApiEnvelope<Assignment>>

    /**
     * The assignment actions put the id in the path, which Retrofit URL-encodes, and decode the
     * reply as a String-to-String map.
     */
    @POST("api/v1/deliveries/assignments/{id}/accept")
    suspend fun acceptAssignment(
        @Path("id") id: String
    ): Response<ApiEnvelope<Map<String, String>>>

    /**
     * A caller that omits the body sends a default-constructed RejectRequest, so this POST always
     * carries a body.
     */
    @POST("api/v1/deliveries/assignments/{id}/reject")
    suspend fun rejectAssignment(
        @Path("id") id: String,
        @Body request: RejectRequest = RejectRequest()
    ): Response<ApiEnvelope<Map<String, String>>>

    @POST("api/v1/deliveries/assignments/{id}/pickup")
    suspend fun pickupAssignment(
        @Path("id") id: String
    ): Response<ApiEnvelope<Map<String, String>>>

    @POST("api/v1/deliveries/assignments/{id}/complete")
    suspend fun completeAssignment(
        @Path("id") id: String,
        @Body body: CompleteRequest
    ): Response<ApiEnvelope<Map<String, String>>>

    /**
     * Complete and fail need a request body, while accept and pickup send only the path id.
     */
    @POST("api/v1/deliveries/assignments/{id}/fail")
    suspend fun failAssignment(
        @Path("id") id: String,
        @Body body: FailRequest
    ): Response<ApiEnvelope<Map<String, String>>>

    /**
     * The Part annotation has no name, so the MultipartBody.Part passed in must carry its own
     * form-data name and filename. The reply is decoded straight into ProofPhotoResponse, with no
     * ApiEnvelope around it.
     */
    @Multipart
    @POST("api/v1/deliveries/assignments/{id}/proof-photo")
    suspend fun uploadProofPhoto(
        @Path("id") id: String,
        @Part file: MultipartBody.Part
    ): Response<ProofPhotoResponse>

    // ── Rich Assignment Brief (returns AssignmentBrief, not flat Assignment) ──

    @GET("api/v1/deliveries/assignments/{id}/brief")
    suspend fun getAssignmentBrief(
        @Path("id") id: String
    ): Response<ApiEnvelope<AssignmentBrief>>

    // ── Driver profile & application ─────────────────────────────────────────

    @GET("api/v1/deliveries/driver/me")
    suspend fun getDriverProfile(): Response<ApiEnvelope<DriverProfile>>

    /**
     * Returns the same DriverProfile shape as getDriverProfile, so the caller gets the profile
     * back as soon as it submits the application.
     */
    @POST("api/v1/deliveries/driver/apply")
    suspend fun applyAsDriver(
        @Body body: DriverApplyRequest
    ): Response<ApiEnvelope<DriverProfile>>

    // ── Chat ─────────────────────────────────────────────────────────────────

    @GET("api/v1/chat/conversations")
    suspend fun getChatConversations(): Response<ApiEnvelope<ConversationsData>>

    /**
     * Retrofit leaves a null before out of the query string, so with the defaults the request is
     * messages?limit=50 with no cursor.
     */
    @GET("api/v1/chat/conversations/{id}/messages")
    suspend fun getChatMessages(
        @Path("id") conversationId: String,
        @Query("limit") limit: Int = 50,
        @Query("before") before: String? = null,
    ): Response<ApiEnvelope<MessagesData>>

    @POST("api/v1/chat/conversations")
    suspend fun createConversation(
        @Body body: CreateConversationRequest
    ): Response<ApiEnvelope<ConversationData>>

    @POST("api/v1/chat/conversations/{id}/messages")
    suspend fun sendChatMessage(
        @Path("id") conversationId: String,
        @Body body: SendMessageRequest
    ): Response<ApiEnvelope<MessageData>>

    /**
     * The reply maps keys to Booleans, unlike the String maps returned by the other
     * acknowledgement endpoints.
     */
    @PUT("api/v1/chat/conversations/{id}/read")
    suspend fun markConversationRead(
        @Path("id") conversationId: String
    ): Response<ApiEnvelope<Map<String, Boolean>>>

    // ── Driver Ratings ───────────────────────────────────────────────────────

    @GET("api/v1/catalog/drivers/{id}/rating")
    suspend fun getDriverRating(@Path("id") id: String): Response<ApiEnvelope<DriverRatingData>>

    // ── Payouts ──────────────────────────────────────────────────────────────

    @GET("api/v1/deliveries/driver/payouts")
    suspend fun getPayouts(): Response<ApiEnvelope<List<DriverPayout>>>

    @GET("api/v1/deliveries/driver/cash-collections")
    suspend fun getCashCollections(): Response<ApiEnvelope<CashCollectionsData>>

    /**
     * Both bounds are optional, and Retrofit drops each null one; for example, getEarnings(from =
     * x) sends only from.
     */
    @GET("api/v1/deliveries/driver/earnings")
    suspend fun getEarnings(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
    ): Response<ApiEnvelope<EarningsData>>

    // ── Notifications ─────────────────────────────────────────────────────────

    @GET("api/v1/notifications")
    suspend fun getNotifications(
        @Query("limit") limit: Int = 30,
        @Query("before") before: String? = null,
    ): Response<ApiEnvelope<NotificationsData>>

    @GET("api/v1/notifications/unread-count")
    suspend fun getUnreadCount(): Response<ApiEnvelope<UnreadCountData>>

    /**
     * Marking one notification and marking all both decode into NotificationsReadData.
     */
    @POST("api/v1/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: String): Response<ApiEnvelope<NotificationsReadData>>

    @POST("api/v1/notifications/read-all")
    suspend fun markAllNotificationsRead(): Response<ApiEnvelope<NotificationsReadData>>

    // ── Route Optimization ────────────────────────────────────────────────────

    @POST("api/v1/routes/optimize")
    suspend fun optimizeRoute(@Body body: OptimizeRouteRequest): Response<ApiEnvelope<OptimizeRouteData>>
}
