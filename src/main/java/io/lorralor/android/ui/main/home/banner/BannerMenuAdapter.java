/*
 * Supplies one RecyclerView section of help content, either privacy, how-to-gigs or
 * how-to-interview, from resources chosen by ViewType and by KotlinUtils.Companion.isNEXON(). The
 * constructor loads all texts and images once. The section library then inflates the header, item
 * and footer layouts and calls the bind methods below. Each item is a title with a foldable panel
 * of image and text that a tap toggles, scrolling through the shared LinearLayoutManager when the
 * panel opens. The footer appears only for PRIVACY, where two phrases of its message become
 * tappable links.
 */
package io.lorralor.android.ui.main.home.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.lorralor.android.R;
import io.lorralor.android.util.KotlinUtils;

public class BannerMenuAdapter extends Section {

    /**
     * Selects which resource set the constructor loads and whether the footer is shown.
     */
    public static enum ViewType {
        PRIVACY, HOW_TO_GIGS, HOW_TO_INTERVIEW,
    }

    /**
     * Holds the header's title view and its intro text view.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView headerContentTextView;

        public HeaderHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.banner_menu_title);
            headerContentTextView = (TextView)v.findViewById(R.id.banner_menu_header_content_text_view);
        }
    }

    /**
     * Holds one foldable row: the tappable row view, its title, the arrow icon, and the panel with
     * image and text that a tap shows or hides.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        protected TextView itemTitle;
        protected ImageView itemIcon;
        protected LinearLayout foldingContainer;
        protected ImageView foldingImage;
        protected TextView foldingContent;

        /**
         * Tracks the panel state per holder and starts true, so the first tap on a freshly created
         * holder hides the panel.
         */
        protected boolean isShowing = true;

        public ViewHolder(View v) {
            super(v);
            itemView = v;
            itemTitle = (TextView)v.findViewById(R.id.banner_menu_item_title);
            itemIcon = (ImageView)v.findViewById(R.id.banner_menu_item_icon);
            foldingContainer = (LinearLayout)v.findViewById(R.id.banner_menu_folding_container);
            foldingImage = (ImageView)v.findViewById(R.id.banner_menu_item_folding_image);
            foldingContent = (TextView)v.findViewById(R.id.banner_menu_item_folding_content);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        protected TextView footerContentTextView;

        public FooterHolder(View v) {
            super(v);
            footerContentTextView = (TextView)v.findViewById(R.id.banner_menu_footer_content_text_view);
        }
    }

    /**
     * Kept for the footer bind, which reads the link label strings again.
     */
    private Context context;
    /**
     * Shared with the hosting activity's RecyclerView so that opening a row can scroll the list.
     */
    private LinearLayoutManager linearLayoutManager;
    private ViewType viewType;

    private String title;
    private String headerContent;
    /**
     * A row reads menuTitles, menuFoldingContents and menuFoldingImages at the same index, so the
     * other two must have at least as many entries as menuTitles.
     */
    private String[] menuTitles;
    private String[] menuFoldingContents;
    private TypedArray menuFoldingImages;
    /**
     * Set only for PRIVACY and left null for the other types, whose footer is hidden.
     */
    private String footerContent;

