/*
 * Hosts the user info layout through data binding. Every constructor inflates the binding, adds
 * its root as a child and calls initView, so getBinding is non-null once construction ends. The
 * two setters enable or disable the login-history exposure switch and the delete-login-history
 * button.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpUserInfoViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPUserInfoView extends NXPConstraintLayout {

    public NXPUserInfoView(@NonNull Context context) {
        super(context);
        setBinding(context);
    }

    public NXPUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBinding(context);
    }

    public NXPUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBinding(context);
    }

    private NxpUserInfoViewBinding binding;

    private void setBinding(@NonNull  Context context) {
        // Inflated with no parent and not attached, then added through addView. Because of this,
        // the root's own layout attributes from the XML are not applied.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_user_info_view, null, false);
        addView(binding.getRoot());
        // initView is called here, after the binding exists. This class leaves it empty.
        initView();
    }

    @Override
    protected void initView() {

    }

    public NxpUserInfoViewBinding getBinding() {
        return binding;
    }

     public void setLoginHistoryExposureEnable(boolean isEnable) {
         getBinding().switchLoginHistoryExposure.setEnabled(isEnable);
     }

    public void setDeleteLoginHistoryButtonEnable(boolean isEnable) {
        getBinding().btnDeleteLoginHistory.setEnabled(isEnable);
    }
}
