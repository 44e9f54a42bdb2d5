package kr.co.callalin.npaccount.listener;

/**
 * The two answers of an SDK alert dialog.
 */
public interface AlertDialogCallback {
    /**
     * No dialog is passed in, so the callback must hold any state it needs.
     */
    void onClickPositiveButton();

    void onClickNegativeButton();
}
