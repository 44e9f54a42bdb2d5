/*
 * Copies the enabled state, visibility, text and checked state of chosen views out of a dialog
 * into ViewData records, then writes them back into a dialog by the same view ids. Backup has to
 * run on the old dialog before restore runs on the rebuilt one. On both sides, ids with no
 * matching view are logged and skipped.
 */
package com.callalin.platform.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.common.NUIInputEditView;

import java.util.ArrayList;
import java.util.List;

// Dialog가 호풀된 이후 안드로이드 시스템에 의해 UI가 소멸될 시(ex. config 변경) Dialog가 가지고 있는 View가 destroy 되면서 복구 불가하지만 내용을 유지하고 싶어 할 때 사용하는 util
public class NUIUIBackupUtil {

    /**
     * Fields a view type doesn't supply keep their defaults: text stays null for views that are
     * not text views, and isChecked stays false for views that are not compound buttons.
     */
    public static class ViewData {
        int resourceId;
        boolean enabled;
        boolean isChecked;
        int visibility;
        CharSequence text;
    }

    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> resourceIds) {

        // An empty list, never null, comes back when the dialog or the id list is null.
        final List<ViewData> viewDataList = new ArrayList<>();

        if (dialog != null && resourceIds != null) {
            for (Integer resourceId : resourceIds) {
                View view = dialog.findViewById(resourceId);
                if (view != null) {
                    ViewData viewData = new ViewData();
                    viewData.resourceId = resourceId;
                    viewData.enabled = view.isEnabled();
                    viewData.visibility = view.getVisibility();
                    if (view instanceof TextView) {
                        viewData.text = ((TextView) view).getText();
                    }
                    // CompoundButton extends TextView, so a checkbox keeps both its text and its
                    // checked state.
                    if (view instanceof CompoundButton) {
                        viewData.isChecked = ((CompoundButton) view).isChecked();
                    }
                    // This check runs last, so an NUIInputEditView's editable replaces any text
                    // taken above.
                    if (view instanceof NUIInputEditView) {
                        viewData.text = ((NUIInputEditView) view).getEditable();
                    }
                    viewDataList.add(viewData);
                } else {
                    ToyLog.d("In getViewDataFromDialog, resourceId [" + resourceId + "]  not found");
                }
            }
        }

        return viewDataList;
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
        // A null dialog or list leaves the dialog unchanged.
        if (dialog != null && viewDataList != null) {
            for (ViewData viewData : viewDataList) {
                View view = dialog.findViewById(viewData.resourceId);
                if (view != null) {
                    view.setEnabled(viewData.enabled);
                    view.setVisibility(viewData.visibility);
                    // The checks follow the same order as backup, so for an NUIInputEditView its
                    // own setText writes the text last.
                    if (view instanceof TextView) {
                        ((TextView) view).setText(viewData.text);
                    }
                    if (view instanceof CompoundButton) {
                        ((CompoundButton) view).setChecked(viewData.isChecked);
                    }
                    if (view instanceof NUIInputEditView) {
                        ((NUIInputEditView) view).setText(viewData.text);
                    }
                }
                else {
                    ToyLog.d("In restoreViewDataToDialog, resourceId [" + viewData.resourceId + "] not found");
                }
            }
        }
    }
}
