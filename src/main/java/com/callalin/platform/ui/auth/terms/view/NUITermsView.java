/*
 * Lays out a terms-consent screen with a title, descriptions, a scrollable list of term rows, two
 * action buttons and a close button. initView binds the child views and creates termsItemList, so
 * it must run before setTermsList. setTermsList builds one NUITermsViewItem for each term not yet
 * agreed, adds it to the list container, and stores it in termsItemList. getTermsItemListToMap and
 * setAllCheckBoxChecked later walk that list. All three buttons share one click handler that
 * dispatches by view id. Row checkbox changes and "view terms" clicks go to two other listeners.
 * Every listener is read when the event fires, so it can be set before or after the rows are
 * built.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.common.NUIScrollView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NUITermsView extends NUILinearLayout {
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView parentalIdentityVerificationDescriptionTextView;
    private ImageButton closeButton;
    private AppCompatButton rightButton;
    private Button leftButton;
    /**
     * Rows in the order they were added; setTermsList only appends, so each call adds to the rows
     * already here.
     */
    private List<NUITermsViewItem> termsItemList;
    private NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener;
    private NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener;
    private NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener;
    private View.OnClickListener closeButtonClickListener;
    private ConstraintLayout termsConstraintLayout;

    /**
     * The button-listener null check comes before the id dispatch, so while
     * termsAgreementButtonClickListener is unset even the close button does nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View view) {
            if (termsAgreementButtonClickListener == null) {
                ToyLog.d("NXPTermsAgreementButtonClickListener is null");
                return;
            }

            int viewId = view.getId();

            // The right button carries id npterms_agree_all and the left one
            // npterms_agree_and_start; the callbacks follow position, not id name.
            if (viewId == R.id.npterms_agree_all) {
                termsAgreementButtonClickListener.onRightButtonClick();
            } else if (viewId == R.id.npterms_agree_and_start) {
                termsAgreementButtonClickListener.onLeftButtonClick();
            } else if (viewId == R.id.closeBtn) {
                if (closeButtonClickListener == null) {
                    ToyLog.d("CloseButtonClickListener is null");
                    return;
                }

                closeButtonClickListener.onClick(view);
            }
        }
    };

    /**
     * Fires from each row's checkbox change listener, so programmatic changes also report here,
     * such as setAllCheckBoxChecked or a row being unchecked when it is disabled.
     */
    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(NXToyTerm terms, boolean state);
    }

    public interface NXPTermsAgreementButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * The second argument receives the term's termID (see createTermsItem).
     */
    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String title, int resourceIndex);
    }

    public NUITermsView(Context context) {
        super(context);
    }

    public NUITermsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITermsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void initView() {
        // INVISIBLE rather than GONE, so the back button still takes its space in the layout.
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setVisibility(INVISIBLE);

        termsConstraintLayout = findViewById(R.id.terms_constraint_layout);

        titleTextView = findViewById(R.id.title);
        titleTextView.setMaxLines(2);

        descriptionTextView = findViewById(R.id.terms_description);

        parentalIdentityVerificationDescriptionTextView = findViewById(R.id.terms_description_parental_identity_verification);

        rightButton = findViewById(R.id.npterms_agree_all);
        rightButton.setOnClickListener(onSwallowClickListener);

        // Text is auto-sized from 3sp to 14sp in 1sp steps; if the call throws, the error is
        // logged and the button keeps its normal text size.
        try{
            rightButton.setAutoSizeTextTypeUniformWithConfiguration(3, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        }catch (Exception e){
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }

        leftButton = findViewById(R.id.npterms_agree_and_start);
        leftButton.setOnClickListener(onSwallowClickListener);

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);

        // Created here, so setTermsList, getTermsItemListToMap and setAllCheckBoxChecked depend on
        // initView having run.
        termsItemList = new ArrayList<>();
    }

    private NUITermsViewItem createTermsItem(final NXToyTerm terms, final List<NXToyTerm> allTermsList, NXPLocale.COUNTRY currentCountry) {
        Context context = getContext();
        NUITermsViewItem item = (NUITermsViewItem) View.inflate(context, R.layout.nxp_terms_view_item, null);

        String termsTitle;
        // In Korea the title gets a Korean-locale label whatever the device locale; optional == 1
        // picks the optional label, and any other value counts as required, giving "(label)
        // title".
        if (currentCountry == NXPLocale.COUNTRY.Korea) {
            int optionTitle = terms.optional == 1 ? R.string.npterms_optional : R.string.npterms_required;

            Context koreanContext = NUILocaleManager.localizedContext(context, NXPLocale.LOCALE.KO_KR);
            String optional = koreanContext.getString(optionTitle);
            termsTitle = String.format("(%s) %s", optional, terms.title);
        } else {
            termsTitle = terms.title;
        }

        item.setTermsTitle(termsTitle);
        // getTermsItemListToMap reads the term back from this tag to key its map by termID.
        item.setTag(terms);
        item.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (termsAgreementStateChangeListener == null) {
                return;
            }

            termsAgreementStateChangeListener.onCheckBoxClick(terms, isChecked);
        });

        item.setOnTermsViewButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                if (termsViewContentsButtonClickListener == null) {
                    return;
                }
                termsViewContentsButtonClickListener.onShowTerms(terms.title, terms.termID);
            }
        });

        // A term stays disabled while its parent term is not agreed or not in the list
        boolean exist = false;
        // Examples: pTermsID 5 with term 5 present and isAgree 0 gives a disabled row. pTermsID 5
        // with no term 5 gives a disabled row. pTermsID 0 with no term 0 keeps the row enabled,
        // because the default 1 never gets checked.
        int isAgree = 1;

        for (NXToyTerm iter : allTermsList) {
            // The first term in allTermsList whose termID matches decides; later duplicates are
            // ignored.
            if (terms.pTermsID == iter.termID) {
                exist = true;
                isAgree = iter.isAgree;
                break;
            }
        }

        // Enabled state is decided once when the row is built; nothing in this class enables it
        // again when the parent term is checked later.
        if (exist) {
            if (isAgree != 1) {
                item.setTermsItemEnabled(false);
            }
        } else {
            if (terms.pTermsID != 0) {
                item.setTermsItemEnabled(false);
            }
        }

        return item;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }


    public void setTermsAgreementStateChangeListener(NUITermsView.NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener) {
        this.termsAgreementStateChangeListener = termsAgreementStateChangeListener;
    }

    public void setTermsAgreementButtonClickListener(NUITermsView.NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener) {
        this.termsAgreementButtonClickListener = termsAgreementButtonClickListener;
    }

    public void setTermsViewContentButtonClickListener(NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener) {
        this.termsViewContentsButtonClickListener = termsViewContentsButtonClickListener;
    }

    /**
     * A new map is built on each call, keyed by termID; if two rows share a termID, the later row
     * wins.
     */
    public Map<Integer, NUITermsViewItem> getTermsItemListToMap() {
        Map<Integer, NUITermsViewItem> checkedMap = new HashMap<>();

        for (NUITermsViewItem viewItem : termsItemList) {
            checkedMap.put(((NXToyTerm) viewItem.getTag()).termID, viewItem);
        }

        return checkedMap;
    }

    /**
     * originTermsList supplies the rows, and othersTermsList is searched only to find each row's
     * parent term.
     */
    public void setTermsList(List<NXToyTerm> originTermsList, List<NXToyTerm> othersTermsList, NXPLocale.COUNTRY countryCode) {
        ToyLog.dd("setTermsList : " + originTermsList);
        // Null or empty input leaves the view untouched, including the hidden terms layout.
        if (originTermsList == null || originTermsList.isEmpty()) {
            ToyLog.d("setTermsList is null");
            return;
        }

        LinearLayout termsView = findViewById(R.id.npterms_terms);

        for (NXToyTerm terms : originTermsList) {
            // Terms already agreed (isAgree == 1) get no row.
            if (terms.isAgree == 1) {
                continue;
            }

            NUITermsViewItem item = createTermsItem(terms, othersTermsList, countryCode);
            termsView.addView(item);
            termsItemList.add(item);
        }

        NUIScrollView scrollView = findViewById(R.id.terms_list_scrollview);
        if (scrollView != null) {
            scrollView.setScrollEnabled(true);
        }

        // Shown whenever the input list is non-empty, even if every term was skipped as already
        // agreed.
        findViewById(R.id.terms_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until initView has found the constraint layout.
     */
    public void addViewToRootLayout(@NonNull View view){
        if(termsConstraintLayout != null){
            termsConstraintLayout.addView(view);
        }
    }

    public void setTitleText(String titleTextView) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(titleTextView);
        }
    }

    public void setDescriptionTextView(String descriptionTextView) {
        if (this.descriptionTextView != null) {
            this.descriptionTextView.setText(descriptionTextView);
        }
    }

    /**
     * This view only becomes visible through this call, which both shows it and sets its text.
     */
    public void setParentalIdentityVerificationDescriptionText(final String text){
        if(parentalIdentityVerificationDescriptionTextView != null){
            parentalIdentityVerificationDescriptionTextView.setVisibility(VISIBLE);
            parentalIdentityVerificationDescriptionTextView.setText(text);
        }
    }

    public void setCloseButtonVisibility(int visibility) {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(visibility);
        }
    }

    public void setRightButtonText(String rightButton) {
        if (this.rightButton != null) {
            this.rightButton.setText(rightButton);
        }
    }

    public void setRightButtonEnabled(boolean enable) {
        if (this.rightButton != null) {
            this.rightButton.setEnabled(enable);
        }
    }

    public void setLeftButtonText(String leftButton) {
        if (this.leftButton != null) {
            this.leftButton.setText(leftButton);
        }
    }

    public void setLeftButtonEnabled(boolean enable) {
        if (this.leftButton != null) {
            this.leftButton.setEnabled(enable);
        }
    }

    /**
     * This includes disabled rows, and each row whose state changes also fires
     * termsAgreementStateChangeListener.
     */
    public void setAllCheckBoxChecked(boolean enabled){
        for (NUITermsViewItem item : termsItemList) {
            item.setCheckBoxChecked(enabled);
        }
    }
}