    public BannerMenuAdapter(Context context, LinearLayoutManager linearLayoutManager, ViewType viewType) {
        // The library inflates these three layouts and hands each view to the matching
        // get…ViewHolder method below.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.banner_menu_cell_item)
                .headerResourceId(R.layout.banner_menu_cell_header)
                .footerResourceId(R.layout.banner_menu_cell_footer)
                .build());
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        this.viewType = viewType;
        // Each branch sets title, menuTitles, menuFoldingContents, menuFoldingImages and
        // headerContent; only PRIVACY also sets footerContent.
        if (viewType == ViewType.PRIVACY) {
            String company = context.getString(R.string.company);
            this.title = context.getString(R.string.common_text_privacy);
            // Here isNEXON() switches both titles and contents to the _nexon arrays, while the
            // other two types switch only their contents.
            if (KotlinUtils.Companion.isNEXON()) {
                this.menuTitles = context.getResources().getStringArray(R.array.privacy_menu_titles_nexon);
                this.menuFoldingContents = context.getResources().getStringArray(R.array.privacy_menu_folding_contents_nexon);
            } else {
                this.menuTitles = context.getResources().getStringArray(R.array.privacy_menu_titles);
                this.menuFoldingContents = context.getResources().getStringArray(R.array.privacy_menu_folding_contents);
            }
            // Entry 3, the fourth, is filled with the company name, so the array needs at least
            // four entries or this throws ArrayIndexOutOfBoundsException; an entry without a
            // format specifier comes back unchanged.
            this.menuFoldingContents[3] = String.format(this.menuFoldingContents[3], company);
            // A TypedArray is used because its entries are drawable references, read later by
            // index through getResourceId.
            this.menuFoldingImages = context.getResources().obtainTypedArray(R.array.privacy_menu_folding_content_images);
            // The header message takes the company name through its own format specifier in the
            // same way.
            this.headerContent = String.format(context.getResources().getString(R.string.android_msg_privacy_protection_company), company);
            this.footerContent = context.getString(R.string.common_msg_for_more_details_read_our_terms);
        } else if (viewType == ViewType.HOW_TO_GIGS) {
            this.title = context.getString(R.string.common_text_how_to_gigs);
            this.menuTitles = context.getResources().getStringArray(R.array.how_to_gigs_menu_titles);
            if (KotlinUtils.Companion.isNEXON()) {
                this.menuFoldingContents = context.getResources().getStringArray(R.array.how_to_gigs_menu_folding_contents_nexon);
            } else {
                this.menuFoldingContents = context.getResources().getStringArray(R.array.how_to_gigs_menu_folding_contents);
            }
            this.menuFoldingImages = context.getResources().obtainTypedArray(R.array.how_to_gigs_menu_folding_content_images);
            this.headerContent = context.getResources().getString(R.string.common_msg_help_topic_how_to_project);
        } else if (viewType == ViewType.HOW_TO_INTERVIEW) {
            this.title = context.getString(R.string.common_text_how_to_interview);
            this.menuTitles = context.getResources().getStringArray(R.array.how_to_interview_menu_titles);
            if (KotlinUtils.Companion.isNEXON()) {
                this.menuFoldingContents = context.getResources().getStringArray(R.array.how_to_interview_menu_folding_contents_nexon);
            } else {
                this.menuFoldingContents = context.getResources().getStringArray(R.array.how_to_interview_menu_folding_contents);
            }
            this.menuFoldingImages = context.getResources().obtainTypedArray(R.array.how_to_interview_menu_folding_content_images);
            this.headerContent = context.getResources().getString(R.string.common_tutorial_msg_what_to_do_with_interview);
        }
    }

    @Override
    public int getContentItemsTotal() {
        // The row count comes from menuTitles alone; for example, five titles give positions 0 to
        // 4, and each of those must also exist in the contents and image arrays.
        return menuTitles.length;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        HeaderHolder headerHolder = (HeaderHolder)holder;
        // A fixed transition name lets a shared-element transition pair this title with a view of
        // the same name on another screen.
        ViewCompat.setTransitionName(headerHolder.title, "detail:header:title");
        headerHolder.title.setText(title);
        headerHolder.headerContentTextView.setText(headerContent);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder creates only ViewHolder instances.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemTitle.setText(menuTitles[position]);
        viewHolder.foldingContent.setText(menuFoldingContents[position]);
        // The value -1 is the default that getResourceId returns when the entry at this position
        // holds no resource.
        viewHolder.foldingImage.setImageResource(menuFoldingImages.getResourceId(position, -1));
        // Each bind installs a new listener that captures this holder and this position, replacing
        // the listener from the holder's previous bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, the first tap on a new holder sees true, hides the panel and shows
                // the down arrow; the second sees false, shows the panel with the up arrow and
                // scrolls.
                if (viewHolder.isShowing) {
                    viewHolder.foldingContainer.setVisibility(LinearLayout.GONE);
                    viewHolder.itemIcon.setImageResource(R.drawable.mtk_app_ic_16_arrow_down);
                } else {
                    viewHolder.foldingContainer.setVisibility(LinearLayout.VISIBLE);
                    viewHolder.itemIcon.setImageResource(R.drawable.mtk_app_ic_16_arrow_up);
                    // An offset of 0 places adapter position position at the very top of the list.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                // Flipped after the branch so that the next tap takes the other path.
                viewHolder.isShowing = !viewHolder.isShowing;
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindFooterViewHolder(holder);
        FooterHolder footerHolder = (FooterHolder) holder;
        // The footer layout is always part of the section, so other types still bind it and only
        // hide it.
        if (viewType == ViewType.PRIVACY) {
            footerHolder.itemView.setVisibility(View.VISIBLE);
            footerHolder.footerContentTextView.setText(footerContent);
            String termsUrl;
            String privacyUrl;
            // Both pairs of URLs are fixed strings, chosen by the same isNEXON() flag that picks
            // the contents.
            if (KotlinUtils.Companion.isNEXON()) {
                termsUrl = "https://member.publisher.example/policy/stipulation.aspx";
                privacyUrl = "https://member.publisher.example/policy/privacy.aspx";
            } else {
                termsUrl = "https://www.app.example/terms";
                privacyUrl = "https://www.app.example/privacy";
            }
            // Each label is wrapped in an anchor inside a font tag, so Html.fromHtml gives it a
            // link span and a color span.
            String termsMessage = "<font color='#007aff'><a href='" + termsUrl + "'>" + context.getString(R.string.common_text_terms_of_service) + "</a></font>";
            String privacyMessage = "<font color='#007aff'><a href='" + privacyUrl + "'>" + context.getString(R.string.common_text_privacy_policy) + "</a></font>";
            // Links are made by replacing the exact label text inside the message; if the message
            // lacks that wording, replace changes nothing and the phrase stays plain text.
            String htmlText = context.getString(R.string.common_msg_for_more_details_read_our_terms).replace(context.getString(R.string.common_text_terms_of_service), termsMessage);
            htmlText = htmlText.replace(context.getString(R.string.common_text_privacy_policy), privacyMessage);
            footerHolder.footerContentTextView.setClickable(true);
            // LinkMovementMethod makes the link spans respond to taps by opening their URLs.
            footerHolder.footerContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable text = (Spannable) Html.fromHtml(htmlText);
            // Over each link's range it adds a span whose updateDrawState switches underlining off
            // for that text.
            for (URLSpan u: text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new UnderlineSpan() {
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(false);
                    }
                }, text.getSpanStart(u), text.getSpanEnd(u), 0);
            }
            footerHolder.footerContentTextView.setText(text);
        } else {
            // GONE takes the footer out of layout, so HOW_TO_GIGS and HOW_TO_INTERVIEW end at
            // their last row.
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }
}
