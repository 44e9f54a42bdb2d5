package com.callalin.npaccount;

/**
 * Integer ids for the account SDK facade's data-binding variables, sorted by name; id 0 stands for
 * every property of an object at once.
 */
public class BR {
  /**
   * These ids must equal those the bindings compare in setVariable and pass to
   * notifyPropertyChanged. 0 notifies every property at once.
   */
  public static final int _all = 0;

  public static final int isEmailInfoShown = 1;

  public static final int isEmailShown = 2;

  public static final int loginHistory = 3;

  public static final int loginHistoryAlertType = 4;

  public static final int onClickListener = 5;

  public static final int orientation = 6;

  public static final int viewModel = 7;
}
