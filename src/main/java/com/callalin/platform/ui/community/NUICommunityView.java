/*
 * Hosts a community screen made of a tab bar, a stack of per-tab content views, a batch-notice web
 * panel with a reopen button, and a maintenance panel. An adapter supplies the tabs and their
 * content; setAdapter and initView both rebuild them, so the order in which the two run does not
 * matter. Tab changes come back from NUITabBar through this view's own listener methods. These
 * show only the matching content view, hide the keyboard and then forward the event to the outside
 * listener. The batch-notice URL is built from the app's server config, service id and current
 * locale.
 */
package com.callalin.platform.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBinding;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebViewClient;

import java.util.HashMap;
import java.util.List;

/**
 * 커뮤니티 서비스와 결합되어 커스터마이징된 화면을 보여준다.
 */
public class NUICommunityView extends NUIConstraintLayout implements NUITabBar.OnTabSelectedListener {
    /**
     * 활성화 되어있는 탭에 따라 보여줄 컨텐츠의 뷰를 가져오기 위해 사용하는 어댑터이다.
     */
    public interface NUICommunityViewAdapter {
        /**
         * Called once per tab in getTabList while building content; a null result means that tab
         * gets no content view.
         */
        View getContentView(NUICommunityDialog.NUICommunityTab communityTab);

        /**
         * A null result leaves that tab out of the tab bar, though its content view is still added
         * by initContent.
         */
        View getTabView(NUICommunityDialog.NUICommunityTab communityTab);

        /**
         * Must not return null: initTabBar and initContent call isEmpty on the result directly.
         */
        List<NUICommunityDialog.NUICommunityTab> getTabList();

        /**
         * The returned value becomes the key in contentViews and is compared with
         * NUICommunityTab.indexOf of the selected tab. It must match that index, or the tab's
         * content never becomes visible.
         */
        int getTabIndex(NUICommunityDialog.NUICommunityTab communityTab);
    }

    /**
     * Holds every content view at once; switching tabs only toggles their visibility.
     */
    private ViewGroup contentLayout;

    private View maintenanceView;
    /**
     * Used only to get a window token for hiding the soft keyboard.
     */
    private EditText dummyEditText;

    private NUITabBar tabBar;

    /**
     * Maps the adapter's tab index to its content view. It is cleared together with contentLayout
     * so the two stay in step.
     */
    private final SparseArray<View> contentViews = new SparseArray<>();
    private NUITabBar.OnTabSelectedListener onTabSelectedListener;
    private OnClickCloseListener onClickCloseListener;

    private NUICommunityViewAdapter adapter;

    private ImageButton btnBatchNotice;

    private NuiBatchNoticeLightBinding batchNoticeBinding;
    private ConstraintLayout batchNoticeView;
    private boolean isBatchNoticeExist = false;

    public NUICommunityView(@NonNull Context context) {
        super(context);
    }

    public NUICommunityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Any of these views may be absent from the inflated layout, so each later use checks for
        // null.
        contentLayout = findViewById(R.id.content_layout);
        maintenanceView = findViewById(R.id.maintenance_view);
        dummyEditText = findViewById(R.id.dummy_edit_text);
        tabBar = findViewById(R.id.tabbar);
        if (tabBar != null) {
            // This view listens to its own tab bar and relays each event to onTabSelectedListener.
            tabBar.setOnTabSelectedListener(this);
        }

