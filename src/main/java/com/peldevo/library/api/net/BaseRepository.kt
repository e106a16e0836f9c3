/*
 * Runs each suspending API call on the IO dispatcher and hands its result back, with exceptions
 * propagating unchanged; the helpers differ only in return type.
 */
package com.peldevo.library.api.net

import com.peldevo.library.api.music.qt.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    suspend fun <T> apiCall(api: suspend () -> ApiResponse<T>) = withContext(Dispatchers.IO) { api() }

    suspend fun <T> apiCallNormal(api: suspend () -> T) = withContext(Dispatchers.IO) { api() }

    suspend fun apiCallString(api:suspend ()-> String) = withContext(Dispatchers.IO) { api() }
}
