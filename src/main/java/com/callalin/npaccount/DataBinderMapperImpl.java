/*
 * Builds the binding object for a view inflated from one of this module's data-bound layouts.
 * getDataBinder matches on the layout id and the view's tag together and returns null otherwise.
 * The id, tag and BR-name look-ups are not served here, and collectDependencies lists the
 * base-adapters mapper.
 */
package com.callalin.npaccount;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryAlertViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBindingImpl;
import com.callalin.npaccount.databinding.NxpUserInfoViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The account SDK facade's data-binding mapper, which the app's mapper lists among its
 * dependencies. It maps the facade's data-bound layouts (the login history's, the user info panel's and the
 * arena sign-up view).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Both the layout id and the root view's layout tag must match; a view whose tag differs gets
    // null even with a matching id.
    final Object tag = view.getTag();
    if (layoutId == R.layout.nui_arena_account_sign_up_view && "layout/nui_arena_account_sign_up_view_0".equals(tag)) {
      return new NuiArenaAccountSignUpViewBindingImpl(component, view);
    }
    if (layoutId == R.layout.nxp_login_history_alert_view && "layout/nxp_login_history_alert_view_0".equals(tag)) {
      return new NxpLoginHistoryAlertViewBindingImpl(component, view);
    }
    if (layoutId == R.layout.nxp_login_history_data_row && "layout/nxp_login_history_data_row_0".equals(tag)) {
      return new NxpLoginHistoryDataRowBindingImpl(component, view);
    }
    if (layoutId == R.layout.nxp_login_history_list_view && "layout/nxp_login_history_list_view_0".equals(tag)) {
      return new NxpLoginHistoryListViewBindingImpl(component, view);
    }
    if (layoutId == R.layout.nxp_login_history_view && "layout/nxp_login_history_view_0".equals(tag)) {
      return new NxpLoginHistoryViewBindingImpl(component, view);
    }
    if (layoutId == R.layout.nxp_user_info_view && "layout/nxp_user_info_view_0".equals(tag)) {
      return new NxpUserInfoViewBindingImpl(component, view);
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  /**
   * Views with several roots aren't mapped; every such call returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Tag look-up always answers 0.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * BR ids aren't named here; every call returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
