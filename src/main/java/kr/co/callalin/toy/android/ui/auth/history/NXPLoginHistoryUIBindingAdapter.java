/*
 * Static setters for the login history layouts. setTextViewAttribute picks a localized string from
 * the alert type and the TextView's own id, so one method serves the title, guide and description
 * views. setLoginHistory fills one data row from a history entry.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * What the login history layouts show for an alert type and for one history row.
 */
public class NXPLoginHistoryUIBindingAdapter {

    /**
     * The title (tvTitle), guide and description (tvDesc) texts of an alert type; a text the type
     * has none for is emptied.
     */
    public static void setTextViewAttribute(TextView textView, @Nullable NXPLoginHistoryAlertType type) {
        int id = textView.getId();
        // 0 stands for "no text"; no resource has id 0, and the last line empties the view for it.
        int text = 0;
        if (type != null) {
            switch (type) {
                case AGREE:
                    // For AGREE, tvTitle gets the page title, guide gets desc_1, and any other
                    // view, such as tvDesc, gets desc_2.
                    text = id == R.id.tvTitle ? R.string.npres_login_history_request_page_title
                            : id == R.id.guide ? R.string.npres_login_history_request_page_desc_1 : R.string.npres_login_history_request_page_desc_2;
                    break;
                case TURNON:
                    // For this type and the three below, guide gets the title string and every
                    // other view gets the message string.
                    text = id == R.id.guide ? R.string.npres_login_history_exposure_on_popup_title : R.string.npres_login_history_exposure_on_popup_message;
                    break;
                case TURNOFF:
                    text = id == R.id.guide ? R.string.npres_login_history_exposure_off_popup_title : R.string.npres_login_history_exposure_off_popup_message;
                    break;
                case DELETE:
                    text = id == R.id.guide ? R.string.npres_login_history_delete_popup_title : R.string.npres_login_history_delete_popup_message;
                    break;
                case QUESTION:
                    text = id == R.id.guide ? R.string.npres_login_history_exposure_hint_title : R.string.npres_login_history_exposure_hint_message;
                    break;
                case LIST:
                    // LIST gives text only to tvTitle; every other view is emptied.
                    text = id == R.id.tvTitle ? R.string.npres_login_history_check : 0;
                    break;
            }
        }
        // A null type also arrives here with 0, so every view is emptied.
        textView.setText(text == 0 ? "" : NXToyLocaleManager.getInstance(textView.getContext()).getString(text));
    }

    /**
     * One account of the history: its last access, its e-mail (once the user asked to see it) and
     * the login types it used.
     */
    public static void setLoginHistory(NxpLoginHistoryDataRowBinding row, @Nullable NXPToyLoginHistory history, boolean emailShown) {
        if (history == null) {
            return;
        }
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(row.getRoot().getContext());
        // The localized string is a String.format pattern, and lastAccessDate fills its specifier.
        row.tvDate.setText(String.format(localeManager.getString(R.string.npres_login_history_last_access_date), history.lastAccessDate));
        // Three cases: hidden e-mails show the prompt to reveal them, a shown but empty e-mail
        // shows the no-e-mail text, and otherwise the address is shown.
        row.tvEmail.setText(!emailShown ? localeManager.getString(R.string.npres_login_history_show_account_email_info)
                : NXStringUtil.isNullOrEmpty(history.email) ? localeManager.getString(R.string.npres_login_history_no_email_info) : history.email);
        // Emptied first, because a row bound again would otherwise keep the earlier entry's type
        // labels.
        row.glMemTypes.removeAllViews();
        for (Integer memType : history.memTypes) {
            NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(memType);
            TextView typeView = new TextView(row.getRoot().getContext());
            // A known type shows its enum name without "LoginType", for example
            // LoginTypeNotLogined becomes "NotLogined"; an unknown number is shown as the number
            // itself.
            typeView.setText(loginType == null ? String.valueOf(memType) : loginType.name().replace("LoginType", ""));
            row.glMemTypes.addView(typeView);
        }
    }
}
