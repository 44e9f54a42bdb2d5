/*
 * Shows an informational question with text and an optional attached image, and asks nothing of
 * the user. init records an empty list as this question's answer in the shared answerMap, and
 * validate always returns true, so the page never blocks progress.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoFragment extends BaseQuestionFragment {

    @BindView(R.id.information)
    TextView information;

    @BindView(R.id.attached_image)
    ImageView attachedImage;

    public static InfoFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        InfoFragment questionFragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt("question_type", questionType);
        args.putSerializable("question", question);
        args.putSerializable("answerMap", answerMap);
        questionFragment.setArguments(args);
        return questionFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QuestionUtil.setQuestionDescription(information, question);
        // Uses the activity field from BaseQuestionFragment, not getActivity().
        UIHelper.setAttachedImageInQuestion(activity, question, attachedImage);
    }

    @Override
    public void init(@Nullable ArrayList<Object> answer) {
        super.init(answer);
        if(question != null) {
            // An empty list, not a missing key, marks this question as seen, so code that reads
            // answerMap finds an entry for it.
            this.answerMap.put(question.getObjectId(), new ArrayList<>());
        }
    }

    @Override
    public boolean validate() {
        return true;
    }

}
