package com.callalin.platform.ui.auth.accountmenu.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

/** A beanfun account signed in can change to another account. */
@BindingAdapter("loginType", "isBindBeanfunAccount")
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBindBeanfunAccount: Boolean) {
    // Exactly one of the change and link buttons shows for a given isBindBeanfunAccount.
    button.visibility = if (isBindBeanfunAccount) View.VISIBLE else View.GONE
}

/** An account that is not beanfun's can link a beanfun account. */
@BindingAdapter("loginType", "isBindBeanfunAccount")
fun setLinkAccountButtonVisibility(button: Button, loginType: Int, isBindBeanfunAccount: Boolean) {
    // The inverse of setChangeAccountButtonVisibility.
    button.visibility = if (isBindBeanfunAccount) View.GONE else View.VISIBLE
}

/** The signed-in account as its login type names it ("Guest account", the member's name ...). */
@BindingAdapter("loginType", "isBindBeanfunAccount")
fun setLoginTypeText(textView: TextView, loginType: Int, isBindBeanfunAccount: Boolean) {
    val type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
    // The display name is read from the session at bind time, not observed; a null name becomes
    // "", and the trim drops spaces left around it.
    textView.text = NPLoginUIUtil.getUserNameAsLoginTypeText(type, NXToySessionManager.getInstance().session.displayName.orEmpty()).trim()
}

/** The login type's icon; none for a type without one. */
@BindingAdapter("loginType")
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val icon = NPLoginUIUtil.loginIconType(loginType)
    // -1 means no icon; clearing the drawable keeps an earlier icon from staying.
    if (icon == -1) imageView.setImageDrawable(null) else imageView.setImageResource(icon)
}
