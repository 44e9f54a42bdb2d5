/*
 * Supplies one ranking question as a section of a sectioned RecyclerView: a header with the
 * question text, image and validation hint, then one row per choice. The constructor loads the
 * choices from the question's JSON array, shuffles them if the question asks for it, and then lets
 * a saved answer in the answer map reorder them. Dragging starts from a row's handle image through
 * the listener, and onItemMove reorders the list in place, so getChoices always returns the order
 * the user currently sees.
 */
package io.lorralor.android.ui.question.normal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.lorralor.android.R;
import io.lorralor.android.callback.OnStartDragListener;
import io.lorralor.android.custom.QuestionHeaderViewHolder;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.android.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RankingAdapter extends Section {
    private static final String TAG = RankingAdapter.class.getSimpleName();

    private Context context;
    /**
     * Current ranking order; row index i in the section shows choices.get(i).
     */
    private ArrayList<String> choices;

    private ParentQuestion question;
    private OnStartDragListener onStartDragListener;

    public RankingAdapter(Context context, SectionParameters sectionParameters, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap, OnStartDragListener listener) {
        super(sectionParameters);

        this.context = context;
        this.question = question;
        this.onStartDragListener = listener;

        choices = new ArrayList<>();
        // An entry that cannot be read as a string is logged and skipped, so the list can be
        // shorter than the JSON array.
        for (int i = 0; i < question.getChoices().length(); i++) {
            try {
                choices.add(question.getChoices().getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shuffling comes before the saved answer is applied, so a restored ranking replaces the
        // random order.
        if (question.isShuffleOrder()) {
            Util.shuffleArrayList(choices);
        }

        Log.i("rankingQuestion", question.toString());
        if (answerMap.containsKey(question.getObjectId())) {
            ArrayList<Object> answer = answerMap.get(question.getObjectId());
            // Only the first element of the stored answer list is used, and it must be a Map; an
            // empty map leaves the current order in place.
            Map preAnswer = (Map) answer.get(0);
            if (preAnswer != null && preAnswer.size() > 0) {
                choices = QuestionUtil.setRankingSavedAnswer(choices, preAnswer);
            }
        }
    }

    @Override
    public int getContentItemsTotal() {
        return choices.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new QuestionHeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.choice.setText(choices.get(position));
        Log.e(TAG, "choice : " + viewHolder.choice.getText());

        // The listener is attached on every bind, so a recycled row always reports its current
        // holder to the drag listener.
        viewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    onStartDragListener.onStartDrag(viewHolder);
                // Returning false leaves the touch unconsumed, so the RecyclerView still receives
                // the gesture after the drag has been requested.
                return false;
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        QuestionHeaderViewHolder headerViewHolder = (QuestionHeaderViewHolder) holder;
        QuestionUtil.setQuestionDescription(headerViewHolder.questionContent, question);
        UIHelper.setAttachedImageInQuestion(context, question, headerViewHolder.attachedImage);
        QuestionUtil.setValidationType(context, headerViewHolder.validationContent, question);
    }

    /**
     * Takes adapter positions where 0 is the header, e.g. moving from 1 to 3 becomes 0 to 2 and
     * swaps (0,1) then (1,2), so the first choice ends up third and the two after it move up one
     * place.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // shift past the section header
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        // Indexes past the end leave the list unchanged, yet true is still returned.
        if (fromPosition < choices.size() && toPosition < choices.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(choices, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(choices, i, i - 1);
                }
            }
        }
        return true;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView choice;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            choice = view.findViewById(R.id.choice);
        }
    }
}
