package com.peldevo.library.api.music.qt

/**
 *
 * @Description: 网络请求返回数据模板
 *
 */
data class ApiResponse<T>(
    val data: T,
    val errcode: Int,
    val errCode: String,
    val errMsg: String,
    val page: Int = 1,
    val pagesize: Int = 0,
    val total: Int = 0
)
