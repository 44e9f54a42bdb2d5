/*
 * Presents an A/B testing question as one section of a sectioned RecyclerView: a header built from
 * the question, then one image row per choice with a selection mark. Taps rewrite the question's
 * entry in answerMap, a map passed in through the constructor. The whole list is then rebound so
 * every mark follows the new answer, and validate and getAnswer read that same entry.
 */
package io.lorralor.android.ui.question.normal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.lorralor.android.R;
import io.lorralor.android.custom.QuestionHeaderViewHolder;
import io.lorralor.android.model.ImageMultipleChoice;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.sdk.common.util.ImageLoader;

/**
 * Section of an A/B testing question: the question header, then one row per image asset. Tapping a
 * row chooses it (one image, or several when the question allows multiple selection); the answer is
 * the chosen assets' object ids, kept in answerMap under the question's id as the other question
 * types keep theirs.
 */
public class ABTestingAdapter extends Section {
    private final Context context;
    private final ParentQuestion question;
    /**
     * Owned by the caller and written here under the question's objectId; a key with no entry
     * means nothing is chosen yet.
     */
    private final HashMap<String, ArrayList<Object>> answerMap;
    private final ArrayList<ImageMultipleChoice> choices;

    public ABTestingAdapter(Context context, SectionParameters parameters, ParentQuestion question,
                            HashMap<String, ArrayList<Object>> answerMap, ArrayList<ImageMultipleChoice> choices) {
        super(parameters);
        this.context = context;
        this.question = question;
        this.answerMap = answerMap;
        this.choices = choices;
    }

    @Override
    public int getContentItemsTotal() {
        // One content row per choice; the header is not part of this count.
        return choices.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new QuestionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        QuestionHeaderViewHolder headerViewHolder = (QuestionHeaderViewHolder) holder;
        QuestionUtil.setQuestionDescription(headerViewHolder.questionContent, question);
        UIHelper.setAttachedImageInQuestion(context, question, headerViewHolder.attachedImage);
        QuestionUtil.setValidationType(context, headerViewHolder.validationContent, question);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ImageMultipleChoice choice = choices.get(position);
        // A choice without an image loads nothing, leaving the image view as it was.
        if (choice.getImage() != null) {
            ImageLoader.Companion.get(context).load(choice.getImage().getUrl(), viewHolder.image);
        }
        // Checked by objectId, the same value a tap stores.
        final boolean selected = getAnswer() != null && getAnswer().contains(choice.getObjectId());
        // Four marks: checkbox shapes for multiple selection and single-select shapes otherwise,
        // each in an active and a normal form.
        viewHolder.checkBox.setImageResource(selected
                ? (question.isAllowMultipleSelection() ? R.drawable.mtk_app_ic_img_checkbox_select_active : R.drawable.mtk_app_ic_img_single_select_active)
                : (question.isAllowMultipleSelection() ? R.drawable.mtk_app_ic_img_checkbox_select_nor : R.drawable.mtk_app_ic_img_single_select_nor));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on a copy, so the list in answerMap is replaced on put rather than changed
                // in place.
                ArrayList<Object> answer = getAnswer() == null ? new ArrayList<>() : new ArrayList<>(getAnswer());
                // With single selection and [A], tapping B clears the list and gives [B], and
                // tapping B again removes it and leaves []. With multiple selection, [A] and a tap
                // on B give [A, B].
                if (answer.contains(choice.getObjectId())) {
                    answer.remove(choice.getObjectId());
                } else {
                    if (!question.isAllowMultipleSelection()) {
                        answer.clear();
                    }
                    answer.add(choice.getObjectId());
                }
                // An emptied list is still stored, and validate treats it like no answer.
                answerMap.put(question.getObjectId(), answer);
                // The whole list is refreshed, not just this row, so with single selection the
                // previously chosen row also loses its mark.
                if (view.getParent() instanceof RecyclerView && ((RecyclerView) view.getParent()).getAdapter() != null) {
                    ((RecyclerView) view.getParent()).getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /** An answer needs at least one chosen image. */
    public boolean validate() {
        // Shows a short toast and returns false when nothing is chosen, null or empty alike.
        ArrayList<Object> answer = getAnswer();
        if (answer == null || answer.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.common_msg_answer_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public ArrayList<Object> getAnswer() {
        // Null until the first tap on any choice, unless the caller filled the map beforehand.
        return answerMap.get(question.getObjectId());
    }

    /**
     * Holds the image and selection mark views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.abtesting_image);
            this.checkBox = itemView.findViewById(R.id.check_box);
        }
    }
}
