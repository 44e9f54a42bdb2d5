/*
 * A dialog that shows a centered progress-bar layout for an owning Activity and tracks whether it
 * is shown with its own flag, not the window state. show sets the flag and passes the real show to
 * NXActivityUtil.runOnUiThread; that call skips the show and clears the flag if the owner is
 * finishing. dismiss clears the flag first and skips the real dismiss for a finishing owner. The
 * back key closes the dialog only after setCancelable(true).
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;
import kr.co.callalin.toy.android.ui.NPDialogBase;

@Deprecated
public class NPLoadingDialog extends NXDialog {

    /**
     * Set as soon as show is called, before the posted show runs, so isShowing can be true before
     * the window appears.
     */
    private boolean isShow = false;
    /**
     * Mirrors setCancelable because onBackPressed reads it; while false, back presses are ignored.
     */
    private boolean isCancelable = false;

    public NPLoadingDialog(Activity context) {
        super(context, NPDialogBase.getToyDefaultTheme(context));
        setOwnerActivity(context);
    }

    public NPLoadingDialog(Activity context, int theme) {
        super(context, theme);
        setOwnerActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        isShow = false;

        // The flag is already cleared even though this early return leaves the window up.
        if (getOwnerActivity().isFinishing())
            return;

        NXActivityUtil.runOnUiThread(() -> NPLoadingDialog.super.dismiss());

    }
    
    @Override
    public void onBackPressed() {
        if (isCancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        isCancelable = cancelable;
    }

    @Override
    public void show() {
        isShow = true;
        NXActivityUtil.runOnUiThread(() -> {
            if (getOwnerActivity().isFinishing()) {
                isShow = false;
                return;
            }

            NPLoadingDialog.super.show();
        });
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }

    public void setGravity(int gravity){
        getWindow().setGravity(gravity);
    }

}
