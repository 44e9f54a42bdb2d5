/*
 * Holds the JSON result that the beanfun app returns in openid_result_data, mapped by Gson from
 * capitalised keys.
 */
package kr.co.callalin.android.sns.beanfun

import com.google.gson.annotations.SerializedName

data class NUIBeanfunOpenIdResult(
    @SerializedName("AccessToken")
    val accessToken: String,
    @SerializedName("ResultCode")
    val resultCode: String,
    @SerializedName("ResultErrorMessage")
    val resultErrorMessage: String
)
