/*
 * Shows an A/B testing question as a sectioned list of image choices. init first restores the last
 * validated answer into the shared answer map, then fetches every asset id in the question in the
 * background, counting finished fetches, and builds the adapter with a progress bar shown only
 * once the count reaches the total. validate asks that adapter whether the answer is acceptable
 * and, if so, keeps its answer in answerCache so a later init can put it back into the map. The
 * selected positions list is saved into and restored from the instance state bundle.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.lorralor.android.R;
import io.lorralor.android.model.ImageMultipleChoice;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.adapter.ABTestingAdapter;
import io.lorralor.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ABTestingFragment extends BaseQuestionFragment {

    private static final String TAG = ABTestingFragment.class.getSimpleName();
    @BindView(R.id.abtesting_recycler)
    RecyclerView recyclerView;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private ABTestingAdapter abTestingAdapter;

    private ArrayList<Object> answerCache;

    private ArrayList<Integer> selectedPosition;
    /**
     * The "question_type" argument key carries the pack type, and BaseQuestionFragment reads the
     * three arguments back under these same keys.
     */
    public static ABTestingFragment getInstance(int questionPackType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        ABTestingFragment fragment = new ABTestingFragment();
        Bundle args = new Bundle();
        args.putInt("question_type", questionPackType);
        args.putSerializable("question", question);
        args.putSerializable("answerMap", answerMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", TAG);
        selectedPosition = new ArrayList<>();
        if (savedInstanceState != null) {
            // A restored bundle replaces the empty list with the saved positions.
            selectedPosition = savedInstanceState.getIntegerArrayList("selectedPosition");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("selectedPosition", selectedPosition);
    }

    @Override
    public void init(ArrayList<Object> previousForLooping) {
        super.init(previousForLooping);
        if(question != null) {

            // Writing the cached answer back before the adapter is built lets ABTestingAdapter
            // start from the last answer that passed validate.
            if(answerCache != null) answerMap.put(question.getObjectId(), answerCache);
            ArrayList<ImageMultipleChoice> imageMultipleChoices = new ArrayList<>();
            final int totalAssetsCount = question.getABTestingAssets().length();
            // A one-element array so the anonymous callback can update the count; the list fills
            // in the order fetches complete, not the order of the asset ids.
            final int[] finishedCount = {0};
            // With no assets, no progress bar is shown and no adapter is created, so validate
            // returns false.
            if (totalAssetsCount > 0) {
                Util.showProgressBar(activity);
                for (int i = 0; i < totalAssetsCount; i++) {
                    try {
                        ParseObject.createWithoutData(ImageMultipleChoice.class, question.getABTestingAssets().getString(i)).fetchIfNeededInBackground(new GetCallback<ImageMultipleChoice>() {
                            @Override
                            public void done(ImageMultipleChoice object, ParseException e) {
                                // A failed fetch is logged and still counted as finished, so
                                // the list is built from the assets that were fetched.
                                finishedCount[0]++;
                                if (e == null) {
                                    imageMultipleChoices.add(object);
                                } else {
                                    e.printStackTrace();
                                }
                                // build the list once every fetch has finished
                                if (finishedCount[0] == totalAssetsCount) {
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    sectionAdapter = new SectionedRecyclerViewAdapter();
                                    SectionParameters sectionParameters = SectionParameters.builder()
                                            .headerResourceId(R.layout.cell_question_header)
                                            .itemResourceId(R.layout.cell_question_abtesting)
                                            .build();
                                    abTestingAdapter = new ABTestingAdapter(getActivity(), sectionParameters, question, answerMap, imageMultipleChoices);
                                    sectionAdapter.addSection(abTestingAdapter);
                                    recyclerView.setAdapter(sectionAdapter);
                                    Util.hideProgressBar(activity);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean validate() {
        if(abTestingAdapter != null) {
            // On success the adapter's answer is copied into answerCache, which the next init
            // writes into answerMap.
            if(!abTestingAdapter.validate()) return false;
            else {
                answerCache = abTestingAdapter.getAnswer();
                return true;
            }
        } else {
            return false;
        }
    }
}
