package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryAlertViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the account SDK facade's data-bound layouts (the arena sign-up view and the login history
 * alert) to their generated binding classes; the app's mapper collects it among its dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NUIARENAACCOUNTSIGNUPVIEW = 1;

  private static final int LAYOUT_NXPLOGINHISTORYALERTVIEW = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nui_arena_account_sign_up_view, LAYOUT_NUIARENAACCOUNTSIGNUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_alert_view, LAYOUT_NXPLOGINHISTORYALERTVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NUIARENAACCOUNTSIGNUPVIEW: {
          if ("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new NuiArenaAccountSignUpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYALERTVIEW: {
          if ("layout/nxp_login_history_alert_view_0".equals(tag)) {
            return new NxpLoginHistoryAlertViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_alert_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(38);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adaptor");
      sKeys.put(2, "banner");
      sKeys.put(3, "checked");
      sKeys.put(4, "commonTitleBarInfo");
      sKeys.put(5, "consentPopupResultSet");
      sKeys.put(6, "currentPage");
      sKeys.put(7, "displayName");
      sKeys.put(8, "hasTitleBar");
      sKeys.put(9, "isEmailInfoShown");
      sKeys.put(10, "isEmailShown");
      sKeys.put(11, "isNoData");
      sKeys.put(12, "isSwitchEnabled");
      sKeys.put(13, "isThreadEmpty");
      sKeys.put(14, "isUserAgreement");
      sKeys.put(15, "item");
      sKeys.put(16, "lastPage");
      sKeys.put(17, "linkTitle");
      sKeys.put(18, "loginHistory");
      sKeys.put(19, "loginHistoryAlertType");
      sKeys.put(20, "loginHistoryExposureState");
      sKeys.put(21, "loginHistoryVisibility");
      sKeys.put(22, "loginType");
      sKeys.put(23, "mainBannerWidth");
      sKeys.put(24, "npaCode");
      sKeys.put(25, "onClickListener");
      sKeys.put(26, "onClickShowAccountEmailInfo");
      sKeys.put(27, "orientation");
      sKeys.put(28, "progressVisibility");
      sKeys.put(29, "termsItem");
      sKeys.put(30, "textChangeListener");
      sKeys.put(31, "thread");
      sKeys.put(32, "threadAuthor");
      sKeys.put(33, "title");
      sKeys.put(34, "type");
      sKeys.put(35, "userConsentInfo");
      sKeys.put(36, "viewModel");
      sKeys.put(37, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/nui_arena_account_sign_up_view_0", com.callalin.npaccount.R.layout.nui_arena_account_sign_up_view);
      sKeys.put("layout/nxp_login_history_alert_view_0", com.callalin.npaccount.R.layout.nxp_login_history_alert_view);
    }
  }
}
