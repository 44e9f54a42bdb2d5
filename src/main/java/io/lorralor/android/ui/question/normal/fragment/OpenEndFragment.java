/*
 * Shows an open-ended question as text fields, checks what was typed, and writes accepted answers
 * into the shared answerMap under the question's object id. A long-form question gets one
 * multi-line field, while a short-form question gets a variable number of one-line fields with a
 * tappable placeholder row for adding more, up to the question's maximum. init rebuilds the fields
 * from answerMap or from the question's minimum and maximum counts, and validate reads them back
 * in order. saveParseFile saves a voice Recording instead and leaves a substitute answer in
 * answerCache, which the next init copies into answerMap. The answers and answerForms lists are
 * kept index-aligned, and the delete handler removes the same index from both, which assumes each
 * inflated form holds one EditText.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.parse.ParseException;
import com.parse.SaveCallback;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.model.CampaignSubItem;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.model.ProfilingQuestion;
import io.lorralor.android.model.Recording;
import io.lorralor.android.model.ScreenerQuestion;
import io.lorralor.android.model.User;
import io.lorralor.android.ui.question.normal.QuestionActivity;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.android.util.Util;
import io.lorralor.android.util.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements TextWatcher only for the single long-form field, where the watcher toggles the
 * replace button, and implements OnClickListener for taps on the placeholder row.
 */
public class OpenEndFragment extends BaseQuestionFragment implements TextWatcher, View.OnClickListener {
    private static final String TAG = "OpenEndFragment";

    @BindView(R.id.question_content) LorralorTextView questionContent;
    @BindView(R.id.validation_content) LorralorTextView validationContent;
    @BindView(R.id.attached_image) ImageView attachedImage;
    @BindView(R.id.text_answer_container) LinearLayout textAnswerContainer;
    @BindView(R.id.replace) ImageButton replaceConditionButton;
    @BindView(R.id.scroll_view) ScrollView scrollView;
    

    /**
     * Every EditText registered by createAnswerForm, in creation order, so the i-th stored answer
     * in init goes to answers.get(i).
     */
    private ArrayList<EditText> answers;
    /**
     * Inflated form containers, parallel to answers; a form's position here is the index removed
     * from both lists on delete.
     */
    private ArrayList<LinearLayout> answerForms;
    /**
     * When false, validate returns false without checking anything; isTextAnswerState() reports
     * this value.
     */
    private boolean isTextAnswerState = true;
    /**
     * Last accepted answer list, from validate or from saveParseFile; init puts it back into
     * answerMap so a rebuilt view shows it again.
     */
    private ArrayList<Object> answerCache;
    /**
     * Current add-another-answer row; each createAnswerPlaceholder call replaces it, so
     * removeView(placeholder) can only remove the latest one.
     */
    private LinearLayout placeholder;

