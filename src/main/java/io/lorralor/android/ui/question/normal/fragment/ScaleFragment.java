/*
 * Presents a numeric scale question as a KSeekBar with a matching row of dots and stores the
 * chosen value in answerMap. onActivityCreated reads the question's range array, sizes the bar and
 * the dots, and wires listeners. init() restores a prior answer or the cached value, and
 * validate() turns the bar position into the stored value. Bar positions are zero-based. The
 * stored value adds one unless the question is a zero scale, and scaleCache holds the stored
 * value, not the position.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import io.lorralor.android.R;
import io.lorralor.android.custom.KSeekBar;
import io.lorralor.android.custom.SeekBarDotContainer;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ScaleFragment extends BaseQuestionFragment {
    /**
     * Stays false until the seek bar first moves or init() restores a prior answer; until then
     * the action buttons are off and validate() fails.
     */
    private boolean hasActing = false;
    /**
     * -1 means no value yet. Otherwise it holds the stored value: on a non-zero scale, value 3 is
     * drawn at bar position 2.
     */
    private int scaleCache = -1;

    // UI binding
    @BindView(R.id.question_content) TextView questionContent;
    @BindView(R.id.attached_image) ImageView attachedImage;
    @BindView(R.id.seek_bar) KSeekBar seekBar;
    @BindView(R.id.low) TextView low;
    @BindView(R.id.mid) TextView mid;
    @BindView(R.id.high) TextView high;
    @BindView(R.id.dot_container) SeekBarDotContainer dotContainer;

    public static ScaleFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        ScaleFragment fragmentFirst = new ScaleFragment();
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

        // The action buttons start disabled until the bar moves or init() restores an answer.
        activity.changeStateAllActionButton(hasActing);
        QuestionUtil.setQuestionDescription(questionContent, question);

        // Without a range the question cannot be drawn, so the activity is closed.
        if(question.getRange() == null) {
            activity.finish();
            return ;
        }

        String[] rangeArray = Util.convertJSONArrayToStrings(question.getRange());
        // The last entry of the range array is parsed as the point count. For example, a
        // four-entry array ending in "5" gives range 5, max 4, and positions 0 to 4.
        int range = Integer.parseInt(rangeArray[rangeArray.length-1]);

        seekBar.setRange(range);
        seekBar.setMax(range-1);

        seekBar.setListener(new KSeekBar.SeekBarListener() {
            @Override
            public void didLoadSeekBar(int startX, int endX, float interval) {
                double restoreScale = -1;
                if(scaleCache != -1) {
                    restoreScale = scaleCache;
                }

                dotContainer.setStartX(startX);
                dotContainer.setInterval(interval);
                dotContainer.setRange(range);
                dotContainer.setColor(getContext().getResources().getColor(R.color.mtk_common_cornflower));
                dotContainer.setDotSize((int)Util.convertDpToPixel(activity,6));
                if(question.has("isZeroScale"))
                    dotContainer.setIsZeroScale(question.isZeroScale());
                dotContainer.draw();

                // isZeroScale : [0,1,2,3,4] / Seekbar get data [0,1,2,3,4] (NOT plus 1)
                // NOT isZeroScale : [1,2,3,4,5] / Seekbar get data [0,1,2,3,4] (plus 1 per each)
                if(question.has("isZeroScale") && question.isZeroScale()) {
                    seekBar.setProgress((int) Math.round(restoreScale));
                    dotContainer.setCurrentProgress((int) Math.round(restoreScale));
                } else {
                    seekBar.setProgress((int) Math.round(restoreScale) - 1);
                    dotContainer.setCurrentProgress((int) Math.round(restoreScale) - 1);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first change of any kind enables the buttons and makes validate() pass from
                // then on.
                if(!hasActing) {
                    hasActing = true;
                    activity.changeStateAllActionButton(true);
                }
                dotContainer.setCurrentProgress(progress);

                int scale = progress;
                if(!question.has("isZeroScale") || !question.isZeroScale()) {
                    scale += 1;
                }

                scaleCache = scale;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // unused
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // unused

            }
        });

        // Set Range description
        if(rangeArray.length == 4) {
            if(TextUtils.isEmpty(rangeArray[1])) {
                // Only two descriptions
                low.setText(rangeArray[0]);
                mid.setText("");
                high.setText(rangeArray[2]);
            } else { // All descriptions
                low.setText(rangeArray[0]);
                mid.setVisibility(View.VISIBLE);
                mid.setText(rangeArray[1]);
                high.setText(rangeArray[2]);
            }

        } else if(rangeArray.length == 3) { // Only low and high descriptions
            low.setText(rangeArray[0]);
            mid.setText("");
            high.setText(rangeArray[1]);
        }
    }

    /**
     * Stores the value as a one-element list and keeps scaleCache in step, so a later restore
     * shows the same point.
     */
    private void setAnswer(int number) {
        ArrayList<Object> c = new ArrayList<>();
        c.add(number);
        answerMap.put(question.getObjectId(), c);
        scaleCache = number;
    }

    @Override
    public void init(@Nullable ArrayList<Object> answer) {
        super.init(answer);
        if(question == null)
            return ;

        UIHelper.setAttachedImageInQuestion(activity, question, attachedImage);

        // A prior answer counts as a chosen value, so it is shown and passes validate().
        if(answer != null && !answer.isEmpty() && answer.get(0) instanceof Number) {
            scaleCache = ((Number) answer.get(0)).intValue();
            hasActing = true;
            activity.changeStateAllActionButton(true);
        }

        // Mirrors the restore in didLoadSeekBar, so the bar is positioned whichever of the two
        // runs last.
        double restoreScale = -1;
        if(scaleCache != -1) {
            restoreScale = scaleCache;
        }

        // isZeroScale : [0,1,2,3,4] / Seekbar get data [0,1,2,3,4] (NOT plus 1)
        // NOT isZeroScale : [1,2,3,4,5] / Seekbar get data [0,1,2,3,4] (plus 1 per each)
        if(question.has("isZeroScale") && question.isZeroScale()) {
            seekBar.setProgress((int) Math.round(restoreScale));
            dotContainer.setCurrentProgress((int) Math.round(restoreScale));
        } else {
            seekBar.setProgress((int) Math.round(restoreScale) - 1);
            dotContainer.setCurrentProgress((int) Math.round(restoreScale) - 1);
        }
    }

    @Override
    public boolean validate() {
        // With no movement and no restored answer, nothing is written and the question does not
        // pass.
        if(!hasActing)
            return false;

        // Reads the bar position rather than scaleCache. For example, position 4 on a non-zero
        // scale is stored as 5, and on a zero scale as 4.
        int scale = seekBar.getProgress();
        if(!question.has("isZeroScale") || !question.isZeroScale()) {
            scale += 1;
        }

        setAnswer(scale);
        return true;
    }
}
