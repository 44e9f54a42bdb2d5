// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, not served by
// any registry): a RecyclerView adapter that lays its sections one after another, each with its header,
// items and footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, every section here counts as visible and stays in its loaded state.
 * addSection returns nothing, where the library returns the tag it generates for the section. Each
 * section gets three view types here, where the library reserves more for its loading, failed and
 * empty states.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final int FOOTER = 2;
    // view type = section index * 3 + kind
    private static final int KINDS = 3;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                int kind;
                if (section.hasHeader() && offset == 0) {
                    kind = HEADER;
                } else if (section.hasFooter() && offset == total - 1) {
                    kind = FOOTER;
                } else {
                    kind = ITEM;
                }
                return i * KINDS + kind;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / KINDS);
        SectionParameters parameters = section.getParameters();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % KINDS) {
            case HEADER:
                return section.getHeaderViewHolder(inflater.inflate(parameters.headerResourceId, parent, false));
            case FOOTER:
                return section.getFooterViewHolder(inflater.inflate(parameters.footerResourceId, parent, false));
            default:
                View view = inflater.inflate(parameters.itemResourceId, parent, false);
                return section.getItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader() && offset == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && offset == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, offset - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            start += total;
        }
    }
}
