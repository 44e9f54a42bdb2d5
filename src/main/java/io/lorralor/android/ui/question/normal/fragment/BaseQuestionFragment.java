/*
 * Base for every question page: onCreateView reads the answer map, pack type and question from the
 * fragment arguments, inflates the layout that matches the question type and binds annotated views
 * into the subclass. After onActivityCreated stores the host as a QuestionActivity, init can
 * update the host's skip button and record the question's start time, and subclasses call it
 * before their own setup. Subclasses must implement validate and may override the other hooks,
 * which by default do nothing.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.QuestionActivity;
import io.lorralor.android.util.KotlinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class BaseQuestionFragment extends Fragment {

    protected int questionPackType;
    protected ParentQuestion question;

    protected QuestionActivity activity;
    protected HashMap<String, ArrayList<Object>> answerMap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;

        // Arguments must hold the keys that the subclasses' getInstance methods write;
        // "question_type" carries the pack type.
        answerMap = (HashMap<String, ArrayList<Object>>) getArguments().getSerializable("answerMap");
        questionPackType = getArguments().getInt("question_type");
        question = (ParentQuestion) getArguments().getSerializable("question");

        // The type strings match those in QuestionAdapter, so each fragment class gets its own
        // layout; media types inflate nothing and the fragment has no view.
        if (question.getQuestionType().equals("info") || question.getQuestionType().equals("topic")) {
            view = inflater.inflate(R.layout.fragment_info, container, false);
        } else if (question.getQuestionType().equals("rankOrder")) {
            view = inflater.inflate(R.layout.fragment_ranking, container, false);
        } else if (question.getQuestionType().equals("openEnd")) {
            view = inflater.inflate(R.layout.fragment_open_end, container, false);
        } else if (question.getQuestionType().equals("multipleChoice")) {
            view = inflater.inflate(R.layout.fragment_multiple_choice, container, false);
        } else if (question.getQuestionType().equals("ABtesting")) {
            view = inflater.inflate(R.layout.fragment_ab_testing, container, false);
        } else if (question.getQuestionType().equals("range")) {
            view = inflater.inflate(R.layout.fragment_scale, container, false);
        } else if (question.getQuestionType().equals("video") || question.getQuestionType().equals("voice") || question.getQuestionType().equals("imageUpload")) {
            // no layout for media questions
        } else if (question.getQuestionType().equals("location")) {
            view = inflater.inflate(R.layout.fragment_location, container, false);
        } else if (question.getQuestionType().equals("date")) {
            // The date type picks between two layouts according to a check in
            // KotlinUtils.Companion.
            if(KotlinUtils.Companion.isNEXON())
                view = inflater.inflate(R.layout.fragment_date_nexon, container,false);
            else
                view = inflater.inflate(R.layout.fragment_date, container,false);
        } else if (question.getQuestionType().equals("wheel")) {
            view = inflater.inflate(R.layout.fragment_wheel, container, false);
        }

        // Binding happens only when a layout was inflated, so a null view leaves the @BindView
        // fields unset.
        if(view != null) ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().setCustomKey("lastFragment", this.getClass().getSimpleName());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a QuestionActivity.
        activity = (QuestionActivity) getActivity();
    }

    /**
     * Call this first from the init of every question fragment.
     * @param previousForLooping previous answers of a looping question, if any.
     */
    public void init(@Nullable ArrayList<Object> previousForLooping) {
        // Both fields are set only after onCreateView and onActivityCreated, so calling init
        // earlier does nothing here.
        if(question != null && activity != null) {
            activity.toggleSkipButton(question.isSkippable());
            // The start time is stored in milliseconds since the epoch under the question's object
            // id with the key "start".
            activity.putQuestionStartOrEndDateTime(question.getObjectId(), "start", new Date().getTime());
        }
    }

    public void setAllChildViewState(boolean enable){ }

    public abstract boolean validate();

    public void hideKeyboard() { }

    public void saveParseFile(final SaveCallbackWithObject callback) { }

    public boolean isTextAnswerState() { return false; }

    public void replaceAnswer(String answer) { }

    /**
     * Callback for saveParseFile, taking the saved object or null along with the Parse exception.
     */
    public interface SaveCallbackWithObject {
        void done(@Nullable ParseObject object, ParseException e);
    }
}
