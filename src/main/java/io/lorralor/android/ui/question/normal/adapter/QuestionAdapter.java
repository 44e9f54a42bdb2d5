/*
 * Builds the pages of a question pager, one fragment per entry in the question list, choosing the
 * fragment class from each question's type string. Every fragment gets the same pack type and the
 * shared answer map, so all pages read and write one set of answers keyed by question object id.
 * Fragments are cached by position the first time they are built and handed back on later requests
 * until destroyAll empties the cache.
 */
package io.lorralor.android.ui.question.normal.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.fragment.ABTestingFragment;
import io.lorralor.android.ui.question.normal.fragment.BaseQuestionFragment;
import io.lorralor.android.ui.question.normal.fragment.DateFragment;
import io.lorralor.android.ui.question.normal.fragment.InfoFragment;
import io.lorralor.android.ui.question.normal.fragment.LocationFragment;
import io.lorralor.android.ui.question.normal.fragment.MultipleChoiceFragment;
import io.lorralor.android.ui.question.normal.fragment.OpenEndFragment;
import io.lorralor.android.ui.question.normal.fragment.RankingFragment;
import io.lorralor.android.ui.question.normal.fragment.ScaleFragment;
import io.lorralor.android.ui.question.normal.fragment.WheelFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = QuestionAdapter.class.getSimpleName();
    private FragmentManager manager;
    private Context context;
    private ArrayList<ParentQuestion> questions;
    /**
     * Cache of built fragments keyed by pager position; a position whose type produced no fragment
     * is never stored here.
     */
    private HashMap<Integer, BaseQuestionFragment> fragments;

    private int questionPackType;
    /**
     * Shared answer map passed unchanged to every fragment this adapter creates.
     */
    private HashMap<String, ArrayList<Object>> answerMap;

    public QuestionAdapter(FragmentManager fragmentManager, Context context, ArrayList<ParentQuestion> questions, int questionPackType, HashMap<String, ArrayList<Object>> answerMap) {
        super(fragmentManager);

        this.manager = fragmentManager;
        this.context = context;
        this.questions = questions;
        this.fragments = new HashMap<>();

        this.questionPackType = questionPackType;
        this.answerMap = answerMap;
    }

    @Override
    public Fragment getItem(int position) {
        // The position comes from the pager and is assumed to lie in 0..getCount()-1, matching the
        // list index directly.
        ParentQuestion question = questions.get(position);
        BaseQuestionFragment fragment = null;

        Log.e(TAG, "parent question type : " + question.getQuestionType());


        // A cached fragment is returned as is, so its state and its view of answerMap carry over
        // when the pager asks for the same position again.
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            // Types are compared case-sensitively, e.g. "ABtesting" but not "abtesting"; a type
            // matching no branch, like a media type, leaves fragment null and null is returned.
            if (question.getQuestionType().equals("info") || question.getQuestionType().equals("topic")) {
                fragment = InfoFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("rankOrder")) {
                fragment = RankingFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("openEnd")) {
                fragment = OpenEndFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("multipleChoice")) {
                fragment = MultipleChoiceFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("ABtesting")) {
                fragment = ABTestingFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("range")) {
                fragment = ScaleFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("video") || question.getQuestionType().equals("voice") || question.getQuestionType().equals("imageUpload")) {
                // no fragment for media questions
            } else if (question.getQuestionType().equals("location")) {
                fragment = LocationFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("date")) {
                fragment = DateFragment.getInstance(questionPackType, question, answerMap);
            } else if (question.getQuestionType().equals("wheel")) {
                fragment = WheelFragment.getInstance(questionPackType, question, answerMap);
            }
            if (fragment != null) {
                fragments.put(position, fragment);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * Dropping the cache makes the next getItem build fresh fragments from the current question
     * list.
     */
    public void destroyAll() {
        fragments.clear();
    }


}
