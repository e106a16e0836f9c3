/*
 * Coroutine helpers for BaseViewModel: launch runs work in viewModelScope and publishes failures
 * to exception, while the handleRequest variants branch on a response's errcode: the success block
 * on success, logout on 401, otherwise the error block or errorResponse.
 */
package com.peldevo.library.utils

import androidx.lifecycle.viewModelScope
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.ui.my.user.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

fun BaseViewModel.launch(
    catchBlock: suspend CoroutineScope.() -> Unit = {},
    finallyBlock: suspend CoroutineScope.() -> Unit = {},
    tryBlock: suspend CoroutineScope.() -> Unit
) {
    viewModelScope.launch {
        try {
            tryBlock()
        } catch (e: Exception) {
            // Set before catchBlock runs, so observers still see the exception if catchBlock
            // itself throws.
            exception.value = e
            catchBlock()
        } finally {
            // Runs after success, after a caught exception, and when the coroutine is cancelled.
            finallyBlock()
        }
    }
}

suspend fun <T> BaseViewModel.handleRequest(
    response: ApiResponse<T>,
    successBlock: suspend CoroutineScope.(ApiResponse<T>) -> Unit = {},
    errorBlock: suspend CoroutineScope.(ApiResponse<T>) -> Boolean = { false },
) {
    coroutineScope {
        when (response.errcode) {
            0 -> {
                successBlock(response)
            }
            401 -> {
                User.logOut()
            }
            else -> {
                // errorBlock returns true to mark the error handled; with the default block, which
                // returns false, an errcode such as 500 is posted to errorResponse.
                if (!errorBlock(response)) {
                    errorResponse.value = response
                }
            }
        }
    }
}

suspend fun <T> BaseViewModel.handleRequest2(
    response: ApiResponse<T>,
    successBlock: suspend CoroutineScope.(ApiResponse<T>) -> Unit = {},
    errorBlock: suspend CoroutineScope.(ApiResponse<T>) -> Boolean = { false },
) {
    coroutineScope {
        when (response.errcode) {
            // Both 200 and 0 count as success here.
            200, 0 -> {
                successBlock(response)
            }
            401 -> {
                // The Boolean errorBlock returns is ignored on this path, and the block runs
                // before logout.
                errorBlock(response)
                User.logOut()
            }
            // show the server message and leave the rest to the caller
            1000008 -> {
                ToastUtils.show(response.errMsg)
                errorBlock(response)
            }

            else -> {
                if (!errorBlock(response)) {
                    errorResponse.value = response
                }
                // The toast is shown whether or not errorBlock handled the error.
                ToastUtils.show("${response.errCode} :${response.errMsg}")
            }
        }
    }
}

suspend fun BaseViewModel.handleRequest(
    response: String,
    successBlock: suspend CoroutineScope.(String) -> Unit = {},
) {
    coroutineScope {
        // No status check: the raw string always goes to successBlock.
        successBlock(response)
    }
}

suspend fun <T> BaseViewModel.handleRequest(
    response: T,
    successBlock: suspend CoroutineScope.(T) -> Unit = {},
) {
    coroutineScope {
        successBlock(response)
    }
}

/**
 * The named form the view models call: view, response, success, error. The JVM name keeps it
 * apart from the extension above, which compiles to the same signature.
 */
@JvmName("handleRequestOf")
suspend fun <T> handleRequest(
    view: BaseViewModel,
    response: ApiResponse<T>,
    success: suspend CoroutineScope.(ApiResponse<T>) -> Unit,
    error: suspend CoroutineScope.(ApiResponse<T>) -> Boolean,
) {
    // The Boolean from error keeps the same meaning as in the extension form.
    view.handleRequest(response, success, error)
}
