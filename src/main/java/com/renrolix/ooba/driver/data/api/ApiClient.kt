package com.renrolix.ooba.driver.data.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton API client — thin HTTP adapter for the backend API.
 *
 * TLS with certificate pinning for the API host.
 */
object ApiClient {

    private const val TAG = "ApiClient"

    private const val DEFAULT_BASE_URL = "https://courier-api.example/"

    /**
     * The backend's base URL. The JVM system property `ooba.api.baseUrl` points the app (and the
     * token refresh call) at another server, such as the stand-in backend on this machine; it is
     * read each time the service is built, so ApiClient.init picks up a new value.
     */
    val BASE_URL: String
        get() = System.getProperty("ooba.api.baseUrl")?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL

    private const val CONNECT_TIMEOUT_SECONDS = 15L
    private const val READ_TIMEOUT_SECONDS = 30L
    private const val WRITE_TIMEOUT_SECONDS = 30L

    private const val PREFS_NAME = "ooba_driver_api_tokens"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_TOKEN_EXPIRY = "token_expiry"

    private val gson = Gson()

    private const val PINNED_HOST = "courier-api.example"

    /**
     * A connection to PINNED_HOST is accepted only if a certificate in its chain matches one of
     * these pins. Both the API client and the refresh client use this pinner.
     */
    val certificatePinner: CertificatePinner =
        CertificatePinner.Builder()
            .add(PINNED_HOST, "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=")
            .add(PINNED_HOST, "sha256/AlSQhgtJirc8ahLyekmtX+Iw+v46yPYRLJt9Cq1GlB0=")
            .add(PINNED_HOST, "sha256/VKm6fnrtQvbABTkFrmCkNsAYTMIBdsTe/8EmCv4q32Q=")
            .build()

    /**
     * Null until init runs. Before that, token reads return null, saves and clears do nothing, and
     * hasValidTokens is false.
     */
    private var tokenPrefs: SharedPreferences? = null

    @Volatile
    private var cachedService: ApiService? = null

    /**
     * Hook invoked when the refresh token is missing or rejected and the local session
     * is torn down.
     */
    @Volatile
    var onSessionExpired: (() -> Unit)? = null

    /** Initialise with application context for encrypted token storage. */
    fun init(context: Context) {
        tokenPrefs = getTokenPrefs(context.applicationContext)
        resetService() // Clear cached service after init to pick up fresh state.
    }

    /**
     * Open (and self-repair) the encrypted token store.
     *
     * If opening the encrypted store throws, the stale prefs file is deleted and the
     * store is opened once more. If that also fails, a cleared, unencrypted fallback
     * store is used so the app still starts without any saved session.
     */
    private fun getTokenPrefs(context: Context): SharedPreferences {
        return try {
            openEncryptedPrefs(context)
        } catch (first: Exception) {
            Log.w(TAG, "EncryptedSharedPreferences unavailable, retrying after delete", first)
            try {
                // Deleting the file drops any saved session, so the user must sign in again.
                context.deleteSharedPreferences(PREFS_NAME)
                openEncryptedPrefs(context)
            } catch (second: Exception) {
                Log.e(TAG, "EncryptedSharedPreferences failed after retry; using volatile prefs", second)
                // This plain store is wiped each time it is opened, so tokens saved in it last
                // only until the next init.
                context.getSharedPreferences("${PREFS_NAME}_volatile", Context.MODE_PRIVATE)
                    .also { it.edit().clear().apply() }
            }
        }
    }

    private fun openEncryptedPrefs(context: Context): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    // --- Token management ---

    val accessToken: String? get() = tokenPrefs?.getString(KEY_ACCESS_TOKEN, null)
    val refreshToken: String? get() = tokenPrefs?.getString(KEY_REFRESH_TOKEN, null)

    fun saveTokens(accessToken: String, refreshToken: String, expiresIn: Long = 0) {
        // If the server sends a unix timestamp (seconds since epoch), convert to millis.
        // If the server sends a duration (seconds from now), convert to an absolute expiry.
        // Values > 1_000_000_000 are treated as unix timestamps (> year 2001).
        val expiryMillis = when {
            // For example, 1_700_000_000 becomes 1_700_000_000_000 ms, while 3600 becomes now plus
            // 3_600_000 ms. A duration above 1_000_000_000 seconds would be read as a timestamp.
            expiresIn > 1_000_000_000L -> expiresIn * 1_000L
            expiresIn > 0 -> expiresIn * 1_000L + System.currentTimeMillis()
            else -> 0L // no expiry info — treat as possibly valid
        }
        // apply writes to disk in the background, but later reads in this process see the new
        // tokens at once, and threads waiting in the authenticator rely on that.
        tokenPrefs?.edit()
            ?.putString(KEY_ACCESS_TOKEN, accessToken)
            ?.putString(KEY_REFRESH_TOKEN, refreshToken)
            ?.putLong(KEY_TOKEN_EXPIRY, expiryMillis)
            ?.apply()
    }

    fun clearTokens() {
        tokenPrefs?.edit()
            ?.remove(KEY_ACCESS_TOKEN)
            ?.remove(KEY_REFRESH_TOKEN)
            ?.remove(KEY_TOKEN_EXPIRY)
            ?.apply()
    }

