/*
 * Turns a layout id and an inflated root view into the generated binding for 21 layouts. It also
 * maps tag strings back to layout ids and variable ids to their names. A layout id first goes
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small internal id. The switch in getDataBinder uses that
 * id to pick the binding, after checking the root view's tag. getLayoutId and convertBrIdToString
 * read the two holder tables at the end of the class. The lookup, the switch and the tag table
 * must list the same layouts and tag strings, or a layout fails at one step but not another.
 */
package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonWebBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeBindingImpl;
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiWebToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the account SDK screens' layout ids and tags to their generated binding classes; the
 * app's mapper collects it among its dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 21 and must stay distinct and above 0. 0 is what the lookup returns
   * for an unknown layout, and each id is also a switch label.
   */
  private static final int LAYOUT_NUICOMMONWEB = 1;

  private static final int LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT = 2;

  private static final int LAYOUT_NUITOPAPPBARDATA = 3;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEW = 4;

  private static final int LAYOUT_NUIUSERCONSENTVIEW = 5;

  private static final int LAYOUT_NUIBATCHNOTICELIGHT = 6;

  private static final int LAYOUT_NUICOMMUNITYBANNERITEMLIGHT = 7;

  private static final int LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT = 8;

  private static final int LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT = 9;

  private static final int LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT = 10;

  private static final int LAYOUT_NUIGDPRRECYCLERITEM = 11;

  private static final int LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW = 12;

  private static final int LAYOUT_NUIBATCHNOTICE = 13;

  private static final int LAYOUT_NUICOMMONINPUTTEXTVIEW = 14;

  private static final int LAYOUT_NUIACCOUNTMENUCHANGE = 15;

  private static final int LAYOUT_NUIACCOUNTMENUGAMANIA = 16;

  private static final int LAYOUT_NUIACCOUNTMENUINITIAL = 17;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEWITEM = 18;

  private static final int LAYOUT_NUIBASEPLATE = 19;

  private static final int LAYOUT_NUIBASEPLATERECIPEITEM = 20;

  /**
   * This is the highest internal id; a new layout needs the next number, a lookup entry, a switch
   * case and a tag entry.
   */
  private static final int LAYOUT_NUIWEBTOOLBAR = 21;

  /**
   * The initial capacity of 21 matches the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // The key is the layout id passed to getDataBinder, and the value is the internal id. The put
    // order does not matter.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_common_web, LAYOUT_NUICOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_title_view_light, LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_top_app_bar_data, LAYOUT_NUITOPAPPBARDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_list_view, LAYOUT_NUIUSERCONSENTLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_view, LAYOUT_NUIUSERCONSENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_batch_notice_light, LAYOUT_NUIBATCHNOTICELIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_banner_item_light, LAYOUT_NUICOMMUNITYBANNERITEMLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_main_banner_view_light, LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_item_type4_light, LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_list_view_type4_light, LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_gdpr_recycler_item, LAYOUT_NUIGDPRRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_rich_content_terms_agreement_view, LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_batch_notice, LAYOUT_NUIBATCHNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_common_input_text_view, LAYOUT_NUICOMMONINPUTTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_change, LAYOUT_NUIACCOUNTMENUCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_gamania, LAYOUT_NUIACCOUNTMENUGAMANIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_initial, LAYOUT_NUIACCOUNTMENUINITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_list_view_item, LAYOUT_NUIUSERCONSENTLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_base_plate, LAYOUT_NUIBASEPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_base_plate_recipe_item, LAYOUT_NUIBASEPLATERECIPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_web_toolbar, LAYOUT_NUIWEBTOOLBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout not listed here skips the whole
    // block and yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for listed layouts, because it is what selects and validates the
      // binding class.
      final Object tag = view.getTag();
      if(tag == null) {
        // A listed layout whose root has no tag cannot be matched, so this fails instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, of the form "layout/<name>_0". A different
      // string throws, naming the layout and the tag received.
      switch(localizedLayoutId) {
        // Example: for the nui_batch_notice_light layout id, the lookup gives 6, this case
        // matches, and the tag "layout/nui_batch_notice_light_0" builds
        // NuiBatchNoticeLightBindingImpl.
        case  LAYOUT_NUIBATCHNOTICELIGHT: {
          if ("layout/nui_batch_notice_light_0".equals(tag)) {
            return new NuiBatchNoticeLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_batch_notice_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYBANNERITEMLIGHT: {
          if ("layout/nui_community_banner_item_light_0".equals(tag)) {
            return new NuiCommunityBannerItemLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_banner_item_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT: {
          if ("layout/nui_community_main_banner_view_light_0".equals(tag)) {
            return new NuiCommunityMainBannerViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_main_banner_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT: {
          if ("layout/nui_community_thread_item_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadItemType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_item_type4_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT: {
          if ("layout/nui_community_thread_list_view_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadListViewType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_list_view_type4_light is invalid. Received: " + tag);
        }
        // The tags compared here are the same strings stored in InnerLayoutIdLookup, so
        // getLayoutId and this method agree on each layout.
        case  LAYOUT_NUIGDPRRECYCLERITEM: {
          if ("layout/nui_gdpr_recycler_item_0".equals(tag)) {
            return new NuiGdprRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_gdpr_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW: {
          if ("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
            return new NuiRichContentTermsAgreementViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_rich_content_terms_agreement_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBATCHNOTICE: {
          if ("layout/nui_batch_notice_0".equals(tag)) {
            return new NuiBatchNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_batch_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMONINPUTTEXTVIEW: {
          if ("layout/nui_common_input_text_view_0".equals(tag)) {
            return new NuiCommonInputTextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_input_text_view is invalid. Received: " + tag);
        }
        // The case order differs from the order of the internal ids; only the label values matter.
        case  LAYOUT_NUICOMMONWEB: {
          if ("layout/nui_common_web_0".equals(tag)) {
            return new NuiCommonWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT: {
          if ("layout/nui_community_thread_title_view_light_0".equals(tag)) {
            return new NuiCommunityThreadTitleViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_title_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUITOPAPPBARDATA: {
          if ("layout/nui_top_app_bar_data_0".equals(tag)) {
            return new NuiTopAppBarDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTLISTVIEW: {
          if ("layout/nui_user_consent_list_view_0".equals(tag)) {
            return new NuiUserConsentListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTVIEW: {
          if ("layout/nui_user_consent_view_0".equals(tag)) {
            return new NuiUserConsentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUCHANGE: {
          if ("layout/nui_account_menu_change_0".equals(tag)) {
            return new NuiAccountMenuChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUGAMANIA: {
          if ("layout/nui_account_menu_gamania_0".equals(tag)) {
            return new NuiAccountMenuGamaniaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_gamania is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUINITIAL: {
          if ("layout/nui_account_menu_initial_0".equals(tag)) {
            return new NuiAccountMenuInitialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTLISTVIEWITEM: {
          if ("layout/nui_user_consent_list_view_item_0".equals(tag)) {
            return new NuiUserConsentListViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view_item is invalid. Received: " + tag);
        }
        // Both base plate layouts have their own case and tag, so neither tag is accepted for the
        // other.
        case  LAYOUT_NUIBASEPLATE: {
          if ("layout/nui_base_plate_0".equals(tag)) {
            return new NuiBasePlateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBASEPLATERECIPEITEM: {
          if ("layout/nui_base_plate_recipe_item_0".equals(tag)) {
            return new NuiBasePlateRecipeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate_recipe_item is invalid. Received: " + tag);
        }
        // Example: the nui_web_toolbar layout id maps to 21, and a root tagged
        // "layout/nui_web_toolbar_0" yields a NuiWebToolbarBindingImpl. Any other tag throws
        // below.
        case  LAYOUT_NUIWEBTOOLBAR: {
          if ("layout/nui_web_toolbar_0".equals(tag)) {
            return new NuiWebToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_web_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only for a layout id missing from the lookup, since every listed case
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same internal-id lookup as the single-view overload; 0 means the layout is not listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. A missing tag on a listed layout still throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout here is built from several roots, so this overload returns null for every id once
    // the tag check passes.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The first call loads InnerLayoutIdLookup, which fills its map then. A tag not in the map
    // gives null, returned as 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 37, so the caller receives null for
    // unknown variable ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds one mapper, so the capacity is 1.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned alongside this one, so bindings from that library can
    // also be resolved.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * This holds 38 entries, ids 0 to 37. Names after "_all" at id 0 are in alphabetical order,
     * each at a fixed id. The table is built on first use of the class, when convertBrIdToString
     * first reads it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(38);

    static {
      // Id 0 is named "_all". Every other id maps to one variable name used by these layouts'
      // bindings.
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
      // Ids 29 to 37 finish the alphabetical run, so a new name would move the ids of the names
      // after it.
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
    /**
     * The map is built on the first getLayoutId call. Its 21 keys are the same tags checked in
     * getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // Each key is the exact tag string a root view carries, and the value is that layout's id.
      sKeys.put("layout/nui_batch_notice_light_0", com.callalin.platform.ui.R.layout.nui_batch_notice_light);
      sKeys.put("layout/nui_community_banner_item_light_0", com.callalin.platform.ui.R.layout.nui_community_banner_item_light);
      sKeys.put("layout/nui_community_main_banner_view_light_0", com.callalin.platform.ui.R.layout.nui_community_main_banner_view_light);
      sKeys.put("layout/nui_community_thread_item_type4_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_item_type4_light);
      sKeys.put("layout/nui_community_thread_list_view_type4_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_list_view_type4_light);
      sKeys.put("layout/nui_gdpr_recycler_item_0", com.callalin.platform.ui.R.layout.nui_gdpr_recycler_item);
      sKeys.put("layout/nui_rich_content_terms_agreement_view_0", com.callalin.platform.ui.R.layout.nui_rich_content_terms_agreement_view);
      sKeys.put("layout/nui_batch_notice_0", com.callalin.platform.ui.R.layout.nui_batch_notice);
      sKeys.put("layout/nui_common_input_text_view_0", com.callalin.platform.ui.R.layout.nui_common_input_text_view);
      sKeys.put("layout/nui_common_web_0", com.callalin.platform.ui.R.layout.nui_common_web);
      sKeys.put("layout/nui_community_thread_title_view_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_title_view_light);
      sKeys.put("layout/nui_top_app_bar_data_0", com.callalin.platform.ui.R.layout.nui_top_app_bar_data);
      sKeys.put("layout/nui_user_consent_list_view_0", com.callalin.platform.ui.R.layout.nui_user_consent_list_view);
      sKeys.put("layout/nui_user_consent_view_0", com.callalin.platform.ui.R.layout.nui_user_consent_view);
      sKeys.put("layout/nui_account_menu_change_0", com.callalin.platform.ui.R.layout.nui_account_menu_change);
      sKeys.put("layout/nui_account_menu_gamania_0", com.callalin.platform.ui.R.layout.nui_account_menu_gamania);
      sKeys.put("layout/nui_account_menu_initial_0", com.callalin.platform.ui.R.layout.nui_account_menu_initial);
      sKeys.put("layout/nui_user_consent_list_view_item_0", com.callalin.platform.ui.R.layout.nui_user_consent_list_view_item);
      sKeys.put("layout/nui_base_plate_0", com.callalin.platform.ui.R.layout.nui_base_plate);
      sKeys.put("layout/nui_base_plate_recipe_item_0", com.callalin.platform.ui.R.layout.nui_base_plate_recipe_item);
      // This is the last of the 21 entries; every layout in INTERNAL_LAYOUT_ID_LOOKUP has one tag
      // here.
      sKeys.put("layout/nui_web_toolbar_0", com.callalin.platform.ui.R.layout.nui_web_toolbar);
    }
  }
}
