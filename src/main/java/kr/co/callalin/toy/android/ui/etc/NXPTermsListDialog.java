/*
 * Shows the service's terms as a list of titles in a dialog; tapping a row opens that term's
 * detail page. newInstance copies the given list into the dialog's own terms list, and a null list
 * leaves it empty. createView builds the titles from terms in the same order, so a row's position
 * indexes straight back into terms to get the term's termID.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The service's terms, one row each (nxp_simple_list_view with its arrow rows); a row opens the
 * term's page (NXPTermsManager.showTermsDetail).
 */
public class NXPTermsListDialog extends NPDialogBase {
    public static final String TAG = "NXPTermsListDialog";

    /**
     * Holds its own copy of the elements, so later changes to the caller's list do not alter the
     * rows.
     */
    private final List<NXToyTerm> terms = new ArrayList<>();

    public static NXPTermsListDialog newInstance(Activity activity, @Nullable List<NXToyTerm> terms) {
        NXPTermsListDialog dialog = new NXPTermsListDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);
        if (terms != null) {
            dialog.terms.addAll(terms);
        }
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.nxp_simple_list_view, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(NXToyLocaleManager.getInstance(inflater.getContext()).getString(R.string.npa8_terms_list_title));
        // Close only dismisses; no result or callback is produced.
        root.findViewById(R.id.closeBtn).setOnClickListener(v -> dismissAllowingStateLoss());
        List<String> titles = new ArrayList<>();
        for (NXToyTerm term : terms) {
            titles.add(term.title);
        }
        ListView list = root.findViewById(R.id.simple_list_view);
        // Each arrow row's simple_listview_text shows one title.
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.nxp_simple_list_view_arrow_item, R.id.simple_listview_text, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Titles were built in terms' order, so position N is terms[N]; for example, the third
            // row opens the third term.
            NXToyTerm term = terms.get(position);
            NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.title, term.termID);
        });
        return root;
    }
}
