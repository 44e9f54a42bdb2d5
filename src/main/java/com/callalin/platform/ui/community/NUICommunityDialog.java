package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse;
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse;
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase;
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityInfo;
import com.callalin.platform.ui.community.models.NUICommunityThread;
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo;
import com.callalin.platform.ui.community.models.NUIRegionChange;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebURLRequest;
import com.callalin.platform.ui.web.NUIWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Acts as the adapter that supplies tabs and their content views to NUICommunityView. It is also
 * the link handler that community views call to open pages, switch tabs and launch browsers.
 */
public class NUICommunityDialog extends NUIDialogBase implements NUICommunityView.NUICommunityViewAdapter, NUICommunityLinkHandler {
    public static final String SCREEN_NAME = "community";
    public static final String TAG = "NUICommunityDialog";

    /**
     * Argument keys that newInstance writes and onCreate and onViewCreated read. The board and
     * thread keys use the same names as the metaData keys that newInstance looks up.
     */
    private static final String KEY_COMMUNITY_INFO = "communityInfo";
    private static final String KEY_MAINTENANCE_INFO = "maintenanceInfo";
    private static final String KEY_BOARD_ID = "boardId";
    private static final String KEY_THREAD_ID = "threadId";

    /**
     * Log type sent with every event that goes through sendCommunityNXLog.
     */
    private static final String KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE = "TOY_CommunityLog";

    /**
     * Scheme prefixes that setCommunitySchemeActions registers as actions on each community URL
     * request. The tabs prefix gets one suffix per tab. showWebLink also checks the inappweb
     * prefix on banner links.
     */
    private static final String COMMUNITY_SCHEME_INAPPWEB = "toy://community/inappweb";
    private static final String COMMUNITY_SCHEME_LINK = "toy://community/link";
    private static final String COMMUNITY_SCHEME_TABS = "toy://community/tabs";
    private static final String COMMUNITY_SCHEME_MAINTENANCE = "toy://community/maintenance";

    /**
     * Page paths that getUrl appends to the community server URL. Each ends in '?' so the query
     * string built there follows directly. handlePage accepts a path when the constant contains
     * it, so the same text without the '?' also matches.
     */
    private static final String PATH_BOARD_MAIN = "/sdk/board_main?";
    private static final String PATH_BOARD_LIST = "/sdk/board_list?";
    private static final String PATH_BOARD_WRITE = "/sdk/board_write?";
    private static final String PATH_BOARD_VIEW = "/sdk/board_view?";
    private static final String PATH_PROFILE = "/sdk/profile?";
    private static final String PATH_ALARM = "/sdk/alarm?";
    private static final String PATH_UNKNOWN = "/sdk/fail?";

    /**
     * Decor view of the dialog window, set in onCreateDialog so that checkKeyboardLayout can
     * measure the visible frame on later layout passes.
     */
    private View decorView;
    /**
     * Whether the keyboard was judged open on the previous layout pass. resizeWebView runs only
     * when this state flips, not on every layout.
     */
    private boolean isKeyboardShowing;
    /**
     * Result of the last batch-notice check. It controls the notice button on HOME and is stored
     * whether the check succeeded or failed, since onFailure runs the success path.
     */
    private boolean isExistBatchNotice;
    /**
     * Set when a META banner closes the dialog, so that onDismiss skips the close log.
     */
    private boolean isMetaBannerClicked;
    /**
     * One content view per tab, filled by getContentView. EnumMap iterates in tab declaration
     * order. restartDialog clears it so that every tab view is rebuilt.
     */
    private final Map<NUICommunityTab, View> contentViews = new EnumMap<NUICommunityTab, View>(NUICommunityTab.class);
    private NUICommunityView communityView;
    private NUICommunityInfo communityInfo;
    private HashMap<String, String> maintenanceInfo;
    /**
     * Orientation the current views were built for. It stays UNDEFINED until the first createView
     * and is later compared in onConfigurationChanged to decide whether to rebuild.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Owner callbacks. The banner listener gets a META banner's link value, the close listener
     * gets the screen name and request tag on dismiss, and the region listener gets this dialog
     * and the chosen community id.
     */
    private Function1<String, Unit> bannerClickListener;
    private Function2<String, Integer, Unit> closeListener;
    private Function2<NUICommunityDialog, Long, Unit> regionChangeListener;

    /**
     * Unread alarm count. It is kept here so that getTabView can put it on ALARM tab items
     * inflated after the count arrived.
     */
    private int newRecordNum = 0;

    /**
     * Builds the dialog and its arguments, including the full-screen theme. A failed JSON
     * conversion is only logged and leaves the info key absent, so communityInfo stays null in
     * onCreate. At most one id is stored, and a thread id wins over a board id. For example,
     * {threadId="42", boardId="7"} stores only thread 42. A non-numeric or missing value throws
     * NumberFormatException, which is logged, and no id is stored.
     */
    public static NUICommunityDialog newInstance(@Nullable NUICommunityInfo communityInfo, @Nullable Map<String, String> metaData, @Nullable HashMap<String, String> maintenanceInfo) {
        NUICommunityDialog communityDialog = new NUICommunityDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogThemeFullScreen);
        try {
            bundle.putString(KEY_COMMUNITY_INFO, NXPJsonUtil.INSTANCE.toJsonString(communityInfo));
        } catch (Exception e) {
            ToyLog.d("Exception while toJsonString(communityInfo) : " + e.getMessage());
            e.printStackTrace();
        }