    /**
     * putSerializable stores the question and answerMap in the Bundle, so their contents must be
     * Serializable.
     */
    public static OpenEndFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        OpenEndFragment fragment = new OpenEndFragment();
        Bundle args = new Bundle();
        args.putInt("question_type", questionType);
        args.putSerializable("question", question);
        args.putSerializable("answerMap", answerMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Rebuilds the view from scratch, clearing both lists and the container first, so repeated
     * calls do not stack fields; with no question it does nothing beyond super.init.
     */
    @Override
    public void init(@Nullable ArrayList<Object> answers) {
        super.init(answers);
        if (question == null) {
            return;
        }
        // Restores the answer cached by an earlier validate or saveParseFile before answerMap is
        // read below.
        if (answerCache != null) {
            answerMap.put(question.getObjectId(), answerCache);
        }

        this.answers = new ArrayList<>();
        this.answerForms = new ArrayList<>();

        textAnswerContainer.removeAllViews();

        UIHelper.setAttachedImageInQuestion(activity, question, attachedImage);

        QuestionUtil.setQuestionDescription(questionContent, question);
        QuestionUtil.setValidationType(getContext(), validationContent, question);

        // Stored answers exist. Example for short form with 2 stored answers and a maximum of 3:
        // two unnumbered fields are added, the placeholder is appended because 2 < 3, and the two
        // texts are filled in.
        ArrayList<Object> list = answerMap.get(question.getObjectId());
        if (list != null) {
            if (question.isShortForm()) {
                // Index -1 gives these fields no numbered hint and no focus request.
                while (this.answers.size() < list.size()) {
                    addAnswerForm(-1);
                }
                if (list.size() < question.getMaximumShortFormCount()) {
                    createAnswerPlaceholder();
                    textAnswerContainer.addView(placeholder);
                }

                for (int i = 0; i < list.size(); i++) {
                    String text = (String) list.get(i);
                    this.answers.get(i).setText(text);
                }
            } else {
                // The watcher is attached after setText, so restoring the text does not run
                // onTextChanged.
                handleAnswerForm(1, 1);
                this.answers.get(0).setText((String) list.get(0));
                this.answers.get(0).addTextChangedListener(this);
            }
            isTextAnswerState = true;
            // An answer already exists, so the replace button starts hidden.
            replaceConditionButton.setVisibility(View.GONE);
            ((QuestionActivity) getActivity()).closeNotice();
        } else {
            isTextAnswerState = true;
            // No stored answers: a short form starts with its minimum count of numbered fields (or
            // a single unnumbered one when minimum and maximum are both 1).
            if (question.isShortForm()) {
                handleAnswerForm(question.getMinimumShortFormCount(), question.getMaximumShortFormCount());
            } else {
                handleAnswerForm(1, 1);
                // The watcher shows the replace button only while this single field is empty.
                this.answers.get(0).addTextChangedListener(this);
            }
            if (activity != null)
                ((QuestionActivity) activity).closeNotice();
        }
    }

    /**
     * Asks the input method to hide the keyboard using each field's window token.
     */
    @Override
    public void hideKeyboard() {
        if (answers != null && answers.size() > 0) {
            for (EditText answer : answers) {
                if (answer != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(answer.getApplicationWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Runs checks in a fixed order: answer present, keyboard-type format, number or decimal range,
     * minimum length, then duplicates. The first failing check shows a toast and returns false,
     * and only when every check passes are the answers stored.
     */
    @Override
    public boolean validate() {
        if (isTextAnswerState) {
            // 응답여부 확인
            if (question.isShortForm()) {
                Log.e(TAG, "OpenEnd multiple answer");
                // Counts non-empty fields. Example: minimum 2 with fields "a", "", "b" gives 2,
                // which passes.
                int validAnswerCount = 0;
                for (EditText answer : answers) {
                    Editable text = answer.getText();
                    validAnswerCount += (!TextUtils.isEmpty(text) ? 1 : 0);
                }
                if (validAnswerCount < question.getMinimumShortFormCount()) {
                    Toast.makeText(getActivity(), getContext().getString(R.string.common_msg_answer_first), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Log.e(TAG, "OpenEnd single answer");
                String answer = answers.get(0).getText().toString();
                if (TextUtils.isEmpty(answer)) {
                    Toast.makeText(getActivity(), getContext().getString(R.string.common_msg_answer_first), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // 입력 타입에 따른 유효성 검증
            if (question.isEmailKeyboardType()) {
                // Every field is checked after trimming; one bad field rejects the whole answer.
                for (EditText answer : answers) {
                    if (!ValidationUtil.isValidEmail(answer.getText().toString().trim())) {
                        Toast.makeText(activity, activity.getString(R.string.common_msg_invalid_email_address), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            } else if (question.isNumberKeyboardType()) {
                // 숫자를 입력받는 것인 경우 숫자가 입력되어있는지, 입력 범주안에 적절한 수를 입력했는지 검사한다
                Map<String, Integer> inputRange = question.getInputRange();
                if (inputRange != null) {
                    for (EditText answer : answers) {
                        String answerStr = answer.getText().toString().trim();
                        if (!ValidationUtil.isValidNumberForQuestion(activity, answerStr, inputRange)) {
                            return false;
                        }
                    }
                }
            } else if (question.isDecimalKeyboardType()) {
                // A non-decimal field is cleared before the toast, so the user must type it again.
                for (EditText answer : answers) {
                    if (!ValidationUtil.isValidDecimalStr(answer.getText().toString().trim())) {
                        answer.setText("");
                        Toast.makeText(getActivity(), "Input type is decimal", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if (question.getInputRange() != null) {
                            Map range = question.getInputRange();
                            if (range != null) {
                                Double inputNumber = Double.parseDouble(answer.getText().toString().trim());
                                // Bounds are read as Integer and compared with the parsed double.
                                // Example: min 5 and input "3.5" gives 5 > 3.5, so the field is
                                // cleared and the message shows 5.
                                if (range.containsKey("min") && (Integer) range.get("min") > inputNumber) {
                                    answer.setText("");
                                    String message = String.format(getActivity().getString(R.string.android_survey_error_msg_input_range_bigger_than), range.get("min"));
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    return false;
                                } else if (range.containsKey("max") && (Integer) range.get("max") < inputNumber) {
                                    answer.setText("");
                                    String message = String.format(getActivity().getString(R.string.android_survey_error_msg_input_range_smaller_than), range.get("max"));
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                            }
                        }
                    }
                }
            }

            // 최소 문자열 길이 제한이 있는 경우
            if (question.getMinimumRequiredLength() > 0) {
                for (EditText answer : answers) {
                    if (answer.getText().toString().length() < question.getMinimumRequiredLength()) {
                        Toast.makeText(getActivity(), "require " + question.getMinimumRequiredLength() + " characters at least", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }

            Log.e(TAG, "open end duplication check : ");
            // Compares each field with every earlier one after trimming, from the last field back.
            // Example: "cat" and " cat " match, and focus moves to the later field. Two blank
            // fields also compare equal.
            for (int curAnswerIndex = answers.size()-1; curAnswerIndex > 0; curAnswerIndex-- ) {
                EditText curAnswer = answers.get(curAnswerIndex);
                for (int compareAnswerIndex = 0; compareAnswerIndex < curAnswerIndex; compareAnswerIndex++) {
                    EditText compareAnswer = answers.get(compareAnswerIndex);
                    Log.e(TAG, "open end duplication check : " + curAnswer.getText().toString() + "//" + compareAnswer.getText().toString());
                    if (curAnswer.getText().toString().trim().equals(compareAnswer.getText().toString().trim())) {
                        curAnswer.setFocusableInTouchMode(true);
                        curAnswer.requestFocus();
                        Toast.makeText(getActivity(), getString(R.string.common_msg_the_answer_is_duplicated), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }

            // Keeps only non-empty fields, with their untrimmed text and in field order; the local
            // name hides the field, so this.answers is used as the source.
            ArrayList<Object> answers = new ArrayList<>();
            for (EditText answer : this.answers) {
                if (TextUtils.isEmpty(answer.getText())) {
                    continue;
                }
                String text = answer.getText().toString();
                answers.add(text);
            }
            // Written to answerMap and kept in answerCache, so a later init restores the same
            // list.
            answerMap.put(question.getObjectId(), answers);
            answerCache = answers;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isTextAnswerState() {
        return isTextAnswerState;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the first field rather than s, and shows the replace button only while that field is
     * empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (answers.get(0).getText().toString().length() > 0) {
            replaceConditionButton.setVisibility(View.GONE);
        } else {
            replaceConditionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Disables the replace button and shows progress, then saves a voice Recording with duration 0
     * linked to the question and the current user. When the save finishes, whether or not it
     * failed, answerCache gets two entries: substitute transcript text and the recording's object
     * id. The UI is then restored and the callback receives the recording and any error.
     */
    @Override
    public void saveParseFile(SaveCallbackWithObject callback) {
        setAllChildViewState(false);
        Util.showProgressBar(getContext());

        final Recording recording = new Recording();
        // The pack type picks the link and the cast: 10 screener, 20 profiling, 40 check-in item.
        // Any other value links no question.
        if (questionPackType == 10) {
            recording.setQuestion((ScreenerQuestion) question);

        } else if (questionPackType == 20) {
            recording.setProfilingQuestion((ProfilingQuestion) question);

        } else if (questionPackType == 40) {
            recording.setCheckInQuestion((CampaignSubItem) question);

        }
        recording.setUser(User.getCurrentUser());
        recording.setType("voice");
        recording.setDuration(0.0);
        recording.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                ArrayList<Object> answersCache = new ArrayList<>();
                // With the 0.0 duration set above, this gives "NO TRANSCRIPTION AVAILABLE (NO
                // VOICE)" unless the saved object reports a positive duration.
                answersCache.add(recording.getDuration() > 0
                        ? "NO TRANSCRIPTION AVAILABLE " + Util.timeFormatted(recording.getDuration())
                        : "NO TRANSCRIPTION AVAILABLE (NO " + recording.getType().toUpperCase() + ")");
                answersCache.add(recording.getObjectId());

                answerCache = answersCache;

                // Progress is hidden and the button re-enabled before the callback runs, so the
                // callback sees the restored UI.
                Util.hideProgressBar(getActivity());

                setAllChildViewState(true);

                callback.done(recording, e);
            }
        });


    }

    /**
     * Only the replace button is toggled; the text fields stay enabled.
     */
    @Override
    public void setAllChildViewState(boolean state) {
        Log.e(TAG, "setAllChildViewState()");
        replaceConditionButton.setEnabled(state);
    }

    /**
     * Adds fields in one of three ways: a single unnumbered field when min and max are both 1, the
     * first min fields when none exist yet, or one more field with a working delete button.
     * Callers remove the old placeholder first; a new one is appended while fewer than max forms
     * exist. Example with min 2, max 4: the first call adds "1" and "2" plus a placeholder, and a
     * later call adds "3".
     */
    private void handleAnswerForm(int minFormCount, int maxFormCount) {
        if (answerForms == null) {
            answerForms = new ArrayList<>();
        }

        if (minFormCount == 1 && maxFormCount == 1) {
            addAnswerForm(-1);
        } else if (answerForms.size() == 0 && minFormCount > 0) {
            for (int i = 0; i < minFormCount; i++) {
                addAnswerForm(i);
            }
        } else if (answerForms.size() <= maxFormCount) {
            final LinearLayout lastForm;
            int newForm = answerForms.size();
            addAnswerForm(newForm);

            // Only forms added one at a time get this delete listener; the initial minimum forms
            // do not.
            if (answerForms.size() > 0) {
                lastForm = answerForms.get(answerForms.size() - 1);
                for (int i = 0; i < lastForm.getChildCount(); i++) {
                    View child = lastForm.getChildAt(i);
                    if (child instanceof LinearLayout) {
                        for (int j = 0; j < ((LinearLayout) child).getChildCount(); j++) {
                            View grandChild = ((LinearLayout) child).getChildAt(j);
                            if (grandChild.getId() == R.id.answer_delete_button_container) {
                                grandChild.setVisibility(View.VISIBLE);
                                grandChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        textAnswerContainer.removeView(placeholder);
                                        int idx = answerForms.indexOf(lastForm);
                                        answers.remove(idx);
                                        answerForms.remove(idx);
                                        textAnswerContainer.removeView(lastForm);

                                        createAnswerPlaceholder();
                                        textAnswerContainer.addView(placeholder);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // Example: maximum 3 with 3 forms adds no placeholder, so no more fields can be added.
        if (answerForms.size() < maxFormCount) {
            createAnswerPlaceholder();
            textAnswerContainer.addView(placeholder);
        }

        // Forces the scroll view to measure the changed content again.
        scrollView.invalidate();
        scrollView.requestLayout();
    }

    @Optional @OnClick({R.id.add_answer, R.id.add_answer_container}) void addAnswer(View view) {
        textAnswerContainer.removeView(placeholder);
        handleAnswerForm(question.getMinimumShortFormCount(), question.getMaximumShortFormCount());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same action as addAnswer: drop the tapped placeholder, then add a field.
            case R.id.question_open_end_answer_placeholder_container:
                textAnswerContainer.removeView(placeholder);
                handleAnswerForm(question.getMinimumShortFormCount(), question.getMaximumShortFormCount());
                break;
        }
    }

    @OnClick(R.id.replace) void replace(View view) {
        activity.expandReplaceConditionPanel();
    }

    /**
     * Relies on the layout nesting form > inner LinearLayout > EditText, with the underline as a
     * sibling of the inner layout. It colours the underline to show focus; any other nesting makes
     * the casts fail.
     */
    View.OnFocusChangeListener answerFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focused) {
            LinearLayout innerLayout = (LinearLayout) view.getParent();
            LinearLayout parent = (LinearLayout) innerLayout.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getId() == R.id.open_end_answer_underline) {
                    if (focused) {
                        child.setBackgroundColor(getActivity().getResources().getColor(R.color.mtk_common_cornflower));
                    } else {
                        child.setBackgroundColor(getActivity().getResources().getColor(R.color.mtk_common_pale_grey_two));
                    }
                }
            }
        }
    };

    /**
     * Index -1 adds no hint suffix and requests no focus, index 0 requests focus, and any index of
     * 0 or more appends idx + 1 to the hint. Example: hint "Answer" with idx 2 becomes "Answer 3".
     * Only the first EditText in each inner layout is changed.
     */
    private void addAnswerForm(final int idx) {
        LinearLayout newAnswer = createAnswerForm();
        answerForms.add(newAnswer);
        textAnswerContainer.addView(newAnswer);

        for (int i = 0; i < newAnswer.getChildCount(); i++) {
            if (newAnswer.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) newAnswer.getChildAt(i);
                for (int j = 0; j < child.getChildCount(); j++) {
                    if (child.getChildAt(j) instanceof EditText) {
                        EditText editText = (EditText) child.getChildAt(j);
                        if (idx == 0) {
                            editText.requestFocus();
                        }

                        if (idx > -1) {
                            editText.setHint(editText.getHint() + " " + (idx + 1));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Inflates with no parent, so layout params are set here with a 19 dp top margin. Each
     * EditText is set to one line (short form) or one to three lines with a generic hint. The
     * EditText is added to answers here, before addAnswerForm adds the form to answerForms.
     */
    private LinearLayout createAnswerForm() {
        getLayoutInflater();
        LinearLayout answerContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.open_end_answer_form, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) Util.convertDpToPixel(getActivity(), 19);
        answerContainer.setLayoutParams(layoutParams);

        for (int i = 0; i < answerContainer.getChildCount(); i++) {
            View child = answerContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) child).getChildCount(); j++) {
                    View grandChild = ((LinearLayout) child).getChildAt(j);
                    if (grandChild instanceof EditText) {
                        EditText editText = (EditText) grandChild;
                        if (question.isShortForm()) {
                            editText.setLines(1);
                            editText.setMaxLines(1);
                            editText.setSingleLine();
                        } else {
                            editText.setLines(3);
                            editText.setMinLines(1);
                            editText.setMaxLines(3);
                            editText.setSingleLine(false);
                            editText.setHint(getContext().getResources().getString(R.string.common_text_write_your_answer));
                        }

                        QuestionUtil.setEditTextInputType(question, editText);

                        // The shared focus listener recolours this field's underline.
                        editText.setOnFocusChangeListener(answerFocusListener);
                        Log.e(TAG, "add to answers map");
                        answers.add(editText);
                    }
                }
            }

        }

        return answerContainer;
    }

    /**
     * Inflates a new placeholder each time, replacing the field. Taps on its container go to
     * onClick, which adds the next field.
     */
    private void createAnswerPlaceholder() {
        getLayoutInflater();
        placeholder = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.open_end_answer_placeholder, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) Util.convertDpToPixel(getActivity(), 19);
        placeholder.setLayoutParams(layoutParams);
        placeholder.findViewById(R.id.question_open_end_answer_placeholder_container).setOnClickListener(this);
    }
}
