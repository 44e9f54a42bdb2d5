/*
 * Puts the web info and a position number in the arguments; the base class parses the web info and
 * loads it into nxp_web_showtoday's container. When the box is checked, the close button saves
 * today's date (yyyyMMdd) for the position in the common preferences. isHeldBackToday compares
 * that saved date with today's. Dismissal then runs the today listener through the base class's
 * close listener.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kotlin.Unit;

/**
 * The today page of a position (nxp_web_showtoday): the page with "don't show today" and close.
 * Closed with "don't show today" checked, the position is held back until tomorrow; the listener
 * hears the close.
 */
public class NXPShowTodayDialog extends NPWebDialogBase {
    private static final String KEY_POSITION = "position";

    public static NXPShowTodayDialog newInstance(Activity activity, NXPWebInfo webInfo, int position) {
        NXPShowTodayDialog dialog = new NXPShowTodayDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));
        args.putInt(KEY_POSITION, position);
        dialog.setArguments(args);
        return dialog;
    }

    /** Whether the position's today page was held back for today. */
    public static boolean isHeldBackToday(int position) {
        // Equal only on the same calendar day as the save: a date saved the day before no longer
        // matches, so the page is due again the next day.
        return NXDateUtil.getCurrentTimeFormat("yyyyMMdd").equals(NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(position));
    }

    public void setTodayListener(NPTodayListener listener) {
        // Replaces any close listener; the listener gets SUCCESS with empty strings whether or not
        // the box was checked.
        closeListener = () -> {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            return Unit.INSTANCE;
        };
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_web_showtoday);
        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox dontShowToday = dialog.findViewById(R.id.dontShowTodayCheckBox);
        // Tapping anywhere on the row toggles the box.
        dialog.findViewById(R.id.dontShowTodayLayout).setOnClickListener(v -> dontShowToday.toggle());
        dialog.findViewById(R.id.closeBtn).setOnClickListener(v -> {
            if (dontShowToday.isChecked()) {
                // Saved before the dismiss, so the date is already stored when the close listener
                // runs.
                NXToyCommonPreferenceController.getInstance().setNotShowDateForShowToday(getArguments().getInt(KEY_POSITION),
                        NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    public String getDialogName() {
        return "showtoday";
    }
}
