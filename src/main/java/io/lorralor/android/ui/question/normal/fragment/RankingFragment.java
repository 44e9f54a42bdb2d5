/*
 * Shows a ranking question as a drag-to-reorder list and keeps the current order as the answer in
 * answerMap, keyed by the question's objectId. init() builds a sectioned RecyclerView with one
 * RankingAdapter section. It attaches an ItemTouchHelper, and rows start a drag through
 * onStartDrag because the adapter receives this fragment as its listener. When the question has a
 * parent question, the choices come from the parent's stored answer; a parent answer holding only
 * one entry makes the activity skip this question. validate() saves the order in answerCache so
 * that a later init() can put it back into answerMap.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.parse.ParseObject;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.lorralor.android.R;
import io.lorralor.android.callback.EditItemTouchHelperCallback;
import io.lorralor.android.callback.OnStartDragListener;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.adapter.RankingAdapter;
import io.lorralor.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingFragment extends BaseQuestionFragment implements OnStartDragListener {
    private static final String TAG = RankingFragment.class.getSimpleName();

    // Bind UI
    @BindView(R.id.ranking_recycler) RecyclerView recyclerView;

    // adapter
    private RankingAdapter questionRankingAdapter;
    /**
     * Created only in init(), so onStartDrag relies on init() having run first.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Order saved by validate(); init() writes it back into answerMap under the question's
     * objectId before the list is rebuilt.
     */
    private ArrayList<Object> answerCache;

    /**
     * The question and answer map are stored as Serializable values in the argument Bundle, so
     * they are carried through the fragment's arguments rather than passed to a constructor.
     */
    public static RankingFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        RankingFragment fragmentFirst = new RankingFragment();
        Bundle args = new Bundle();
        args.putInt("question_type", questionType);
        args.putSerializable("question", question);
        args.putSerializable("answerMap", answerMap);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void init(ArrayList<Object> answer) {
        super.init(answer);
        if(question == null)
            return ;

        // Restores the order from an earlier validate(), replacing whatever answerMap held for
        // this question.
        if(answerCache != null) {
            answerMap.put(question.getObjectId(), answerCache);
        }

        // Each layout pass recomputes the answer from the adapter's current choice order, so
        // answerMap follows the rows after a drag. The null check skips layouts that happen before
        // the adapter exists.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // recyclerView ready
                if(questionRankingAdapter != null) {
                    answerMap.put(question.getObjectId(), Util.getRankOrderAnswer(questionRankingAdapter.getChoices()));
                }
            }
        });

        // create recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

        SectionParameters orderingParameters = SectionParameters.builder()
                .headerResourceId(R.layout.cell_question_header)
                .itemResourceId(R.layout.cell_question_ranking)
                .build();

        // A question with a parent takes its choices from the parent's answer. For example, if the
        // parent answer is ["A","C","D"], those three strings become this question's choices.
        ParseObject parentQuestion = question.getParentQuestion();
        if(parentQuestion != null) {
            ArrayList<String> dynamicChoices = new ArrayList<>();
            ArrayList allChoices = answerMap.get(parentQuestion.getObjectId());

            Log.e(TAG, "dynamicChoices : " + allChoices);
            // A single parent answer leaves nothing to rank, so the question is skipped and no
            // adapter is built.
            if(allChoices.size() == 1) {
                activity.skipQuestion(question.getObjectId());
                return;
            }

            for(String choice : (ArrayList<String>) allChoices) {
                dynamicChoices.add(choice);
            }
            question.setChoices(dynamicChoices);
        }

        Log.e(TAG, "cehck choice before create : " + question.getChoices());
        // A repeated init() finds the earlier adapter still attached, so it is detached before a
        // new one is built.
        if(recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
            questionRankingAdapter = null;
            sectionAdapter.removeAllSections();
        }

        // Passing this as the drag listener lets rows call onStartDrag, which hands the row to
        // itemTouchHelper.
        questionRankingAdapter = new RankingAdapter(getActivity(), orderingParameters, question, answerMap, this);
        sectionAdapter.addSection(questionRankingAdapter);

        // The callback receives both the outer sectioned adapter and the ranking section. The
        // helper is attached before setAdapter so drags work from the first layout.
        EditItemTouchHelperCallback callback = new EditItemTouchHelperCallback(sectionAdapter, questionRankingAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(sectionAdapter);
    }

    @Override
    public boolean validate() {
        // Always passes; it only takes a snapshot of the current order for the next init().
        answerCache = Util.getRankOrderAnswer(questionRankingAdapter.getChoices());
        return true;
    }
}
