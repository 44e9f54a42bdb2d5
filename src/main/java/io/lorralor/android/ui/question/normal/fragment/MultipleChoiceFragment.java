/*
 * Shows a multiple-choice question as a RecyclerView whose single section is a
 * MultipleChoiceAdapter that shares this fragment's answerMap. init first puts a prior answer into
 * answerMap, taken from answerCache if set and otherwise from a string array saved in
 * PreferenceManager under "cache_survey_answer" and the question's object id. It then builds the
 * list with header and item layouts. validate asks the adapter to check the selection and, on
 * success, copies the adapter's answer into answerCache so the next init restores it. hideKeyboard
 * forwards to the adapter.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.adapter.MultipleChoiceAdapter;
import io.lorralor.sdk.common.manager.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MultipleChoiceFragment extends BaseQuestionFragment {
    @BindView(R.id.multiple_choice_recycler)
    RecyclerView recyclerView;

    private MultipleChoiceAdapter multipleChoiceAdapter;



    /**
     * Survives while the fragment instance lives; init prefers it over the preference store
     * because it reflects the most recent successful validate.
     */
    private ArrayList<Object> answerCache;

    public static MultipleChoiceFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        MultipleChoiceFragment multipleChoiceFragment = new MultipleChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("question_type", questionType);
        args.putSerializable("question", question);
        args.putSerializable("answerMap", answerMap);
        multipleChoiceFragment.setArguments(args);
        return multipleChoiceFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void init(ArrayList<Object> answer) {
        super.init(answer);
        if(question != null) {
            if(answerCache != null) {
                this.answerMap.put(question.getObjectId(), this.answerCache);
            } else {
                // The saved array is used only when it exists and has at least one entry; an empty
                // array leaves answerMap untouched. Each element becomes a String entry in the
                // answer list.
                if (PreferenceManager.getInstance(getContext()).getStringArray("cache_survey_answer", question.getObjectId()) != null
                        && PreferenceManager.getInstance(getContext()).getStringArray("cache_survey_answer", this.question.getObjectId()).length > 0) {
                    String[] stringArray = PreferenceManager.getInstance(getContext()).getStringArray("cache_survey_answer", question.getObjectId());
                    ArrayList<Object> result = new ArrayList<>(Arrays.asList(stringArray));
                    this.answerCache = result;
                    answerMap.put(question.getObjectId(), result);
                }
            }
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
            SectionParameters section = SectionParameters.builder()
                    .headerResourceId(R.layout.cell_question_header)
                    .itemResourceId(R.layout.cell_question_multiple_choice)
                    .build();
            // The adapter receives the same answerMap instance, so it sees the restored answer
            // when it draws the choices.
            multipleChoiceAdapter = new MultipleChoiceAdapter(getActivity(), section, question, this.answerMap);
            sectionAdapter.addSection(multipleChoiceAdapter);
            this.recyclerView.setAdapter(sectionAdapter);
        }
    }

    @Override
    public boolean validate() {
        // Returns false if init never built an adapter, for example when question was null.
        if(multipleChoiceAdapter == null) {
            return false;
        }

        if(multipleChoiceAdapter.validate()) {
            // Only answerCache is written here; answerMap is left to the adapter it was handed to.
            this.answerCache = multipleChoiceAdapter.getAnswer();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void hideKeyboard() {
        if(multipleChoiceAdapter != null) {
            multipleChoiceAdapter.hideKeyboard();
        }
    }
}
