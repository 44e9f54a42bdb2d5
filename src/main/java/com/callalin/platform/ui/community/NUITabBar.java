package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 활성화 및 비활성화 가능한 커스텀 탭 바
 */
public class NUITabBar extends NUILinearLayout {
    /**
     * 개별탭
     * {@link NUITabBar#addView(View)}
     */
    public static class Tab {
        private final View tabView;

        public Tab(View tabView) {
            this.tabView = tabView;
        }

        public View getView() {
            return tabView;
        }

        public void setSelected(boolean isSelected) {
            if (tabView != null) {
                tabView.setSelected(isSelected);
            }
        }
    }

    /**
     * 탭이 선택, 선택해제 되었을때 {@link Tab} 을 이벤트리스너로 알려준다.
     */
    public interface OnTabSelectedListener {
        @Deprecated
        void onTabReselected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser);
        void onTabSelected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser);
        @Deprecated
        void onTabUnselected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isUser);
    }

    private final Map<NUICommunityDialog.NUICommunityTab, Tab> tabs = new HashMap<>();
    private NUICommunityDialog.NUICommunityTab selectedCommunityTab = null;
    private NUIClickListener tabClickListener;
    private OnTabSelectedListener listener;

    public NUITabBar(@NonNull Context context) {
        super(context);
    }

    public NUITabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // 탭을 감지하기 위해 리스너를 지정한다.
        tabClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Tabs are scanned in enum order and the first one whose view is the clicked view
                // wins.
                for (NUICommunityDialog.NUICommunityTab communityTab : NUICommunityDialog.NUICommunityTab.values()) {
                    if (tabs.containsKey(communityTab) == false) {
                        continue;
                    }

                    Tab tab = tabs.get(communityTab);
                    if (tab != null && tab.getView() == view) {
                        setSelectedTab(communityTab, true);
                        return;
                    }
                }
            }
        };

        // View 에 정의되어있는 모든 자식을 기본 탭으로 등록한다.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.setOnClickListener(tabClickListener);

            Tab tab = new Tab(child);
            // The child at position i becomes the tab for NUICommunityTab.valueOf(i), so the order
            // of the XML children must follow the enum order.
            tabs.put(NUICommunityDialog.NUICommunityTab.valueOf(i), tab);
        }
    }

    /**
     * 선택이 변경되는 탭에 대한 리스너를 등록한다.
     * @param listener 등록할 탭 리스너
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 탭 바에 새로운 탭을 추가한다.
     * @param communityTab 커뮤니티 탭
     * @param tab 새로 추가할 탭
     */
    public void addTab(NUICommunityDialog.NUICommunityTab communityTab, Tab tab) {
        if (tab == null) {
            return;
        }

        View tabView = tab.getView();
        if (tabView == null) {
            return;
        }

        // 탭의 클릭 리스너를 지정한다.
        tabView.setOnClickListener(tabClickListener);
        // The tab view is appended to this layout; a view that already has a parent will fail in
        // addView.
        addView(tabView);

        tabs.put(communityTab, tab);
    }

    /**
     * 탭을 모두 제거한다.
     */
    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
    }

    /**
     * 현재 선택된 탭을 돌려준다.
     */
    public NUICommunityDialog.NUICommunityTab getSelectedTab() {
        return selectedCommunityTab;
    }

    /**
     * 탭을 선택한다.
     * @param communityTab 선택할 탭
     */
    public void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab) {
        setSelectedTab(communityTab, false);
    }


    /**
     * 탭 뷰의 선택 상태를 설정한다. 동시에 리스너를 통해 선택 상태가 변경되었음을 알린다.
     * @param communityTab 새로운 선택 상태를 가진 탭
     * @param isUser 사용자가 선택한 상태면 true
     */
    private void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab, boolean isUser) {
        // On the first selection selectedCommunityTab is null, so no previous tab is found and no
        // unselect event is sent.
        Tab prevTab = tabs.get(selectedCommunityTab);
        Tab curTab = tabs.get(communityTab);

        // 기존에 선택된 탭을 다시 선택한경우
        if (selectedCommunityTab == communityTab) {
            if (listener != null) {
                listener.onTabReselected(prevTab, communityTab, isUser);
            }
            return;
        }

        // 이전 탭이라도 있는 경우 선택 상태를 변경한다.
        if (prevTab != null) {
            prevTab.setSelected(false);
            if (listener != null) {
                // The unselect event passes the newly chosen tab, not the tab being left.
                listener.onTabUnselected(prevTab, communityTab, isUser);
            }
        }

        // If the target tab is not registered, the previous tab is already deselected but
        // selectedCommunityTab keeps its old value, so no tab appears selected.
        if (curTab != null) {
            curTab.setSelected(true);
            selectedCommunityTab = communityTab;

            if (listener != null) {
                listener.onTabSelected(curTab, communityTab, isUser);
            }
        }
    }

    /**
     * 탭을 돌려준다
     * @param communityTab 커뮤니티 탭
     */
    public Tab getTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (this.tabs == null) {
            return null;
        }

        if (this.tabs.containsKey(communityTab) == false) {
            return null;
        }

        return this.tabs.get(communityTab);
    }

}
