/*
 * A mutable description of a page to open in a web view: URL, optional POST body, headers,
 * title-bar and event flags, completion URL, SSO flag and URL-scheme handlers. toNUIWebInfo copies
 * it field by field into the platform's NUIWebInfo. Headers stay null until set, and setHeader
 * creates an insertion-ordered map on first use. The scheme-action list is transient and can be
 * set to null through setSchemeActions, so addSchemeAction and the converter both check for null
 * before using it.
 */
package kr.co.callalin.mdev.android.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo {
    private String url;
    private String title;
    private String postData;
    private Map<String, String> headers;
    private boolean eventWeb;
    /**
     * Defaults to showing the title bar; only setTitleBar(false) hides it.
     */
    private boolean titleBar = true;
    private transient List<NXPSchemeAction> schemeActions = new ArrayList<>();
    private String completionUrl;
    private boolean inSignSSO;

	/**
	 * Leaves url null until setUrl is called.
	 */
	@Deprecated
    public NXPWebInfo() {}

    public NXPWebInfo(String url) {
        this.url = url;
    }


    public static @NonNull NUIWebInfo toNUIWebInfo(@NonNull NXPWebInfo oldWebInfo) {
        NUIWebInfo nuiWebInfo = new NUIWebInfo(oldWebInfo.getUrl());
        nuiWebInfo.setHasTitleBar(oldWebInfo.hasTitleBar());
        nuiWebInfo.setTitle(oldWebInfo.getTitle());
        nuiWebInfo.setEventWeb(oldWebInfo.isEventWeb());
        Map<String, String> headerMap = oldWebInfo.getHeaders();
        // A missing header map becomes an empty HashMap, so the target never receives null
        // headers.
        nuiWebInfo.setHeaders(headerMap != null ? headerMap : new HashMap<String, String>());
        nuiWebInfo.setPostData(oldWebInfo.getPostData());

        List<NXPSchemeAction> schemeActions = oldWebInfo.getSchemeActions();
        if (schemeActions != null) {
            for (NXPSchemeAction oldNXPSchemeAction : schemeActions) {
                // Each action is wrapped in a lambda that looks up its listener only when the
                // scheme fires; a null listener then makes the action do nothing.
                nuiWebInfo.addSchemeAction(oldNXPSchemeAction.getScheme(), (scheme, uri) -> {
                    NXPWebSchemeActionListener listener = oldNXPSchemeAction.getSchemeActionListener();
                    if (listener != null) {
                        listener.actionPerformed(scheme, uri);
                    }
                });
            }
        }

        // completionUrl and inSignSSO are copied here but are left out of toString.
        nuiWebInfo.setInSignSSO(oldWebInfo.getInSignSSO());
        nuiWebInfo.setCompletionUrl(oldWebInfo.getCompletionUrl());

        return nuiWebInfo;
    }

    @Deprecated
    public void setFullScreen(boolean fullScreen) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

	public void setTitleBar(boolean visible) {
		titleBar = visible;
	}

	public boolean hasTitleBar() {
		return titleBar;
	}

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPostData(@Nullable String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    public void setEventWeb(boolean eventWeb) { this.eventWeb = eventWeb; }

    public boolean isEventWeb() {
        return this.eventWeb;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map, and later setHeader calls, act
     * on the same object.
     */
    public void setHeaders(@NonNull Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Creates a LinkedHashMap on first use so headers keep the order they were added; a repeated
     * name replaces the earlier value.
     */
    public void setHeader(@NonNull String headerName, String headerValue) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        headers.put(headerName, headerValue);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setCompletionUrl(@Nullable String completionUrl) {
        this.completionUrl = completionUrl;
    }

    public @Nullable String getCompletionUrl() {
        return completionUrl;
    }

    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    public boolean getInSignSSO() {
        return inSignSSO;
    }

    /**
     * Duplicates are kept: adding the same scheme twice stores two entries, and toNUIWebInfo's
     * loop passes on both.
     */
    public void addSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener schemeActionListener) {
        if (schemeActions == null) {
            schemeActions = new ArrayList<>();
        }

        NXPSchemeAction schemeAction = new NXPSchemeAction(scheme, schemeActionListener);
        schemeActions.add(schemeAction);
    }

    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    /**
     * Returns the live list, or null if setSchemeActions was given null.
     */
    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("url:").append(this.url);
        sb.append(" titleBar:").append(this.titleBar);
        sb.append(" title:").append(this.title);
        sb.append(" eventWeb:").append(this.eventWeb);
        sb.append(" postData:").append(this.postData);
        sb.append(" headers:").append(this.headers);
        // Each entry prints through NXPSchemeAction's own toString.
        sb.append(" schemeActions:").append(this.schemeActions);

        return sb.toString();
    }
}