        ImageButton btnClose = findViewById(R.id.btn_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Close clicks are dropped while no close listener is registered.
                    if (onClickCloseListener != null) {
                        onClickCloseListener.onClickClose();
                    }
                }
            });
        }

        // If setAdapter ran before the views were found, its build steps returned early on null
        // views, so the build is repeated here.
        if (adapter != null) {
            initTabBar();
            initContent();
        }

        initBatchNotice();
        initMaintenanceView();
    }

    private void initBatchNotice() {
        batchNoticeBinding = NuiBatchNoticeLightBinding.bind(findViewById(R.id.batchNoticeView));

        batchNoticeView = (ConstraintLayout) batchNoticeBinding.getRoot();
        btnBatchNotice = findViewById(R.id.btnBatchNotice);
        // With multiple windows off, pages that ask for a new window navigate inside this WebView,
        // where the client set in setBatchNoticeViewClient can intercept them.
        batchNoticeBinding.webView.getWebView().getSettings().setSupportMultipleWindows(false);

        batchNoticeBinding.btnClose.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // Closing the panel swaps it for the reopen button, which setBatchNotice wires to
                // reload and show the panel again.
                setBatchNoticeVisible(GONE);
                setBatchNoticeButtonVisible(VISIBLE);
            }
        });
    }

    private void initTabBar() {
        if (tabBar == null) {
            return;
        }

        // This also drops the default tabs NUITabBar registered from its XML children, so the
        // adapter's list fully replaces them.
        tabBar.removeAllTabs();

        List<NUICommunityDialog.NUICommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NUICommunityDialog.NUICommunityTab communityTab : tabList) {
            View tabView = adapter.getTabView(communityTab);
            if (tabView == null) {
                continue;
            }

            NUITabBar.Tab tab = new NUITabBar.Tab(tabView);
            tabBar.addTab(communityTab, tab);
        }
    }

    /**
     * Removes the old content before adding new views, so repeated setAdapter calls do not stack
     * duplicate content views.
     */
    private void initContent() {
        if (contentLayout == null) {
            return;
        }

        removeAllContentViews();

        List<NUICommunityDialog.NUICommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NUICommunityDialog.NUICommunityTab communityTab : tabList) {
            View contentView = adapter.getContentView(communityTab);
            if (contentView == null) {
                continue;
            }

            contentLayout.addView(contentView);

            int tabIndex = adapter.getTabIndex(communityTab);
            // If two tabs return the same index, the later view replaces the earlier one in
            // contentViews. Both views stay in contentLayout, and the earlier one is no longer
            // toggled.
            contentViews.put(tabIndex, contentView);
        }

        // Applies the current tab selection to the freshly added views; without a tab bar they
        // keep their inflated visibility.
        updateContentView();
    }

    private void initMaintenanceView() {
        if (maintenanceView == null) {
            return;
        }

        TextView tvTitle = maintenanceView.findViewById(R.id.maintenance_title);
        if (tvTitle != null) {
            // Labels come from NUILocaleManager rather than from the layout. They are set only
            // here, so they reflect the locale at init time.
            tvTitle.setText(NUILocaleManager.Companion.getString(getContext(), R.string.npres_community_maintenance_title));
        }

        TextView tvDescription = maintenanceView.findViewById(R.id.maintenance_description);
        if (tvDescription != null) {
            tvDescription.setText(NUILocaleManager.Companion.getString(getContext(), R.string.npres_community_maintenance_description));
        }

        TextView tvMaintenanceTime = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
        if (tvMaintenanceTime != null) {
            tvMaintenanceTime.setText(NUILocaleManager.Companion.getString(getContext(), R.string.npres_community_maintenance_time));
        }

        TextView tvContent = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
        if (tvContent != null) {
            tvContent.setText(NUILocaleManager.Companion.getString(getContext(), R.string.npres_community_maintenance_content));
        }

        TextView tvContentDefValue = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
        if (tvContentDefValue != null) {
            tvContentDefValue.setText(NUILocaleManager.Companion.getString(getContext(), R.string.npres_community_maintenance_default_content));
        }
    }

    /**
     * 커뮤니티 설정 어댑터를 등록한다.
     * @param adapter 등록할 어댑터
     */
    public void setAdapter(NUICommunityViewAdapter adapter) {
        // Passing null stores null but leaves the current tabs and content in place.
        this.adapter = adapter;
        if (adapter != null) {
            initTabBar();
            initContent();
        }
    }

    /**
     * 커뮤니티 탭별 활성, 비활성 이벤트에 대해 리스너를 등록한다.
     * @param listener 등록할 리스너
     */
    public void setOnTabSelectedListener(NUITabBar.OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    /**
     * 커뮤니티 닫기 버튼 클릭 리스너를 등록한다.
     * @param listener 등록할 리스너
     */
    public void setOnClickCloseListener(OnClickCloseListener listener) {
        this.onClickCloseListener = listener;
    }

    /**
     * 커뮤니티 버튼 클릭 리스너 인터페이스
     */
    public interface OnClickCloseListener {
        /**
         * 커뮤니티 닫기 버튼이 클릭되었을때 호출된다.
         */
        void onClickClose();
    }

    /**
     * 배치 공지 관련 설정을 한다.
     * @param isExist 배치 공지 여부
     * @param isBatchNoticeShowing 배치 공지를 보여줄지 여부
     * @param isInSignWebVisible 로그인 웹 화면이 보이는지 여부
     * @param tab 관련 탭 (홈 탭만 일때만 해당)
     */
    public void setBatchNotice(boolean isExist, boolean isBatchNoticeShowing, boolean isInSignWebVisible, NUICommunityDialog.NUICommunityTab tab) {
        isBatchNoticeExist = isExist;

        // Decision table: the panel shows only on HOME while isBatchNoticeShowing is true. The
        // button shows only on HOME when the panel is not showing and the sign-in web view is
        // hidden. For example, isExist=true, isBatchNoticeShowing=false, tab=HOME,
        // isInSignWebVisible=true hides both.
        if (!isExist) {
            setBatchNoticeVisible(GONE);
            setBatchNoticeButtonVisible(GONE);
            // Returns before the reopen click handler is set, so it is attached only once a notice
            // exists.
            return;
        } else {
            if (isBatchNoticeShowing && tab == NUICommunityDialog.NUICommunityTab.HOME) {
                setBatchNoticeVisible(VISIBLE);
                setBatchNoticeButtonVisible(GONE);
            } else {
                if (tab == NUICommunityDialog.NUICommunityTab.HOME) {
                    setBatchNoticeVisible(GONE);
                    setBatchNoticeButtonVisible(!isInSignWebVisible ? VISIBLE : GONE);
                } else {
                    setBatchNoticeVisible(GONE);
                    setBatchNoticeButtonVisible(GONE);
                }
            }
        }

        // The handler reloads the web view before showing it, so a reopened notice shows fresh
        // content. It is replaced on every call where a notice exists.
        btnBatchNotice.setOnClickListener(v -> {
            batchNoticeBinding.webView.reload();
            setBatchNoticeVisible(VISIBLE);
            setBatchNoticeButtonVisible(GONE);
        });
    }

    /**
     * 배치 공지 상태 여부를 리턴한다.
     * @return 배치 공지 보이는 상태면 true 반환
     */
    public boolean isBatchNoticeActivate() {
        if(batchNoticeView == null) {
            return false;
        }
        // isShown is true only if this panel and all its ancestors are visible and attached. It
        // can therefore be false while the panel itself is VISIBLE inside a hidden parent.
        return batchNoticeView.isShown();
    }

    /**
     * 배치 공지 상태 여부를 설정한다.
     * @param visible 배치 공지 상태 설정 (VISIBLE, GONE)
     */
    public void setBatchNoticeVisible(int visible) {
        // Null until initView has run, so calls made earlier are ignored.
        if(batchNoticeView == null)
            return;
        batchNoticeView.setVisibility(visible);
    }

    /**
     * 배치 공지 버튼 상태를 설정한다.
     * @param visible 버튼 상태 설정 (VISIBLE, GONE)
     */
    public void setBatchNoticeButtonVisible(int visible) {
        if(btnBatchNotice == null)
            return;

        btnBatchNotice.setVisibility(visible);
    }

    /**
     * 배치 공지 URL을 불러온다.
     * @param communityId 커뮤니티 ID
     */
    public void loadBatchNoticeUrl(@NonNull String communityId) {
        if(batchNoticeView == null)
            return;

        // No extra path segment, so the URL ends at the batch-notice segment plus the query
        // parameters.
        Uri uri = getBatchNoticeUri(null, communityId);
        batchNoticeBinding.webView.load(uri.toString());
    }

    /**
     * 배치 공지뷰에 웹뷰 클라이언트를 설정한다.
     * @param activity 액티비티
     * @param communityId 커뮤니티 ID
     */
    public void setBatchNoticeViewClient(Activity activity, String communityId) {
        if(batchNoticeView == null)
            return;

        // The URI is computed once here, so later locale or config changes do not alter the URL
        // that handleUrl compares against.
        Uri uri = getBatchNoticeUri(null, communityId);
        batchNoticeBinding.webView.setWebViewClient(new NUIWebViewClient(getContext()) {
            @Override
            public boolean handleUrl(@NonNull String url, @NonNull BrowserAction pageAction) {
                // Exact string match: the notice page itself is left to the WebView (false). A URL
                // that differs in any character, such as query order or a fragment, falls through.
                if (uri.toString().equals(url)) {
                    return false;
                }

                // Without an activity, other links are also left to the WebView.
                if (activity == null) {
                    return false;
                }

                NUIWebInfo webInfo = new NUIWebInfo(url);
                // Any other link opens in a separate NUIWeb screen, and true reports it handled.
                NUIWeb.Companion.showWeb(activity, webInfo, false, null);
                return true;
            }
        });
    }

    /**
     * 배치 공지 URL을 반환한다.
     * @param path 경로
     * @param communityId 커뮤니티 ID
     * @return 배치 공지 URL 반환
     */
    @NonNull
    private Uri getBatchNoticeUri(@Nullable String path, @Nullable String communityId) {
        String batchNoticeUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice);
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String localeCode = NUILocaleManager.Companion.getLocale().getLocaleCode();

        // Result shape: <BatchNotice server
        // URL>/batch-notice[/path]?gid=<serviceId>&locale=<localeCode>[&commId=<communityId>].
        // Uri.Builder encodes the path segment and the query values.
        Uri.Builder sb = Uri.parse(batchNoticeUrl).buildUpon()
                .appendPath("batch-notice");

        if (!NXStringUtil.isNullOrEmpty(path)) {
            sb.appendPath(path);
        }

        sb.appendQueryParameter("gid", serviceId);
        sb.appendQueryParameter("locale", localeCode);

        // A null or empty community id omits commId entirely, rather than sending it empty.
        if (!NXStringUtil.isNullOrEmpty(communityId)) {
            sb.appendQueryParameter("commId", communityId);
        }

        return sb.build();
    }

    /**
     * 활성화된 커뮤니티 탭을 돌려준다.
     * @return 활성화된 커뮤니티 탭
     */
    public NUICommunityDialog.NUICommunityTab getSelectedTab() {
        if (tabBar != null) {
            // May be null before any tab has been selected.
            return tabBar.getSelectedTab();
        }

        // HOME is returned only when the layout has no tab bar.
        return NUICommunityDialog.NUICommunityTab.HOME;
    }

    /**
     * 선택한 커뮤니티 탭을 활성화 시킨다.
     * @param communityTab 활성화할 탭
     */
    public void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (tabBar != null) {
            // Selection goes through NUITabBar with isUser false and comes back via onTabSelected.
            // Re-selecting the current tab fires only onTabReselected. A tab missing from the bar
            // still fires onTabUnselected for the old tab but leaves the selection unchanged.
            tabBar.setSelectedTab(communityTab);
        }
    }

    /**
     * 커뮤니티 탭과 매칭되는 탭 오브젝트를 돌려준다.
     * @param communityTab 탭 오브젝트를 얻으려는 커뮤니티 탭
     * @return 커뮤니티 탭과 매칭되는 탭 오브젝트
     */
    public NUITabBar.Tab getTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (tabBar != null) {
            return tabBar.getTab(communityTab);
        }

        // Null also when the tab bar has no entry for this tab.
        return null;
    }

    /**
     * 활성화된 커뮤니티 탭에 매칭되는 컨텐츠만 보이도록 갱신한다.
     */
    private void updateContentView() {
        if (tabBar == null) {
            return;
        }

        NUICommunityDialog.NUICommunityTab communityTab = tabBar.getSelectedTab();
        int selectedTabIndex = NUICommunityDialog.NUICommunityTab.indexOf(communityTab);

        int size = contentViews.size();
        // Example: keys {0, 1, 2} with HOME's index 0 selected makes view 0 VISIBLE and views 1
        // and 2 INVISIBLE.
        for (int i = 0; i < size; ++i) {
            int actualTabIndex = contentViews.keyAt(i);
            View contentView = contentViews.get(actualTabIndex);

            if (actualTabIndex == selectedTabIndex) {
                contentView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the hidden views laid out in contentLayout.
                contentView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * {@link NUICommunityView#contentLayout} 의 모든 {@link View} 를 삭제한다.
     * {@link NUICommunityView#contentViews}(SparseArray) 리소스도 함께 해제한다.
     */
    public void removeAllContentViews() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        // Cleared even when contentLayout is null, so stale index entries never survive a rebuild.
        contentViews.clear();
    }

    /**
     * 점검 뷰를 설정한다.
     *
     * 점검시간과 점검내용 값이 비어 있으면 기본값을 출력해준다.
     *
     * @param map 점검 정보를 담은 HashMap
     * @param orientation 화면 세로 가로 모드를 결정하는 요소
     */
    public void setMaintenanceView(@Nullable HashMap<String, String> map, int orientation) {
        if (maintenanceView == null) {
            return;
        }

        // A null map means no maintenance and hides the panel. Any non-null map, even an empty
        // one, shows it.
        if (map == null) {
            maintenanceView.setVisibility(GONE);
        } else {
            maintenanceView.setVisibility(VISIBLE);

            LinearLayout llMaintenanceView = maintenanceView.findViewById(R.id.llMaintenanceView);
            LinearLayout llMaintenanceContents = maintenanceView.findViewById(R.id.llMaintenanceContents);

            final int paddingSide;
            // Any value other than ORIENTATION_LANDSCAPE, including undefined, uses the portrait
            // dimensions.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (llMaintenanceView != null) {
                    llMaintenanceView.setPadding(
                            0,
                            getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_landscape),
                            0,
                            getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_landscape)
                    );
                }
                paddingSide = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
            } else {
                if (llMaintenanceView != null) {
                    llMaintenanceView.setPadding(
                            0,
                            getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_portrait),
                            0,
                            getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_portrait)
                    );
                }
                paddingSide = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
            }

            if (llMaintenanceContents != null) {
                // Assumes llMaintenanceContents sits inside a LinearLayout; the margins are
                // written into its existing params object.
                LinearLayout.LayoutParams lpContents = (LinearLayout.LayoutParams) llMaintenanceContents.getLayoutParams();
                lpContents.leftMargin = paddingSide;
                lpContents.rightMargin = paddingSide;
            }

            // Only the "date" and "content" keys are read; other entries are ignored.
            String date = map.get("date");
            String content = map.get("content");

            // These lookups search this whole view, not just maintenanceView.
            LinearLayout llMaintenanceDetailInfo = findViewById(R.id.llMaintenanceDetailInfo);
            TextView tvMaintenanceDefaultContent = findViewById(R.id.tvMaintenanceDefaultContent);

            // Both values are required: if either is null or blank by NXStringUtil.isNullOrBlank,
            // only the default content text is shown. For example, date "x" with content "  "
            // shows the default.
            if (NXStringUtil.isNullOrBlank(date) || NXStringUtil.isNullOrBlank(content)) {
                if (llMaintenanceDetailInfo != null) {
                    llMaintenanceDetailInfo.setVisibility(GONE);
                }

                if (tvMaintenanceDefaultContent != null) {
                    tvMaintenanceDefaultContent.setVisibility(VISIBLE);
                }
            } else {
                TextView tvMaintenanceTime = findViewById(R.id.tvMaintenanceTime);
                if (tvMaintenanceTime != null) {
                    tvMaintenanceTime.setText(date);
                }

                TextView tvMaintenanceContent = findViewById(R.id.tvMaintenanceContent);
                if (tvMaintenanceContent != null) {
                    tvMaintenanceContent.setText(content);
                }

                if (llMaintenanceDetailInfo != null) {
                    llMaintenanceDetailInfo.setVisibility(VISIBLE);
                }

                if (tvMaintenanceDefaultContent != null) {
                    tvMaintenanceDefaultContent.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 소프트 키보드를 감춘다.
     */
    private void hideSoftKeyboard() {
        if (dummyEditText == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Any view in the same window shares this token, so the dummy field hides the keyboard
            // opened from any input in the window.
            inputManager.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    // OnTabSelectedListener
    //
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onTabReselected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser) {
        if (onTabSelectedListener != null) {
            // Re-selection only forwards; the content already matches the tab.
            onTabSelectedListener.onTabReselected(tab, communityTab, isUser);
        }
    }

    @Override
    public void onTabSelected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser) {
        // Content is switched before notifying, so the outside listener already sees the new tab's
        // view visible.
        updateContentView();

        hideSoftKeyboard();

        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab, communityTab, isUser);
        }
    }

    @Override
    public void onTabUnselected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser) {
        if (onTabSelectedListener != null) {
            // Only forwarded; visibility is updated on the onTabSelected that follows for the new
            // tab.
            onTabSelectedListener.onTabUnselected(tab, communityTab, isUser);
        }
    }

}
