/*
 * Data-binding adapter that turns the consent string into clickable HTML for a TextView.
 */
package io.lorralor.android.ext

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import io.lorralor.android.R
import io.lorralor.android.util.KotlinUtils

/*
    개인정보 및 이용 정책 텍스트에 <회사명>을 채우고, 이용약관과 개인정보처리방침을 링크로 대체한다.
 */
@BindingAdapter("company")
fun TextView.bindPolicyText(company:String) {

    var agreeMsg = context.getString(R.string.android_common_msg_confirm_agree_TOS_PP) // %s 가 회사명으로 대체될 위치
    // The resource's %s receives company; if the string has no placeholder, the extra argument is
    // ignored.
    agreeMsg = String.format(agreeMsg, company)

    val privacy = if(KotlinUtils.isNEXON()) "https://member.publisher.example/policy/privacy.aspx" else "https://www.surveyapp.example/privacy"
    val tos = if(KotlinUtils.isNEXON()) "https://member.publisher.example/policy/stipulation.aspx" else "https://www.surveyapp.example/terms"

    val stringTOS = context.getString(R.string.common_text_terms_of_service)
    // replace swaps every exact occurrence of the localized link text, and a message that spells
    // it differently gets no link.
    agreeMsg = agreeMsg.replace(stringTOS, "<font color='#007aff'><a href='${tos}'>${context.getString(R.string.common_text_terms_of_service)}</a></font>")
    val strigPP = context.getString(R.string.common_text_privacy_policy)
    agreeMsg = agreeMsg.replace(strigPP, "<font color='#007aff'><a href='${privacy}'>${context.getString(R.string.common_text_privacy_policy)}</a></font>")

    this.isClickable = true
    // LinkMovementMethod makes the anchors respond to taps.
    this.movementMethod = LinkMovementMethod.getInstance()

    // Flag 0 selects the legacy parsing mode, which honours the font color tags.
    text = HtmlCompat.fromHtml(agreeMsg, 0)
}
