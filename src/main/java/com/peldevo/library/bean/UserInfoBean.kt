/*
 * Profile record that Gson fills from JSON keys and LitePal persists.
 */
package com.peldevo.library.bean

import com.google.gson.annotations.SerializedName
import org.litepal.crud.LitePalSupport

class UserInfoBean : LitePalSupport() {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("nickname")
    var nickname:String =""

    @SerializedName("avatar")
    var avatar:String =""

    /**
     * Keeps "android" when parsed JSON lacks this key.
     */
    @SerializedName("platform")
    var platform:String ="android"
}
