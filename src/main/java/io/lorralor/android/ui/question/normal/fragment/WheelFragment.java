/*
 * Shows a single-choice question as a wrapping NumberPicker over the question's choice strings and
 * keeps the selected string in answerMap under the question's objectId. init() fills the wheel and
 * picks a starting index from the cache, a prior answer or a default. When it uses the default, it
 * writes that default as the answer at once. Each wheel change overwrites the answer. validate()
 * passes only when an answer is stored, and it copies that answer into answerCache for the next
 * init().
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.QuestionActivity;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.android.util.Util;
import io.lorralor.sdk.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WheelFragment extends BaseQuestionFragment {
    private static final String TAG = WheelFragment.class.getSimpleName();

    // bind UI
    @BindView(R.id.wheel) NumberPicker wheel;
    @BindView(R.id.attached_image) ImageView attachedImage;
    @BindView(R.id.question_content) TextView questionContent;

    // Cache
    private ArrayList<Object> answerCache;

    public static WheelFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        WheelFragment fragmentFirst = new WheelFragment();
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

        QuestionUtil.setQuestionDescription(questionContent, question);
        // The image is shown only when the question has both an attached image and an
        // attachedImageSize entry.
        if(question.getAttachedImage() != null && question.has("attachedImageSize")) {
            setAttachedImageForQuestion(question.getAttachedImage().getUrl(), attachedImage);
        }
    }

    /**
     * Makes the view visible with a rounded background and clips it to that outline, so the loaded
     * image takes the rounded shape.
     */
    private void setAttachedImageForQuestion(String url, ImageView attachedImageView) {
        QuestionActivity activity = this.activity;
        attachedImageView.setVisibility(View.VISIBLE);
        attachedImageView.setBackground(ContextCompat.getDrawable(activity, R.drawable.open_end_attached_image_round_background));
        attachedImageView.setClipToOutline(true);

        ImageLoader.Companion.get(activity).load(url, attachedImageView);
    }

    @Override
    public void init(@Nullable ArrayList<Object> answer) {
        super.init(answer);
        if(question == null)
            return ;

        UIHelper.setAttachedImageInQuestion(activity, question, attachedImage);

        List<String> countriesList = Util.convertJSONArrayToStringList(question.getChoices());
        String[] dataSet = countriesList.toArray(new String[countriesList.size()]);

        // Add default data to wheel
        wheel.setDisplayedValues(dataSet);
        wheel.setMinValue(0);
        wheel.setMaxValue(dataSet.length-1);
        wheel.setWrapSelectorWheel(true);

        // if no history, default will be English
        int startIndex = 0;
        // With no prior answer, the start is "English" if present, otherwise the first choice.
        // That choice is stored at once, so validate() can pass without the user touching the
        // wheel.
        if(answer == null) {
            // Default set to English
            if(countriesList.contains("English")) {
                startIndex = countriesList.indexOf("English");
                setAnswer("English");
            } else {
                setAnswer(countriesList.get(0));
            }
        } else { // has history data
            // A prior answer sets only the start index to the position of its first element;
            // nothing new is written to answerMap here.
            startIndex = countriesList.indexOf(answer.get(0));
        }

        // if has cache (user didn't submit the question)
        if(answerCache != null) {
            for(int i = 0; i < countriesList.size(); i++) {
                Log.e(TAG, answerCache.get(0) + " :: " + countriesList.get(i));
                if(answerCache.get(0).equals(countriesList.get(i))) {
                    startIndex = i;
                    setAnswer(countriesList.get(i));
                    break;
                }
            }
        }

        wheel.setValue(startIndex);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the wheel index, so it maps straight to the chosen string.
                setAnswer(countriesList.get(newVal));
            }
        });
    }

    @Override
    public boolean validate() {
        // Fails only when nothing was ever stored for this question.
        if(!answerMap.containsKey(question.getObjectId())) {
            return false;
        }
        answerCache = answerMap.get(question.getObjectId());
        return true;
    }

    private void setAnswer(String element) {
        ArrayList<Object> answer = new ArrayList<>();
        answer.add(element);
        answerMap.put(question.getObjectId(), answer);
    }
}