        if (metaData != null) {
            try {
                if (metaData.containsKey(KEY_THREAD_ID)) {
                    bundle.putLong(KEY_THREAD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_THREAD_ID))));
                } else if (metaData.containsKey(KEY_BOARD_ID)) {
                    bundle.putLong(KEY_BOARD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_BOARD_ID))));
                }
            } catch (NumberFormatException e) {
                ToyLog.d("NumberFormatException during to parseLong the metaData.");
            }
        }

        // A null map is stored as null, which the rest of the class treats as normal,
        // non-maintenance mode.
        bundle.putSerializable(KEY_MAINTENANCE_INFO, maintenanceInfo);

        communityDialog.setArguments(bundle);
        return communityDialog;
    }

    /**
     * Only assigns the field. Views built earlier keep the info they were given until
     * restartDialog rebuilds them.
     */
    public void setCommunityInfo(NUICommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    /**
     * Only assigns the field. createView reads it on its next run to choose between tabs and the
     * maintenance view.
     */
    public void setMaintenanceInfo(HashMap<String, String> maintenanceInfo) {
        this.maintenanceInfo = maintenanceInfo;
    }

    /**
     * Rebuilds the whole UI in place. It clears the content cache, installs a fresh root view,
     * returns to HOME, and then refetches the alarm count and the batch-notice state. It expects
     * communityInfo and communityView to be set.
     */
    public void restartDialog() {
        // Cleared before createView runs, so createView skips its look at the old home view's
        // insign web view and every tab view is built new.
        contentViews.clear();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setContentView(createView(getSupportLayoutInflater(), null));
        }

        communityView.setSelectedTab(NUICommunityTab.HOME);
        // An error produces a count of 0, so the badge is cleared rather than left at an old
        // value.
        NUICommunity.Companion.getCommunityAlarmInfo(communityInfo.getCommunityId(), (alarmCount, error) -> {
            int count = error != null ? 0 : alarmCount;
            setNewRecordNum(count);
            return Unit.INSTANCE;
        });

        requestExistBatchNotice();
    }

    public void setBannerClickListener(Function1<String, Unit> bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setCloseListener(Function2<String, Integer, Unit> closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * This listener is invoked from the region-change confirm dialog's positive button.
     */
    public void setRegionChangeListener(Function2<NUICommunityDialog, Long, Unit> regionChangeListener) {
        this.regionChangeListener = regionChangeListener;
    }

    /**
     * Restores communityInfo from its JSON argument and the maintenance map. If parsing fails,
     * communityInfo stays null, and createView then shows the maintenance view with no tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String communityInfoString = args.getString(KEY_COMMUNITY_INFO);
            if (NXPStringUtil.INSTANCE.isNotNull(communityInfoString)) {
                try {
                    communityInfo = NXPJsonUtil.INSTANCE.<NUICommunityInfo>fromObject(communityInfoString, NUICommunityInfo.class);
                } catch (Exception e) {
                    ToyLog.d("Exception while fromObject(communityInfoString) : " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // Unchecked cast. newInstance stores either a HashMap<String, String> or null under
            // this key.
            this.maintenanceInfo = (HashMap<String, String>) args.getSerializable(KEY_MAINTENANCE_INFO);
        }
    }

    /**
     * Sets up the window before it is shown: not focusable until showImmersive clears the flag,
     * pan on soft input, a layout listener for keyboard detection, and a listener that hides the
     * system bars again when they reappear. It also sends the OPEN log once per dialog creation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog == null) {
            return null;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        // FLAG_NOT_FOCUSABLE, cleared again in showImmersive
        window.setFlags(
                8,
                8
        );

        // The window pans instead of resizing. The visible web view is resized separately by
        // checkKeyboardLayout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardLayout);
        decorView.setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // A cleared FULLSCREEN bit means the status bar became visible, so immersive
                    // mode is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideSystemUi();
                    }
                }
        );

        // Kept in the field because checkKeyboardLayout runs later, outside this method.
        this.decorView = decorView;

        Map<String, String> nxLogObject = new HashMap<String, String>();
        nxLogObject.put("communitylogtype", NUICommunityNXLogType.OPEN.getValue());
        sendCommunityNXLog(nxLogObject);

        return dialog;
    }

    /**
     * Does nothing without community info. Otherwise it starts the alarm-count and batch-notice
     * requests, then opens a deep-linked page from the arguments. A positive thread id opens board
     * view; otherwise a positive board id opens board list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (communityInfo == null) {
            return;
        }

        NUICommunity.Companion.getCommunityAlarmInfo(communityInfo.getCommunityId(), (alarmCount, error) -> {
            int count = error != null ? 0 : alarmCount;
            setNewRecordNum(count);
            return Unit.INSTANCE;
        });

        requestExistBatchNotice();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        HashMap<String, Object> metaDataDic = new HashMap<String, Object>();

        // A default of 0 stands for "absent", because only positive ids are treated as real.
        long threadId = args.getLong(KEY_THREAD_ID, 0);
        long boardId = args.getLong(KEY_BOARD_ID, 0);

        if (threadId > 0) {
            metaDataDic.put("thread", threadId);
        }

        if (boardId > 0) {
            metaDataDic.put("board", boardId);
        }

        if (!metaDataDic.isEmpty()) {
            // Thread takes priority. If both keys were somehow present, board view would load with
            // both thread and board in its query.
            String path = threadId > 0 ? PATH_BOARD_VIEW : PATH_BOARD_LIST;
            handlePage(path, metaDataDic);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive flags are applied again on every resume, because the system bars can return
        // while the fragment is paused.
        hideSystemUi();
        // Gives the host activity's window local focus in touch mode.
        getActivity().getWindow().setLocalFocus(true, true);
    }

    /**
     * Infers the keyboard from how far the visible frame's bottom falls short of the decor view's
     * bottom. Only a gap taller than the navigation bar counts, so the bar alone never triggers
     * it. Example: decor bottom 2400, visible bottom 1500 and bar 130 give a gap of 900, which is
     * more than 130, so the current web view is cut to end at y=1500. When the gap falls back to
     * 130 or less, every web view returns to full size.
     */
    private void checkKeyboardLayout() {
        if (getActivity() == null || decorView == null) {
            return;
        }

        Rect visibleFrameRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrameRect);

        int screenHeight = decorView.getBottom();
        int keyboardHeight = screenHeight - visibleFrameRect.bottom;
        int navigationBarHeight = getNavigationBarHeight();

        if (!isKeyboardShowing && keyboardHeight > navigationBarHeight) {
            isKeyboardShowing = true;
            resizeWebView(visibleFrameRect.bottom);
        } else if (isKeyboardShowing && keyboardHeight <= navigationBarHeight) {
            isKeyboardShowing = false;
            resizeWebView(0);
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension. It returns 0 when that resource id is
     * not found, so any positive gap then counts as a keyboard.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        Resources res = Resources.getSystem();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //keyboard 가 나올때, WebView 의 크기를 keyboard 밑까지 resize 한다.
    private void resizeWebView(int keyboardPosY) {
        // Zero or less means the keyboard closed. Every cached web view, not only the current
        // tab's, is set back to match its parent.
        if (keyboardPosY <= 0) {
            Collection<View> webViewList = contentViews.values();
            for (View contentView : webViewList) {
                if (contentView instanceof NUIWebView) {
                    contentView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            return;
        }

        // Only the current tab's view is shrunk, and only when that view is a web view.
        NUICommunityTab currentTab = getCurrentTab();
        View contentView = contentViews.get(currentTab);
        if (!(contentView instanceof NUIWebView)) {
            return;
        }

        int[] coordinate = new int[2];
        contentView.getLocationInWindow(coordinate);

        // The height runs from the view's top in window coordinates down to the keyboard's top.
        // For example, a top at 200 and a keyboard at 1500 give 1300 pixels.
        int height = keyboardPosY - coordinate[1];
        contentView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height));
    }

    /**
     * Applies the immersive-sticky full-screen flag set to the dialog's decor view. It does
     * nothing before the dialog or its window exists. showImmersive uses the same flags and also
     * makes the window focusable.
     */
    private void hideSystemUi() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    //androidx Fragment 의 draw, layout 할 view 를 생성, return 합니다.
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Read once from the system configuration. Later changes arrive through
        // onConfigurationChanged, which updates the field before rebuilding.
        if (screenOrientation == Configuration.ORIENTATION_UNDEFINED) {
            screenOrientation = Resources.getSystem().getConfiguration().orientation;
        }

        // The old home view is paused before the views are swapped. resumeHomeView at the end
        // resumes it when it is still in the cache.
        pauseHomeView();

        NUICommunityTab beforeSelectedTab = null;
        boolean isBeforeTabSelected = false;
        boolean isShowBatchNoticeButton = false;
        // When rebuilding, carries over the selected tab, whether the batch-notice button was
        // showing (only on HOME) and whether the home insign web view was visible. It then
        // detaches the old view from this adapter and drops its content views.
        if (communityView != null) {
            beforeSelectedTab = communityView.getSelectedTab();
            isShowBatchNoticeButton = communityView.isBatchNoticeActivate() && beforeSelectedTab == NUICommunityTab.HOME;
            if (!contentViews.isEmpty()) {
                NUICommunityHomeViewBase communityHomeView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                View insignWebView = communityHomeView.getInsignWebView();
                isBeforeTabSelected = insignWebView != null && insignWebView.isShown();
            }
            communityView.setAdapter(null);
            communityView.removeAllContentViews();
        }

        NUICommunityView communityView = (NUICommunityView) inflater.inflate(
                R.layout.nui_community_view_light,
                container,
                false);
        // Normal mode needs community info and no maintenance data, and the batch notice is set up
        // with the carried-over state. Every other case shows the maintenance view, including the
        // case where communityInfo is null.
        if (communityInfo != null && maintenanceInfo == null) {
            communityView.setBatchNotice(isExistBatchNotice, isShowBatchNoticeButton, isBeforeTabSelected, beforeSelectedTab);
            communityView.loadBatchNoticeUrl(String.valueOf(communityInfo.getCommunityId()));
            communityView.setBatchNoticeViewClient(getActivity(), String.valueOf(communityInfo.getCommunityId()));
        } else {
            communityView.setMaintenanceView(maintenanceInfo, screenOrientation);
        }
        communityView.setOnClickCloseListener(this::dismiss);

        this.communityView = communityView;

        // In maintenance mode, or without community info, no adapter or tab listener is set, so no
        // content tabs are created.
        if (maintenanceInfo != null || communityInfo == null) {
            return communityView;
        }

        final NUICommunityTab defaultTab = NUICommunityTab.HOME;
        // The previous tab is restored on rebuild, so rotation keeps the user's place. A first
        // build starts on HOME.
        NUICommunityTab selectedTab = beforeSelectedTab != null ? beforeSelectedTab : defaultTab;
        // Setting the adapter lets the view ask this dialog for getTabList, getTabView and
        // getContentView.
        communityView.setAdapter(this);
        communityView.setSelectedTab(selectedTab);
        communityView.setOnTabSelectedListener(new NUITabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@Nullable NUITabBar.Tab tab, @Nullable NUICommunityTab communityTab, boolean fromUser) {
                // The batch-notice button is shown only on HOME, only when a notice exists, and
                // only while the insign web view is not covering the home view.
                boolean isOpenInsignWebView = false;
                if (!contentViews.isEmpty() && contentViews.get(defaultTab) != null) {
                    NUICommunityHomeViewBase communityHomeView = (NUICommunityHomeViewBase) contentViews.get(defaultTab);
                    View insignWebView = communityHomeView.getInsignWebView();
                    isOpenInsignWebView = insignWebView != null && insignWebView.isShown();
                }

                boolean isShowBatchNotice = communityTab == defaultTab && isExistBatchNotice && !isOpenInsignWebView;
                communityView.setBatchNoticeButtonVisible(isShowBatchNotice ? View.VISIBLE : View.GONE);

                // Programmatic selections stop after the button update. The alarm reset and page
                // reloads happen only on user taps.
                if (!fromUser) {
                    return;
                }

                // Opening ALARM clears the badge locally. Returning to HOME refetches the count
                // from the server.
                if (communityTab == NUICommunityTab.ALARM) {
                    setNewRecordNum(0);
                } else if (communityTab == defaultTab) {
                    NUICommunity.Companion.getCommunityAlarmInfo(communityInfo.getCommunityId(), (alarmCount, error) -> {
                        int count = error != null ? 0 : alarmCount;
                        setNewRecordNum(count);

                        return Unit.INSTANCE;
                    });
                }

                // Profile and alarm pages reload from their root on every user tap so they show
                // fresh data. The board tab keeps whatever page it was on.
                View v = contentViews.get(communityTab);
                if (!(v instanceof NUIWebView)) {
                    return;
                }

                NUIWebView webView = (NUIWebView) v;
                if (communityTab == NUICommunityTab.PROFILE) {
                    webView.load(getCommunityUrlRequest(PATH_PROFILE, null));
                } else if (communityTab == NUICommunityTab.ALARM) {
                    webView.load(getCommunityUrlRequest(PATH_ALARM, null));
                }
            }

            // Unselect and reselect events are ignored. All handling happens in onTabSelected.
            @Override
            @Deprecated
            public void onTabUnselected(@Nullable NUITabBar.Tab tab, NUICommunityTab tab1, boolean fromUser) {}

            @Override
            @Deprecated
            public void onTabReselected(@Nullable NUITabBar.Tab tab, NUICommunityTab tab1, boolean fromUser) {}
        });

        resumeHomeView();

        return communityView;
    }

    /**
     * Resumes the home view only when it is a NUICommunityHomeView; other home view types are left
     * untouched.
     */
    private void resumeHomeView() {
        View homeView = contentViews.get(NUICommunityTab.HOME);
        if (homeView instanceof NUICommunityHomeView) {
            ((NUICommunityHomeView) homeView).resume();
        }
    }

    /**
     * Counterpart of resumeHomeView, called at the start of createView, before the root view is
     * replaced.
     */
    private void pauseHomeView() {
        View homeView = contentViews.get(NUICommunityTab.HOME);
        if (homeView instanceof NUICommunityHomeView) {
            ((NUICommunityHomeView) homeView).pause();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String TAG) {
        // After the normal show, showImmersive forces the pending transaction so the dialog
        // exists, then applies immersive mode.
        super.show(fragmentManager, TAG);
        this.showImmersive(fragmentManager);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // This overload has no manager parameter, so the fragment's own manager is used to run the
        // pending transaction.
        int result = super.show(transaction, tag);
        this.showImmersive(getFragmentManager());
        return result;
    }

    private void showImmersive(@NonNull FragmentManager fragmentManager) {
        // Running pending transactions creates the dialog and its window now. Without this,
        // getDialog could still be null and the flags would never be applied.
        fragmentManager.executePendingTransactions();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // Clears the flag set in onCreateDialog only after the system UI flags are applied, so the
        // window becomes focusable already in immersive mode.
        window.clearFlags(8);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only an actual orientation change rebuilds the content. The new value is read from the
        // fragment's resources rather than from newConfig.
        super.onConfigurationChanged(newConfig);

        // Check if the orientation of the screen is changed.
        int orientation = getResources().getConfiguration().orientation;
        if (screenOrientation != orientation) {
            screenOrientation = orientation;

            Dialog dialog = getDialog();
            if (dialog != null) {
                // createView carries over the selected tab, and getContentView pushes the new
                // orientation into the cached views.
                dialog.setContentView(createView(getSupportLayoutInflater(), null));
            }
        }
    }

    /**
     * On HOME, back is consumed in layers. An open batch notice collapses to its button first.
     * Then the insign web view steps back through its history, or is removed when it has none.
     * After that, the current tab's web view goes back if it can, and only then does the base
     * class handle back.
     */
    @Override
    public void onBackPressed() {
        NUICommunityTab currentTab = getCurrentTab();
        View contentView = contentViews.get(currentTab);

        if (currentTab == NUICommunityTab.HOME) {
            if (communityView.isBatchNoticeActivate()) {
                communityView.setBatchNoticeVisible(View.GONE);
                communityView.setBatchNoticeButtonVisible(View.VISIBLE);
                return;
            }

            NUICommunityWebView.NUICommunityInsignWebView insignWebView = ((NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME)).getInsignWebView();
            if (insignWebView != null && insignWebView.isShown()) {
                if (insignWebView.canGoBack()) {
                    insignWebView.goBack();
                } else {
                    ((NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME)).removeView(insignWebView);
                    // The notice button returns after the insign view closes, but only when a
                    // notice exists.
                    if (isExistBatchNotice) {
                        communityView.setBatchNoticeVisible(View.GONE);
                        communityView.setBatchNoticeButtonVisible(View.VISIBLE);
                    }
                }
                return;
            }
        }

        if (contentView instanceof NUIWebView && ((NUIWebView) contentView).canGoBack()) {
            ((NUIWebView) contentView).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs CLOSE with the index of the tab open at dismissal, unless a META banner caused the
     * dismissal. The close listener is cleared after one call, so later dismiss callbacks do not
     * notify it again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (isMetaBannerClicked == false) { // 메타 배너 클릭 해서 닫힌경우는 로그 미전송.
            Map<String, String> logObject = new HashMap<String, String>();

            logObject.put("communitylogtype", NUICommunityNXLogType.CLOSE.getValue());
            // Without a built view, getCurrentTab returns null and indexOf then yields -1.
            logObject.put("tab", String.valueOf(NUICommunityTab.indexOf(getCurrentTab())));

            sendCommunityNXLog(logObject);
        }

        if (closeListener != null) {
            closeListener.invoke(SCREEN_NAME, NXToyRequestTag.ShowCommunity.value);
            closeListener = null;
        }
    }

    /**
     * Returns null until createView has built a community view.
     */
    private NUICommunityTab getCurrentTab() {
        if (communityView == null) {
            return null;
        }

        return communityView.getSelectedTab();
    }

    /**
     * Opens banner web links. The inappweb scheme opens its url query parameter in an in-app web
     * view without a title bar. Any other URL goes to an ACTION_VIEW intent, and a failure to
     * start it, such as no app to handle it, is only logged.
     */
    private void showWebLink(@Nullable String url) {
        if (NXPStringUtil.INSTANCE.isNull(url)) {
            return;
        }

        if (url.startsWith(COMMUNITY_SCHEME_INAPPWEB)) {
            Uri uri = Uri.parse(url);
            String webUrl = uri.getQueryParameter("url");
            NUIWebInfo webViewInfo = new NUIWebInfo(webUrl);
            webViewInfo.setHasTitleBar(false);
            NUIWeb.Companion.showWeb(getActivity(), webViewInfo, false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("Exception while showWebLink :" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showCustomTabs(@NonNull Activity activity, @NonNull String url, @Nullable Function1<? super NXPResponse, Unit> listener) {
        // Passes the activity, URL and optional listener straight to the shared custom-tab helper.
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, listener);
    }

    /**
     * Hands a META banner's link value to the owner and closes the dialog. The caller sets
     * isMetaBannerClicked first, so onDismiss skips the close log.
     */
    private void dispatchMetaResult(@Nullable String url) {
        if (bannerClickListener != null) {
            bannerClickListener.invoke(url);
        }

        dismiss();
    }

    /**
     * Starts from every tab in declaration order and removes REGION_CHANGE when the community has
     * no region list. For example, a null or empty list yields HOME, BOARD, PROFILE and ALARM.
     */
    @Override
    public List<NUICommunityTab> getTabList() {
        List<NUICommunityTab> tabList = new ArrayList<NUICommunityTab>(Arrays.asList(NUICommunityTab.values()));

        List<NUIRegionChange> regionChangeList = communityInfo.getRegionChangeList();

        if (regionChangeList == null || regionChangeList.isEmpty()) {
            tabList.remove(NUICommunityTab.REGION_CHANGE);
        }

        return  tabList;
    }

    /**
     * Inflates a new tab item on each call. When isLandscape() is true, tabs stack at a fixed
     * height; otherwise they split the width equally with weight 1. Only the ALARM item gets the
     * stored unread count.
     */
    @Override
    public View getTabView(NUICommunityTab communityTab) {
        if (communityTab == null) {
            return null;
        }

        NUICommunityTabItemView contentView = (NUICommunityTabItemView) getSupportLayoutInflater().inflate(
                R.layout.nui_community_tab_item_light,
                null);

        LinearLayout.LayoutParams layoutParams;
        if (isLandscape()) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.community_tab_size)
            );
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            );
        }

        contentView.setLayoutParams(layoutParams);

        switch (communityTab) {
            case HOME:
                contentView.setIconResource(R.drawable.ic_community_home_light);
                break;
            case BOARD:
                contentView.setIconResource(R.drawable.ic_community_board_light);
                break;
            case PROFILE:
                contentView.setIconResource(R.drawable.ic_community_profile_light);
                break;
            case ALARM:
                contentView.setIconResource(R.drawable.ic_community_alarm_light);
                contentView.setCount(newRecordNum);
                break;
            case REGION_CHANGE:
                contentView.setIconResource(R.drawable.ic_community_region_change_light);
                break;
        }

        return contentView;
    }

    /**
     * Returns the cached view for a tab, or builds one: HOME from its layout, BOARD, PROFILE and
     * ALARM as web views, and REGION_CHANGE from its layout. Every call pushes the current
     * orientation into views that accept it, so cached views follow rotation. A null build result
     * is not cached, so the next call tries again.
     */
    @Override
    public View getContentView(NUICommunityTab communityTab) {
        if (communityTab == null) {
            return null;
        }

        boolean isNew = false;

        View contentView = contentViews.get(communityTab);
        if (contentView == null) {
            isNew = true;

            switch (communityTab) {
                case HOME:
                    contentView = createHomeView();
                    break;
                case BOARD:
                case PROFILE:
                case ALARM:
                    contentView = createCommunityWebView(communityTab);
                    break;
                case REGION_CHANGE:
                    contentView = createCommunityRegionChangeView();
                    break;
            }
        }

        if (contentView != null) {
            if (contentView instanceof NUICommunityContentView) {
                ((NUICommunityContentView) contentView).setScreenOrientation(screenOrientation);
            }

            if (isNew) {
                contentViews.put(communityTab, contentView);
            }
        }

        return contentView;
    }

    /**
     * Gives the position in the enum, not in getTabList. REGION_CHANGE is declared last, so
     * removing it leaves the other indexes unchanged.
     */
    @Override
    public int getTabIndex(NUICommunityTab communityTab) {
        return NUICommunityTab.indexOf(communityTab);
    }

    /**
     * Builds the home view only when there is community info with home data; otherwise it returns
     * null. The TYPE4 home type uses a separate layout, and after the shared info and click
     * listeners are set it also gets this dialog as its link handler.
     */
    private View createHomeView() {
        if (communityInfo == null) {
            return null;
        }

        if (communityInfo.getCommunityHome() == null) {
            return null;
        }

        int communityHomeViewLayoutId = R.layout.nui_community_home_view_light;

        if (communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE4)) {
            communityHomeViewLayoutId = R.layout.nui_community_home_type4_view_light;
        }

        View contentView = getSupportLayoutInflater().inflate(communityHomeViewLayoutId, null);
        NUICommunityHomeViewBase communityHomeView = ((NUICommunityHomeViewBase) contentView);
        communityHomeView.setCommunityInfo(communityInfo);
        communityHomeView.setBannerListener(onClickBanner);
        communityHomeView.setThreadListener(onClickThread);

        if (communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE4)) {
            NUICommunityHomeType4View communityHomeType4View = (NUICommunityHomeType4View) communityHomeView;
            communityHomeType4View.setLinkHandler(this);
        }

        return contentView;
    }

    /**
     * Returns null while the activity is not running. The tab then stays empty and is retried on
     * the next getContentView. Each web tab starts at its own page path, with the standard query
     * built by getUrl.
     */
    private View createCommunityWebView(@NonNull NUICommunityTab communityTab) {
        if (isNotRunningActivity()) {
            return null;
        }

        String url = null;
        switch (communityTab) {
            case BOARD:
                url = PATH_BOARD_MAIN;
                break;
            case PROFILE:
                url = PATH_PROFILE;
                break;
            case ALARM:
                url = PATH_ALARM;
                break;
        }

        Activity activity = getActivity();
        NUICommunityWebView webView = new NUICommunityWebView(activity, communityInfo, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        webView.load(getCommunityUrlRequest(url, null));

        return webView;
    }

    /**
     * Marks the current community in the region list by matching community ids; when none matches,
     * no index is set. The list is read without a null check, and getTabList offers this tab only
     * for a non-empty list.
     */
    private View createCommunityRegionChangeView() {
        NUICommunityRegionChangeView regionChangeView = (NUICommunityRegionChangeView) getSupportLayoutInflater().inflate(
                R.layout.nui_community_region_change_view_light,
                null);

        List<NUIRegionChange> regionChangeList = communityInfo.getRegionChangeList();
        regionChangeView.setRegionChangeList(regionChangeList);
        for (int num = 0; num < regionChangeList.size(); ++num) {
            if (communityInfo.getCommunityId() == regionChangeList.get(num).getCommunityId()) {
                regionChangeView.setCurrentCommunityIndex(num);
                break;
            }
        }
        // Confirming opens an alert. Only its positive button calls regionChangeListener with the
        // chosen id, so that listener must be set before the user can confirm.
        regionChangeView.setConfirmButtonClickListener(communityId -> {
            NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity(), false, true);
            alertDialog.setMessage(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_community_region_change_popup_message));
            alertDialog.setPositiveButton(
                    NUILocaleManager.Companion.getString(applicationContext, R.string.confirm),
                    view -> regionChangeListener.invoke(this, communityId));
            alertDialog.setNegativeButton(
                    NUILocaleManager.Companion.getString(applicationContext, R.string.npres_cancel),
                    null);
            alertDialog.create();
            alertDialog.show();
        });

        return regionChangeView;
    }

    /**
     * Builds the request for a path sent by a tab scheme. One leading slash is removed and the
     * rest is appended after '/sdk/', with none of getUrl's session query. For example,
     * 'board_view?thread=5' and '/board_view?thread=5' both become the server URL followed by
     * /sdk/board_view?thread=5.
     */
    private NUIWebURLRequest getCommunityUrlRequest(@NonNull String url) {
        if (url.startsWith("/")) {
            url = url.replaceFirst("/", "");
        }

        NUIWebURLRequest request = new NUIWebURLRequest(getCommunityUrl() + "/sdk/" + url);
        setCommunitySchemeActions(request);

        return request;
    }

    /**
     * Standard page request. getUrl adds the session and locale query, and the scheme actions are
     * registered so the page can call back into this dialog.
     */
    private NUIWebURLRequest getCommunityUrlRequest(@NonNull String path, @Nullable HashMap<String, Object> metaData) {
        String url = getUrl(path, metaData);
        ToyLog.d("communitySdk path = " + path);
        NUIWebURLRequest request = new NUIWebURLRequest(url);

        setCommunitySchemeActions(request);

        return request;
    }

    private void setCommunitySchemeActions(@NonNull NUIWebURLRequest request) {
        request.setSchemeAction(COMMUNITY_SCHEME_LINK, (scheme, schemeData) -> {
            processLinkScheme(schemeData);
        });

        request.setSchemeAction(COMMUNITY_SCHEME_TABS + "/home", (scheme, schemeData) -> {
            processTabScheme(NUICommunityTab.HOME, schemeData);
        });
        request.setSchemeAction(COMMUNITY_SCHEME_TABS + "/board", (scheme, schemeData) -> {
            processTabScheme(NUICommunityTab.BOARD, schemeData);
        });
        request.setSchemeAction(COMMUNITY_SCHEME_TABS + "/profile", (scheme, schemeData) -> {
            processTabScheme(NUICommunityTab.PROFILE, schemeData);
        });
        request.setSchemeAction(COMMUNITY_SCHEME_TABS + "/alarm", (scheme, schemeData) -> {
            processTabScheme(NUICommunityTab.ALARM, schemeData);
        });
        request.setSchemeAction(COMMUNITY_SCHEME_TABS + "/region_change", (scheme, schemeData) -> {
            processTabScheme(NUICommunityTab.REGION_CHANGE, schemeData);
        });

        request.setSchemeAction(COMMUNITY_SCHEME_INAPPWEB, (scheme, schemeData) -> {
            processInAppLinkScheme(schemeData);
        });

        request.setSchemeAction(COMMUNITY_SCHEME_MAINTENANCE, (scheme, schemeData) -> {
            HashMap<String, String> data = new HashMap<>();
            try {
                Map<String, String> paramMap = new HashMap<>();
                String encoding = "UTF-8";
                // The data is split into pairs on '&' and '='. Each value is URL-decoded, and
                // startDate, endDate and content are turned into the display strings stored as
                // date and content.
                String[] params = schemeData.split("&");
                for (String param : params) {
                    // A pair without '=' throws when its value is read. The outer catch handles
                    // that, and processMaintenanceScheme still runs with whatever the data map
                    // holds.
                    String[] keyValue = param.split("=");
                    try {
                        paramMap.put(keyValue[0], URLDecoder.decode(keyValue[1], encoding));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                String dateUrlParam = paramMap.get("startDate");
                String dateUrlParam2 = paramMap.get("endDate");
                String dateUrlParam3 = paramMap.get("content");

                String date = NUICommunity.Companion.generateMaintenanceDateString(dateUrlParam, dateUrlParam2);
                String content = NUICommunity.Companion.unescapeMaintenanceContentString(dateUrlParam3);

                data.put("date", date);
                data.put("content", content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            processMaintenanceScheme(data);
        });
    }

    /**
     * Base URL of the community server from the app config. Every page URL starts with it.
     */
    private String getCommunityUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community);
    }

    /**
     * Builds the server URL, then the path, then a query. The query holds the service id, user id
     * and token (empty strings when missing), type, country, client id, guest flag and
     * external-link support, plus the last accessed community as moveId when it is positive. Meta
     * data keys are added only when they are not already present, so they cannot override these
     * fields. Values are appended with their string form and no URL encoding.
     */
    private String getUrl(@NonNull String path, @Nullable HashMap<String, Object> metaData) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // The session counts as a guest when its login type is not a main provider type.
        boolean isGuest = !NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType());

        NXPStringUtil npStringUtil = NXPStringUtil.INSTANCE;
        NUILocaleManager.Companion npLocaleManager = NUILocaleManager.Companion;

        HashMap<String, Object> queryMap = new HashMap<String, Object>();

        queryMap.put("serviceID", NXPApplicationConfigManager.getInstance().getServiceId());
        queryMap.put("npsn", npStringUtil.isNullOrEmpty(session.getUserId()) ? "" : session.getUserId());
        queryMap.put("token", npStringUtil.isNullOrEmpty(session.getNptoken()) ? "" : session.getNptoken());
        queryMap.put("type", "sdk");
        queryMap.put("country", npLocaleManager.getCountry().getCountryCode());

        String clientId = NXToyCommonPreferenceController.getInstance().getServiceClientId();
        queryMap.put("clientID", clientId);

        queryMap.put("isGuest", isGuest ? "true" : "false");
        queryMap.put("supportExternalLink", 1);

        long communityId = NXToyCommonPreferenceController.getInstance().getLastAccessCommunityId();
        if (communityId > 0) {
            queryMap.put("moveId", communityId);
        }

        if (metaData != null) {
            // lang is copied first as a string, so the loop below skips it as already present.
            if (metaData.containsKey("lang")) {
                queryMap.put("lang", String.valueOf(metaData.get("lang")));
            }

            for (String key : metaData.keySet()) {
                if (queryMap.containsKey(key)) {
                    continue;
                }

                queryMap.put(key, metaData.get(key));
            }
        }

        // Because each path ends in '?', the first pair follows directly and later pairs are
        // joined by '&'. For example, board view with thread 5 gives the server URL followed by
        // /sdk/board_view?serviceID=…&thread=5 and so on, in HashMap order.
        StringBuilder sb = new StringBuilder(getCommunityUrl() + path);
        boolean isFirst = true;
        for (String key : queryMap.keySet()) {
            sb.append(isFirst ? "" : "&");
            sb.append(key);
            sb.append("=");
            sb.append(queryMap.get(key));
            isFirst = false;
        }

        return sb.toString();
    }

    /**
     * Opens a page's link in an external app. The first four characters of the scheme data are
     * skipped and the rest is URL-decoded. A decoding failure sets the URL to null and stops, and
     * a failure to start the intent is only logged.
     */
    private void processLinkScheme(String schemeData) {
        if (isNotRunningActivity()) {
            return;
        }

        if (NXPStringUtil.INSTANCE.isNull(schemeData)) {
            return;
        }

        String url = schemeData.substring(4);
        try {
            String encoding = "UTF-8";
            url = URLDecoder.decode(url, encoding);
        } catch (Exception e) {
            ToyLog.d("failed url decoding(" + url + ") : " + e.getMessage());
            e.printStackTrace();
            url = null;
        }

        if (NXPStringUtil.INSTANCE.isNull(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Activity activity = getActivity();
            activity.startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("failed to open in external browser:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Decodes the data the same way as processLinkScheme but opens the result in the in-app web
     * view. If decoding throws, the undecoded text is used.
     */
    private void processInAppLinkScheme(String schemeData) {
        if (isNotRunningActivity()) {
            return;
        }

        String url = schemeData.substring(4);
        try {
            String encoding = "UTF-8";
            url = URLDecoder.decode(url, encoding);
        } catch (Exception e) {
            ToyLog.d("failed url decoding(" + url + ") : " + e.getMessage());
            e.printStackTrace();
        }

        if (NXPStringUtil.INSTANCE.isNull(url)) {
            return;
        }

        NUIWeb.Companion.showWeb(getActivity(), new NUIWebInfo(url), false);
    }

    /**
     * Stops before changing tabs when the data is null or its parsed Uri has no path. Otherwise it
     * selects the tab and, when that tab's content is a web view, loads the decoded address
     * through the '/sdk/' request builder. For a non-web tab such as HOME, only the selection
     * happens.
     */
    private void processTabScheme(@NonNull NUICommunityTab tab, String schemeData) {
        if (isNotRunningActivity() || communityView == null) {
            return;
        }

        if (NXPStringUtil.INSTANCE.isNull(schemeData)) {
            return;
        }

        Uri uri = Uri.parse(schemeData);
        if (uri.getPath() == null) {
            return;
        }

        communityView.setSelectedTab(tab);

        View view = contentViews.get(tab);
        if (!(view instanceof NUIWebView)) {
            return;
        }

        NUIWebView webView = (NUIWebView) view;
        String url = schemeData.substring(4);

        try {
            String encoding = "UTF-8";
            url = URLDecoder.decode(url, encoding);
        } catch (Exception e) {
            ToyLog.d("failed url decoding(" + url + ") : " + e.getMessage());
            e.printStackTrace();
            url = null;
        }

        if (NXPStringUtil.INSTANCE.isNotNull(url)) {
            webView.load(getCommunityUrlRequest(url));
        }
    }

    /**
     * Replaces maintenanceInfo, so a later createView after rotation or restart also builds the
     * maintenance view with no tabs.
     */
    private void processMaintenanceScheme(HashMap<String, String> data) {
        if (isNotRunningActivity() || communityView == null) {
            return;
        }

        maintenanceInfo = data;
        communityView.setMaintenanceView(maintenanceInfo, screenOrientation);
    }

    /**
     * Null or non-numeric text gives 0 instead of throwing.
     */
    private long parseLong(String value) {
        if (NXPStringUtil.INSTANCE.isNull(value)) {
            return 0L;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Routes a page path to the tab whose web view shows it, loads the page with the meta data as
     * extra query, and selects that tab. A path matches when the constant contains it, so
     * '/sdk/board_list' without '?' still matches. Any other path goes to the fail page on BOARD.
     * The target tab's view must already be cached as a web view.
     */
    @Override
    public void handlePage(@NonNull String path, @NonNull HashMap<String, Object> metaData) {
        if (PATH_BOARD_LIST.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_LIST, metaData));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        } else if (PATH_BOARD_VIEW.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_VIEW, metaData));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        } else if (PATH_BOARD_WRITE.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_WRITE, metaData));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        } else if (PATH_PROFILE.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.PROFILE)).load(getCommunityUrlRequest(PATH_PROFILE, metaData));
            communityView.setSelectedTab(NUICommunityTab.PROFILE);
        } else if (PATH_ALARM.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.ALARM)).load(getCommunityUrlRequest(PATH_ALARM, metaData));
            communityView.setSelectedTab(NUICommunityTab.ALARM);
        } else {
            showFailPage(metaData);
        }
    }

    /**
     * Loads the fail page in the BOARD web view. When the meta data has no lang, the language part
     * of the locale code is added to the caller's map; for example, 'en_US' becomes 'en'. It does
     * nothing when the board view is not a web view.
     */
    @Override
    public void showFailPage(@NonNull HashMap<String, Object> metaData) {
        View webView = contentViews.get(NUICommunityTab.BOARD);
        if (!(webView instanceof NUIWebView)) {
            return;
        }

        if (!metaData.containsKey("lang")) {
            String localeCode = NUILocaleManager.Companion.getLocale().getLocaleCode();
            metaData.put("lang", localeCode.split("_")[0]);
        }

        ((NUIWebView) webView).load(getCommunityUrlRequest(PATH_UNKNOWN, metaData));
        communityView.setSelectedTab(NUICommunityTab.BOARD);
    }

    /**
     * Hands the URI to whatever app handles ACTION_VIEW. Any failure to start it is only logged.
     */
    @Override
    public void openBrowser(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("Exception occurred while openBrowser :" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void changeTab(@NonNull NUICommunityTab communityTab) {
        // Selecting the tab goes through the tab listener with fromUser as the view reports it,
        // which decides whether pages reload.
        communityView.setSelectedTab(communityTab);
    }

    public void showProgressDialog() {
    }

    public void dismissProgressDialog() {
    }

    /**
     * Tab identities in display order. getTabList, getTabIndex and the index helpers all depend on
     * this declaration order.
     */
    public enum NUICommunityTab {
        HOME,
        BOARD,
        PROFILE,
        ALARM,
        REGION_CHANGE;

        public static int size() {
            return NUICommunityTab.values().length;
        }

        /**
         * Looks up a tab by index and returns null when the index is out of range. With five
         * values, valueOf(5) and valueOf(-1) are both null.
         */
        @Nullable
        public static NUICommunityTab valueOf(int index) {
            NUICommunityTab[] values = NUICommunityTab.values();
            return index >= 0 && index < values.length ? values[index] : null;
        }

        /**
         * Linear search that returns -1 when nothing matches, which also covers a null argument at
         * runtime.
         */
        public static int indexOf(@NonNull final NUICommunityTab communityTab) {
            NUICommunityTab[] values = NUICommunityTab.values();
            for (int i = 0 ; i < values.length ; i++) {
                if (values[i] == communityTab) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Matches the exact constant name, case-sensitively. For example, 'ALARM' gives 3, 'alarm'
         * gives -1, and null gives -1.
         */
        public static int indexOf(final String value) {
            if (NXPStringUtil.INSTANCE.isNull(value)) {
                return -1;
            }

            NUICommunityTab[] values = NUICommunityTab.values();
            for (int i = 0 ; i < values.length ; i++) {
                if (value.equals(values[i].name())) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Event kinds for community logs. getValue gives the code as the string stored under
     * communitylogtype; for example, CLOSE gives "2".
     */
    enum NUICommunityNXLogType {
        OPEN(0),
        BANNERCLICK(1),
        CLOSE(2);

        private final int value;

        NUICommunityNXLogType(int value) {
            this.value = value;
        }

        public String getValue() {
            return String.valueOf(value);
        }
    }

    /**
     * A thread with an external link opens it in the in-app web view, but only while the fragment
     * is added. Any other thread opens its board view page by thread id.
     */
    private final Function1<NUICommunityThread, Unit> onClickThread = (thread)-> {
        if (thread == null) {
            return Unit.INSTANCE;
        }

        String externalLink = thread.getExternalLink();
        if (NXPStringUtil.INSTANCE.isNotEmpty(externalLink)) {
            if (!isAdded()) {
                return Unit.INSTANCE;
            }
            NUIWeb.showWeb(getActivity(), new NUIWebInfo(externalLink), false, null);
        } else {
            HashMap<String, Object> metaData = new HashMap<String, Object>();
            metaData.put("thread", thread.getThreadId());
            handlePage(PATH_BOARD_VIEW, metaData);
        }

        return Unit.INSTANCE;
    };

    /**
     * Logs each non-null banner tap with its title, link value, link type and the BANNERCLICK kind
     * before acting on it, then dispatches on the link type.
     */
    private final Function1<NUICommunityBanner, Unit> onClickBanner = (banner) -> {
        ToyLog.d("onClickBanner");
        if (banner == null) {
            return Unit.INSTANCE;
        }

        NUICommunityBanner.LinkType type = banner.getLinkType();

        Map<String, String> logObject = new HashMap<String, String>();

        logObject.put("title", banner.getTitle());
        logObject.put("linkvalue", banner.getLinkValue());
        logObject.put("linktype", String.valueOf(type.getValue()));
        logObject.put("communitylogtype", NUICommunityNXLogType.BANNERCLICK.getValue());

        sendCommunityNXLog(logObject);

        switch (type) {
            case META: {
                // Set before dispatchMetaResult dismisses the dialog, so onDismiss sees it and
                // skips the close log.
                isMetaBannerClicked = true;
                dispatchMetaResult(banner.getLinkValue());
                break;
            }
            case WEB_LINK: {
                showWebLink(banner.getLinkValue());
                break;
            }
            case THREAD: {
                HashMap<String, Object> metaData = new HashMap<String, Object>();
                // The banner's link value is used as the thread id in the board view query.
                metaData.put("thread", banner.getLinkValue());
                handlePage(PATH_BOARD_VIEW, metaData);
                break;
            }
            case BOARD: {
                HashMap<String, Object> metaData = new HashMap<String, Object>();
                metaData.put("board", banner.getLinkValue());
                handlePage(PATH_BOARD_LIST, metaData);
                break;
            }
            case CUSTOM_VIEW: {
                showCustomTabs(getActivity(), banner.getLinkValue(), null);
                break;
            }
            // Resets the type-4 home's progress, then fetches threads for the sub-board whose id
            // is the link value. The response is converted to NUICommunityThreadsInfo through JSON
            // and given to the type-4 view. An empty link value stops right after the progress
            // reset.
            case TAB: {
                NUICommunityHomeViewBase communityHomeView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                if (communityHomeView instanceof NUICommunityHomeType4View) {
                    NUICommunityHomeType4View type4View = (NUICommunityHomeType4View) communityHomeView;
                    type4View.setProgress(0);
                }
                String linkValue = banner.getLinkValue();
                if (NXPStringUtil.INSTANCE.isNullOrEmpty(linkValue)) {
                    return Unit.INSTANCE;
                }

                Function1<NXPGetCommunityThreadsResponse, Unit> listener = (_response) -> {
                    NUICommunityThreadsInfo responseObject = NXPJsonUtil.INSTANCE.<NUICommunityThreadsInfo>fromObject(
                            _response.toJsonString(),
                            NUICommunityThreadsInfo.class);

                    if (communityHomeView instanceof NUICommunityHomeType4View) {
                        NUICommunityHomeType4View type4View = (NUICommunityHomeType4View) communityHomeView;
                        type4View.setSubBoardThreads(Integer.parseInt(linkValue), responseObject);
                    }

                    return Unit.INSTANCE;
                };

                NUICommunity.Companion.fetchThreads(Long.parseLong(linkValue), listener);

                break;
            }
            // Guests only get an alert. For a main-provider session, an insign web view is laid
            // over the home view and loaded with a sign-on URL built from the valid session token,
            // the banner link and the stored locale. The batch-notice button stays hidden while it
            // is open.
            case INSIGN_AUTH: {
                boolean isMain = NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType());
                if (!isMain) {
                    Context localizedContext = NUILocaleManager.Companion.localizedContext(applicationContext);
                    NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
                    dialog.setMessage(localizedContext.getString(R.string.npres_community_guest_not_supported));
                    dialog.setPositiveButton(localizedContext.getString(R.string.confirm), null);
                    dialog.create();
                    dialog.show();
                } else {
                    NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                    communityView.setBatchNoticeButtonVisible(View.GONE);
                    if (communityHomeViewBase != null) {
                        //HOME 탭의 인싸인 웹뷰를 생성합니다.
                        NUICommunityWebView.NUICommunityInsignWebView communityInsignWebView = new NUICommunityWebView.NUICommunityInsignWebView(getActivity(), communityInfo, this);
                        // The in-view back button closes the overlay at once when it is on the
                        // banner's starting page. Otherwise it steps back through the history and
                        // closes the overlay when there is nothing left.
                        communityInsignWebView.backButtonClickListener = () -> {
                            String linkURL = banner.getLinkValue();
                            if (linkURL.equals(communityInsignWebView.currentPageUrl())) {
                                closeInsignWebView(communityHomeViewBase);
                                return Unit.INSTANCE;
                            }
                            if (communityInsignWebView.canGoBack()) {
                                communityInsignWebView.goBack();
                            } else {
                                closeInsignWebView(communityHomeViewBase);
                            }
                            return Unit.INSTANCE;
                        };
                        String nptoken = NXToySessionManager.getInstance().getValidSession().getNptoken();
                        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                        String url = NXPStringUtil.INSTANCE.createInSignSSOUrlString(nptoken, banner.getLinkValue(), locale);
                        NUIWebURLRequest request = new NUIWebURLRequest(url);
                        setCommunitySchemeActions(request);
                        communityInsignWebView.loadInSignSSOUrlOnInApp(request);
                        // Registering it on the home view lets onBackPressed, createView and the
                        // tab listener find it and check whether it is showing.
                        communityHomeViewBase.setInsignWebView(communityInsignWebView);
                        communityHomeViewBase.addView(communityInsignWebView);
                    }
                }
                break;
            }
            default:
                break;
        }

        return Unit.INSTANCE;
    };

    /**
     * Removes the overlay from the home view and forgets it. It then restores the batch-notice
     * button when a notice exists, leaving the notice itself collapsed.
     */
    private void closeInsignWebView(NUICommunityHomeViewBase communityHomeViewBase) {
        communityHomeViewBase.removeView(communityHomeViewBase.getInsignWebView());
        communityHomeViewBase.setInsignWebView(null);
        if (isExistBatchNotice) {
            communityView.setBatchNoticeVisible(View.GONE);
            communityView.setBatchNoticeButtonVisible(View.VISIBLE);
        }
    }

    /**
     * Adds the current session's user id to the caller's map, then JSON-encodes the map and sends
     * it under the community log type.
     */
    private void sendCommunityNXLog(Map<String, String> logObject) {
        logObject.put("npsn", NXToySessionManager.getInstance().getSession().getUserId());
        NUICommunity.Companion.sendNXLog(KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE, NXPJsonUtil.INSTANCE.toJsonString(logObject));
    }

    /**
     * Stores the count first, so tab items inflated later pick it up. It then updates the existing
     * ALARM tab item when the view, the tab and its item view are all present.
     */
    private void setNewRecordNum(int newRecordNum) {
        this.newRecordNum = newRecordNum;

        if (this.communityView == null) {
            return;
        }

        NUITabBar.Tab tab = this.communityView.getTab(NUICommunityTab.ALARM);
        if (tab == null) {
            return;
        }

        NUICommunityTabItemView tabItemView = (NUICommunityTabItemView) tab.getView();
        if(tabItemView != null) {
            tabItemView.setCount(this.newRecordNum);
        }
    }

    /**
     * Asks the server whether a batch notice exists and updates the notice state for the current
     * tab, without showing the button or restoring insign state. communityInfo must be set, and
     * the callback uses whatever communityView exists when the answer arrives.
     */
    public void requestExistBatchNotice() {
        final long communityId = communityInfo.getCommunityId();
        // isExistBatchNotice 를 초기화 해줌
        NUIOperate.Companion.fetchBatchNotice(communityId, new NXPNetworkCallback<NXPExistBatchNoticeResponse>(){
            @Override
            public void onSuccess(@NonNull NXPExistBatchNoticeResponse response) {
                isExistBatchNotice = response.getResult().isExist();
                communityView.setBatchNotice(isExistBatchNotice, false, false, getCurrentTab());
                communityView.loadBatchNoticeUrl(String.valueOf(communityId));
                communityView.setBatchNoticeViewClient(getActivity(), String.valueOf(communityId));
            }

            @Override
            public void onFailure(@NonNull NXPError nxpError) {
                // A failure runs the success path with a newly created response object, so the
                // notice state and view are refreshed the same way.
                onSuccess(new NXPExistBatchNoticeResponse());
            }
        });
    }
}
