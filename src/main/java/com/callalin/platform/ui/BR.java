/*
 * Maps each bindable property name to a fixed int id, numbered 0 to 37 with no gaps and in the
 * ASCII order of the names, so code can refer to a property by a small int instead of a string.
 * The class holds only constants and no state; because these are compile-time constants, Java may
 * copy their values into code that reads them, so renumbering requires rebuilding that code too.
 */
package com.callalin.platform.ui;

public class BR {
  /**
   * Gets zero because the underscore sorts before every lowercase letter in ASCII.
   */
  public static final int _all = 0;
  
  public static final int adaptor = 1;
  
  public static final int banner = 2;
  
  public static final int checked = 3;
  
  public static final int commonTitleBarInfo = 4;
  
  public static final int consentPopupResultSet = 5;
  
  public static final int currentPage = 6;
  
  public static final int displayName = 7;
  
  public static final int hasTitleBar = 8;
  
  public static final int isEmailInfoShown = 9;
  
  public static final int isEmailShown = 10;
  
  public static final int isNoData = 11;
  
  public static final int isSwitchEnabled = 12;
  
  public static final int isThreadEmpty = 13;
  
  public static final int isUserAgreement = 14;
  
  public static final int item = 15;
  
  public static final int lastPage = 16;
  
  public static final int linkTitle = 17;
  
  public static final int loginHistory = 18;
  
  public static final int loginHistoryAlertType = 19;
  
  public static final int loginHistoryExposureState = 20;
  
  public static final int loginHistoryVisibility = 21;
  
  public static final int loginType = 22;
  
  public static final int mainBannerWidth = 23;
  
  public static final int npaCode = 24;
  
  public static final int onClickListener = 25;
  
  public static final int onClickShowAccountEmailInfo = 26;
  
  public static final int orientation = 27;
  
  public static final int progressVisibility = 28;
  
  public static final int termsItem = 29;
  
  public static final int textChangeListener = 30;
  
  public static final int thread = 31;
  
  public static final int threadAuthor = 32;
  
  public static final int title = 33;
  
  public static final int type = 34;
  
  public static final int userConsentInfo = 35;
  
  /**
   * viewModel and vm are distinct names and so get distinct ids, 36 and 37.
   */
  public static final int viewModel = 36;
  
  /**
   * The highest id is 37, giving 38 ids when _all at zero is counted.
   */
  public static final int vm = 37;
}
