package com.peldevo.library.api.net

/**
 * 服务器地址，取自系统属性（测试和启动命令在第一次请求前设好），默认指向本机。
 * fly.server：内容/登录/支付服务；fly.story.server：故事接口，未设时同 fly.server。
 */
object IpManager {
    private const val LOCAL_SERVER = "http://127.0.0.1:8686/"

    val defaultIP: String
        get() = System.getProperty("fly.server", LOCAL_SERVER)

    val storyIP: String
        get() = System.getProperty("fly.story.server", defaultIP)
}
