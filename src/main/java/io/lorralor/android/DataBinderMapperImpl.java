/*
 * Maps this module's layout resource ids to their data-binding classes. A static table turns each
 * R.layout id into a local constant from 1 to 7. getDataBinder uses that constant to pick a
 * binding class, and checks the view's tag before constructing it. getLayoutId runs the reverse
 * way, from tag string to layout id, and convertBrIdToString turns a binding variable index into
 * its name. collectDependencies returns the mappers of the library modules whose bindings this app
 * also uses.
 */
package io.lorralor.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.databinding.ActivityChatBindingImpl;
import io.lorralor.android.databinding.ActivityEmailInputBindingImpl;
import io.lorralor.android.databinding.ActivityNexonCashBindingImpl;
import io.lorralor.android.databinding.ActivityPasswordInputBindingImpl;
import io.lorralor.android.databinding.FragmentHomeBindingImpl;
import io.lorralor.android.databinding.ItemHomeGuideNewBindingImpl;
import io.lorralor.android.databinding.ItemNexonCashBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * means the layout is not one of these seven.
   */
  private static final int LAYOUT_ACTIVITYCHAT = 1;

  private static final int LAYOUT_ACTIVITYEMAILINPUT = 2;

  private static final int LAYOUT_ACTIVITYNEXONCASH = 3;

  private static final int LAYOUT_ACTIVITYPASSWORDINPUT = 4;

  private static final int LAYOUT_FRAGMENTHOME = 5;

  private static final int LAYOUT_ITEMHOMEGUIDENEW = 6;

  private static final int LAYOUT_ITEMNEXONCASH = 7;

  /**
   * Capacity 7 matches the seven layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Adding a layout needs four matching changes: a new constant, an entry here, a switch case in
    // getDataBinder and a tag key in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_input, LAYOUT_ACTIVITYEMAILINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nexon_cash, LAYOUT_ACTIVITYNEXONCASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_password_input, LAYOUT_ACTIVITYPASSWORDINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_guide_new, LAYOUT_ITEMHOMEGUIDENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nexon_cash, LAYOUT_ITEMNEXONCASH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id never put into the table gives 0, skips the whole block, and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names which layout variant the view was inflated from. A missing tag on a known
      // layout throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its "_0" tag. Any other tag on a known layout throws
      // IllegalArgumentException that includes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHAT: {
          if ("layout/activity_chat_0".equals(tag)) {
            return new ActivityChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMAILINPUT: {
          if ("layout/activity_email_input_0".equals(tag)) {
            return new ActivityEmailInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_email_input is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEXONCASH: {
          if ("layout/activity_nexon_cash_0".equals(tag)) {
            return new ActivityNexonCashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nexon_cash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPASSWORDINPUT: {
          if ("layout/activity_password_input_0".equals(tag)) {
            return new ActivityPasswordInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_password_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEGUIDENEW: {
          if ("layout/item_home_guide_new_0".equals(tag)) {
            return new ItemHomeGuideNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_guide_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEXONCASH: {
          if ("layout/item_nexon_cash_0".equals(tag)) {
            return new ItemNexonCashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nexon_cash is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In this array form, a null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, the first view's tag is checked for null, but no binding is built here,
    // so the method returns null whenever it does not throw. Tags are not examined for unknown
    // layouts.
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
    // A null tag returns 0, the same value as an unknown tag, so 0 is the single "not found"
    // answer.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_home_0" gives back R.layout.fragment_home, the reverse of the tag
    // check in getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for keys outside 0 to 37, so an unknown id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added below. New instances are created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callalin.npaccount.DataBinderMapperImpl());
    result.add(new com.callalin.platform.ui.DataBinderMapperImpl());
    result.add(new io.lorralor.android.lorralor_android_forum_sdk.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.common.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.sectionsurvey.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable index-to-name table. The names are in alphabetical order, with "_all" at
   * index 0.
   */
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

  /**
   * Tag-to-layout-id table. Its keys are the same strings getDataBinder compares against, so the
   * two must stay in step when a layout is added or renamed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_chat_0", io.lorralor.android.R.layout.activity_chat);
      sKeys.put("layout/activity_email_input_0", io.lorralor.android.R.layout.activity_email_input);
      sKeys.put("layout/activity_nexon_cash_0", io.lorralor.android.R.layout.activity_nexon_cash);
      sKeys.put("layout/activity_password_input_0", io.lorralor.android.R.layout.activity_password_input);
      sKeys.put("layout/fragment_home_0", io.lorralor.android.R.layout.fragment_home);
      sKeys.put("layout/item_home_guide_new_0", io.lorralor.android.R.layout.item_home_guide_new);
      sKeys.put("layout/item_nexon_cash_0", io.lorralor.android.R.layout.item_nexon_cash);
    }
  }
}
