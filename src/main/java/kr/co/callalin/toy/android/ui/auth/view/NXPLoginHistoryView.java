/*
 * Shell for the login-history screen. It inflates its layout, adds the root, and exposes a
 * progress overlay toggle and a container whose content callers swap for another view.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

/**
 * 로그인 히스토리 뷰
 */
public class NXPLoginHistoryView extends ConstraintLayout {
   
   public NXPLoginHistoryView(Context context) {
      super(context);
      setBinding(context);
   }
   
   private NxpLoginHistoryViewBinding binding;
   
   private void setBinding(Context context) {
      binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_view, null, false);
      addView(binding.getRoot());
   }
   
   public NxpLoginHistoryViewBinding getBinding() {
      return binding;
   }
 
   /**
    * Takes a View visibility constant such as VISIBLE or GONE.
    */
   public void setProgressVisibility(int visible) {
      binding.flProgress.setVisibility(visible);
   }
   
   public void replaceContentView(View view) {
      // Clearing first keeps at most one content view. The added view must have no parent, or
      // addView throws.
      binding.flHistory.removeAllViews();
      binding.flHistory.addView(view);
   }
}
