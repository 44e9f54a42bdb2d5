package kr.co.callalin.toy.android.ui.baseplate;

import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * A dialog about the signed-in user (the Nexon account withdrawal is one); each kind builds its own
 * view in createView.
 */
public abstract class NPUserInfoDialog extends NPDialogBase {
}