    fun hasValidTokens(): Boolean {
        val token = accessToken
        if (token.isNullOrBlank()) return false
        val expiryMillis = tokenPrefs?.getLong(KEY_TOKEN_EXPIRY, 0L) ?: 0L
        // If we have an expiry value, validate it. Zero (unknown/unset) is treated as valid.
        return expiryMillis <= 0L || System.currentTimeMillis() <= expiryMillis
    }

    // --- API service ---

    val service: ApiService get() = cachedService ?: buildService().also { cachedService = it }

    private fun buildService(): ApiService {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        val client = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .certificatePinner(certificatePinner)
            .addInterceptor(AuthInterceptor())
            .addInterceptor(loggingInterceptor)
            .authenticator(TokenRefreshAuthenticator())
            .build()

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }

    /** Drop the cached service so the next access rebuilds it. */
    private fun resetService() {
        cachedService = null
    }

    // --- Interceptors ---

    /**
     * Appends `Authorization: Bearer <access_token>` to every API request
     * except those whose path contains `/auth/`.
     */
    private class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val path = request.url.encodedPath

            // Any path containing /auth/ anywhere is sent without a bearer token.
            return if (path.contains("/auth/")) {
                chain.proceed(request)
            } else {
                val token = accessToken
                if (!token.isNullOrBlank()) {
                    val authRequest = request.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                    chain.proceed(authRequest)
                } else {
                    chain.proceed(request)
                }
            }
        }
    }

    /**
     * Refreshes the access token when the server answers with an authentication challenge.
     * If there is no refresh token, or the refresh is rejected with 401/403, the stored
     * tokens are cleared and [onSessionExpired] is invoked.
     *
     * **Concurrency**: all refresh attempts go through a single lock so that one
     * burst of concurrent challenges triggers only one refresh call.
     */
    private class TokenRefreshAuthenticator : Authenticator {
        companion object {
            /** Serialises concurrent refresh attempts. */
            private val refreshLock = Any()
        }

        override fun authenticate(route: Route?, response: Response): Request? {
            // Give up if this call already went through a refresh attempt.
            if (responseCount(response) >= 2) {
                Log.w(TAG, "Token refresh already attempted, giving up")
                return null
            }

            // The lock is held across the network refresh, so other challenged calls block here
            // and then take the branch below with the new token.
            synchronized(refreshLock) {
                // A concurrent caller may have already rotated the token while we
                // were waiting on the lock. If the token has changed since our
                // original request was signed, just retry with the fresh one
                // instead of kicking off another refresh.
                val currentToken = accessToken
                // A request that went out unsigned has no header, so any stored token counts as
                // newer and is retried without refreshing.
                val originalAuth = response.request.header("Authorization")?.removePrefix("Bearer ")
                if (currentToken != null && currentToken != originalAuth) {
                    return response.request.newBuilder()
                        .header("Authorization", "Bearer $currentToken")
                        .build()
                }

                val storedRefresh = refreshToken
                if (storedRefresh.isNullOrBlank()) {
                    Log.w(TAG, "No refresh token; clearing session")
                    clearTokens()
                    // Runs on the OkHttp call thread while refreshLock is held.
                    onSessionExpired?.invoke()
                    return null
                }

                // Use gson to guarantee proper JSON escaping of the refresh token.
                val refreshJson = gson.toJson(RefreshTokenRequest(storedRefresh))
                val mediaType = "application/json; charset=utf-8".toMediaType()
                val refreshRequest = Request.Builder()
                    .url("${BASE_URL}api/v1/auth/refresh")
                    .post(refreshJson.toRequestBody(mediaType))
                    .build()

                // A bare client with no AuthInterceptor and no authenticator, so the refresh call
                // carries no stale bearer token and a 401 on it cannot re-enter this
                // authenticator.
                val refreshClient = OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .certificatePinner(certificatePinner)
                    .build()

                return try {
                    val refreshResponse = refreshClient.newCall(refreshRequest).execute()
                    if (!refreshResponse.isSuccessful) {
                        val code = refreshResponse.code
                        // Closing releases the connection; only the status code is needed.
                        refreshResponse.close()
                        if (code == 401 || code == 403) {
                            // Definitive rejection: the refresh token is expired or revoked.
                            Log.w(TAG, "Token refresh rejected ($code); clearing session")
                            clearTokens()
                            onSessionExpired?.invoke()
                            null
                        } else {
                            // Other failures keep the session so a later call can retry the refresh.
                            Log.w(TAG, "Token refresh failed transiently ($code); keeping session")
                            // In both branches null hands the original challenge response back to
                            // the caller.
                            null
                        }
                    } else {
                        val body = refreshResponse.body?.string()
                        // A null body yields a null envelope. Malformed JSON throws and lands in
                        // the catch below, which keeps the session.
                        val envelope = gson.fromJson(body, RefreshEnvelope::class.java)
                        if (envelope?.data != null) {
                            saveTokens(
                                accessToken = envelope.data.accessToken,
                                refreshToken = envelope.data.refreshToken,
                                expiresIn = envelope.data.expiresAt,
                            )
                            response.request.newBuilder()
                                .header("Authorization", "Bearer ${envelope.data.accessToken}")
                                .build()
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    // Errors keep the tokens so a later call can retry the refresh.
                    Log.e(TAG, "Token refresh error (transient); keeping session", e)
                    null
                }
            }
        }

        private fun responseCount(response: Response): Int {
            var count = 1
            var r = response.priorResponse
            while (r != null) {
                count++
                r = r.priorResponse
            }
            return count
        }
    }
}
