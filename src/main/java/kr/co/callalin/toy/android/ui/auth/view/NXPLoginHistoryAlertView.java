/*
 * Shows a login-history alert as a ConstraintLayout. The constructor inflates the data-bound alert
 * layout, adds its root as this view's child, and passes the alert type to the binding, where the
 * layout reads it. The type is set once, at construction.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryAlertViewBinding;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

/**
 * 로그인 히스토리 알림 뷰
 */
public class NXPLoginHistoryAlertView extends ConstraintLayout {
   
   public NXPLoginHistoryAlertView(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType) {
      super(context);
      setBinding(context, loginHistoryAlertType);
   }
   
   private NxpLoginHistoryAlertViewBinding binding;

   private void setBinding(@NonNull Context context, NXPLoginHistoryAlertType loginHistoryAlertType) {
      // Inflated without a parent, so the root has to be attached by the next line.
      binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_alert_view, null, false);
      addView(binding.getRoot());
      binding.setLoginHistoryAlertType(loginHistoryAlertType);
   }
}
