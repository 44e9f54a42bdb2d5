/*
 * Renders one survey question as a section of a sectioned RecyclerView: a header with the question
 * text, then one row per choice, where the last row can act as a free-text entry. The constructor
 * builds the display order of the choices, possibly shuffled with the order kept in
 * QuestionActivity.cache, and restores earlier picks from the shared answerMap. Row clicks go
 * through handleSelectedPosition, which updates selectedPosition, repaints rows and rewrites this
 * question's answer list in answerMap, writing the string "null" where the typed entry belongs.
 * validate() later swaps that placeholder for the typed text and checks input type and
 * selection-count rules. The text-entry holder, its typed text and the open/closed flag are fields
 * shared by every row's listeners, so the text-entry row's bind sets state that the normal rows
 * then read.
 */
package io.lorralor.android.ui.question.normal.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.lorralor.android.R;
import io.lorralor.android.custom.QuestionHeaderViewHolder;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.ui.question.normal.QuestionActivity;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;
import io.lorralor.android.util.Util;
import io.lorralor.android.util.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceAdapter extends Section {

    private static final String TAG = MultipleChoiceAdapter.class.getSimpleName();

    private Context context;
    private ParentQuestion question;

    /**
     * Holder per adapter position; only the first holder bound to a position is kept, and the
     * listeners look up the text-entry row here by index choices.size() - 1.
     */
    private HashMap<Integer, ViewHolder> viewHolders;
    /**
     * Latest check-mark image per position; single selection walks all of these to reset every
     * row's mark before marking the new one.
     */
    private HashMap<Integer, ImageView> checkImages;
    /**
     * Latest row layout per position, reset to white alongside checkImages in single selection.
     */
    private HashMap<Integer, LinearLayout> mainLayouts;

    /**
     * Holder of the text-entry row, set in onBindItemViewHolder; it stays null until that row has
     * been bound.
     */
    private ViewHolder openEndViewHolder;

    /**
     * Choice labels in display order; every index in selectedPosition and every position key
     * refers to this order, not to the JSON array order.
     */
    private ArrayList<String> choices;
    /**
     * Indices into choices in the order they were selected; handleSelectedPosition rebuilds the
     * answer list in this same order.
     */
    private ArrayList<Integer> selectedPosition;
    /**
     * Current typed text of the text-entry row; the empty string means nothing typed. The
     * constructor restores it from a saved answer that matches no choice.
     */
    private String openEndAnswer;
    /**
     * Shared map from question objectId to answer list; this section replaces its own entry on
     * each selection change, and validate() edits that list in place.
     */
    private HashMap<String, ArrayList<Object>> answerMap;
    private EditText openEndEditText;
    /**
     * Toggled by clicks on the text-entry row and true while its edit field is open, so a click on
     * another row first commits the typed text.
     */
    private boolean isClickedLastTextEntry;
    /**
     * Set true only at the end of a successful validate() and reset at the start of each call.
     */
    private boolean finishedValidation;

    /**
     * Copies the choice strings from the question's JSON array, then applies shuffling and
     * restores prior selections, in that order, because restored indices must match the final
     * display order.
     */
    public MultipleChoiceAdapter(Context context, SectionParameters parameters, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        super(parameters);
        this.context = context;
        this.question = question;
        this.choices = new ArrayList<>();

        this.viewHolders = new HashMap<>();
        this.checkImages = new HashMap<>();
        this.mainLayouts = new HashMap<>();

        this.selectedPosition = new ArrayList<>();
        this.openEndAnswer = "";

        this.answerMap = answerMap;

        for(int i = 0; i < question.getChoices().length(); i++) {
            try {
                this.choices.add(question.getChoices().getString(i));
            } catch (JSONException e) {
                // An entry that can't be read as a string is logged and left out of choices.
                e.printStackTrace();
            }
        }

        // When the question allows a text entry, that choice is the last one and stays last: it is
        // removed from a copy, the rest are shuffled, and it is appended again. For example [A, B,
        // C, Other] may become [C, A, B, Other].
        if(question.isShuffleOrder()) {

            // Reuse the cached shuffle order for this question if there is one
            if(QuestionActivity.cache != null) {
                // A cached order for this objectId is reused so that rebuilding the section shows
                // the same order; otherwise a new shuffle is made and stored under that objectId.
                if(QuestionActivity.cache.containsKey(question.getObjectId())) {
                    this.choices = (ArrayList<String>) QuestionActivity.cache.get(question.getObjectId());
                } else {
                    if(question.isAllowLastTextEntry()) {
                        String lastTextEntry = choices.get(choices.size() - 1);
                        ArrayList<String> copyChoices = (ArrayList<String>) choices.clone();
                        copyChoices.remove(copyChoices.size() - 1);

                        Util.shuffleArrayList(copyChoices);

                        copyChoices.add(lastTextEntry);
                        this.choices = (ArrayList<String>) copyChoices.clone();
                    } else {
                        Util.shuffleArrayList(this.choices);
                    }
                    QuestionActivity.cache.put(question.getObjectId(), this.choices);
                }
            } else {
                // With no cache available the choices are shuffled anew on every construction.
                if(question.isAllowLastTextEntry()) {
                    String lastTextEntry = choices.get(choices.size() - 1);
                    ArrayList<String> copyChoices = (ArrayList<String>) choices.clone();
                    copyChoices.remove(copyChoices.size() - 1);

                    Util.shuffleArrayList(copyChoices);

                    copyChoices.add(lastTextEntry);
                    this.choices = (ArrayList<String>) copyChoices.clone();
                } else {
                    Util.shuffleArrayList(this.choices);
                }
            }
        }

        // check answerMap's objectId has passed answer or not
        ArrayList<Object> selectedAnswers = this.answerMap.get(question.getObjectId());
        // A saved value equal to a choice selects every position holding that text; any other
        // value except the literal "null" is taken as typed text and selects the last position.
        // For example saved ["B", "my own"] with choices [A, B, Other] gives selectedPosition [1,
        // 2] and openEndAnswer "my own".
        if(selectedAnswers != null && selectedAnswers.size() > 0) {
            for(Object object : selectedAnswers) {
                String selectedAnswer = (String) object;
                if(Util.existValueInStringArray(choices, selectedAnswer)) {
                    for(int i = 0; i < choices.size(); i++) {
                        if(choices.get(i).equals(object)) {
                            selectedPosition.add(i);
                        }
                    }
                } else {
                    // search for last text entry answer
                    if(!selectedAnswer.equals("null")) {
                        openEndAnswer = selectedAnswer;
                        selectedPosition.add(choices.size() - 1);
                    }
                }
            }
        }
    }

    @Override
    public int getContentItemsTotal() {
        // The row count comes from the length of the question's JSON choice array.
        return question.getChoices().length();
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // Fills the header with the question description, its attached image and its validation
        // hint.
        QuestionHeaderViewHolder headerViewHolder = (QuestionHeaderViewHolder) holder;
        QuestionUtil.setQuestionDescription(headerViewHolder.questionContent, question);
        UIHelper.setAttachedImageInQuestion(context, question, headerViewHolder.attachedImage);
        QuestionUtil.setValidationType(context, headerViewHolder.validationContent, question);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are not recycled, so the views kept in the position maps and in
        // openEndViewHolder are not reused to show another position.
        viewHolder.setIsRecyclable(false);

        // Keep the first viewHolder bound for each position
        if(!viewHolders.containsKey(position)) {
            viewHolders.put(position, viewHolder);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Only the first row gets a 24dp top margin to set the choices apart from the header;
        // others are set to zero explicitly since the params object is reused on rebind.
        if(position == 0) {
            params.setMargins(0, (int) Util.convertDpToPixel(context, 24), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        viewHolder.itemView.setLayoutParams(params);

        // Have to set default state
        if(question.isAllowMultipleSelection()) {
            // Start from the unselected mark; the end of this method applies the selected mark if
            // the position is in selectedPosition.
            viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_nor);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_single_select_nor);
        }
        checkImages.put(position, viewHolder.imageView);
        mainLayouts.put(position, viewHolder.mainLayout);

        // Set visible properties
        viewHolder.choiceForm.setVisibility(View.VISIBLE);
        viewHolder.openEndAnswerForm.setVisibility(View.GONE);

        // Handle OpenEnd type
        if(question.isAllowLastTextEntry() && position == getContentItemsTotal() - 1) {
            openEndViewHolder = viewHolder;
            viewHolder.isOpenEndType = true;
            viewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_silver));

            openEndEditText = viewHolder.answerForOpenEnd;
            QuestionUtil.setEditTextInputType(question, openEndEditText);

            // The hint is set to the label shown, and changeFormState reads the hint back to
            // restore the row label when the field is empty.
            if(openEndAnswer != null && !TextUtils.isEmpty(openEndAnswer)) {
                // use previous answer
                viewHolder.choice.setText(openEndAnswer);
                viewHolder.answerForOpenEnd.setHint(openEndAnswer);
                viewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_charcoal_grey));
            } else {
                // set answer with default openEnd value
                viewHolder.choice.setText(choices.get(position));
                viewHolder.answerForOpenEnd.setHint(choices.get(position));
            }

            viewHolder.answerForOpenEnd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Whitespace-only input counts as empty: it clears openEndAnswer and shows the
                    // underline again, while any other change stores the untrimmed text.
                    if(viewHolder.answerForOpenEnd.getText().toString().trim().length() > 0) {
                        openEndAnswer = viewHolder.answerForOpenEnd.getText().toString();
                        viewHolder.underlineForOpenEnd.setVisibility(View.GONE);

                    } else {
                        // When openEnd answer is removed after finish that answer
                        viewHolder.underlineForOpenEnd.setVisibility(View.VISIBLE);
                        openEndAnswer = "";
                    }
                    Log.e(TAG, "openEndAnswer str : " + openEndAnswer);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Use setOnEditorActionListener to detect the change action after finish editing
            viewHolder.answerForOpenEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the Done key the edit field is closed through changeFormState(false); if
                    // nothing was typed but the row is still selected, focus and keyboard return
                    // to the field so an answer can be entered. Text equal to an existing choice
                    // only raises a toast here; the selection is unchanged.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        isClickedLastTextEntry = false;
                        hideKeyboard();
                        changeFormState(false);

                        // If editText is empty after finished, just change to a textView
                        if(openEndAnswer.trim().length() == 0) {
                            // Set text for not selected answer
                            if(selectedPosition.contains(position)) {
                                openEndViewHolder.answerForOpenEnd.requestFocus();
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(viewHolder.answerForOpenEnd, InputMethodManager.SHOW_IMPLICIT);
                            }
                        } else {
                            // if typing text is duplicated with choices
                            if(choices.contains(openEndAnswer.trim())) {
                                Toast.makeText(context, R.string.common_msg_the_answer_is_duplicated, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Returning false leaves the editor action unconsumed, so the default handling
                    // still runs.
                    return false;
                }
            });


            // Use onFocusChangeListener to detect the change action after finish editing when multiple selecting
            viewHolder.answerForOpenEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs when the field loses focus, for example when another row takes it in
                    // multiple selection; the keyboard is hidden and the open flag is cleared.
                    if(!b) {
                        hideKeyboard();
                        isClickedLastTextEntry = false;
                        if(!finishedValidation) {
                            if(isClickedLastTextEntry) {
                                if(!TextUtils.isEmpty(openEndAnswer)) {
                                    viewHolders.get(choices.size() - 1).choice.setText(openEndAnswer);
                                    handleSelectedPosition(question.isAllowMultipleSelection(), choices.size() - 1, openEndViewHolder);
                                    changeFormState(false);
                                }
                            }
                        }
                    }
                }
            });

            // Only the whole item handles clicks
            viewHolder.imageView.setClickable(false);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the already selected text-entry row deselects it and resets it
                    // fully: label back to the default choice text in silver, typed text and field
                    // cleared, hint reset to the label, edit form hidden.
                    if(selectedPosition.contains(position)) {
                        // Change selection mark
                        handleSelectedPosition(question.isAllowMultipleSelection(), position, viewHolder);
                        openEndViewHolder.choice.setText(choices.get(choices.size() - 1));
                        openEndViewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_silver));
                        openEndViewHolder.underline.setVisibility(View.VISIBLE);
                        openEndViewHolder.choiceForm.setVisibility(View.VISIBLE);
                        openEndAnswer = "";
                        openEndViewHolder.answerForOpenEnd.setText("");
                        openEndViewHolder.answerForOpenEnd.setHint(openEndViewHolder.choice.getText().toString());

                        openEndViewHolder.openEndAnswerForm.setVisibility(View.GONE);
                    } else {
                        // The same count rule as in handleSelectedPosition is checked before
                        // selecting: the click is ignored unless "up to" is above the current
                        // count or no positive "up to" is given. For example with up to 2 and two
                        // rows selected, a third click returns here, whether or not multiple
                        // selection is enabled.
                        if(question.getMultipleSelectionRule() != null) {
                            try {
                                JSONObject object = question.getMultipleSelectionRule();
                                int atLeast = 0;
                                int upTo = 0;
                                if (object.has("at least")) {
                                    atLeast = question.getMultipleSelectionRule().getInt("at least");
                                }
                                if(object.has("up to")) {
                                    upTo = question.getMultipleSelectionRule().getInt("up to");
                                }
                                // Ignore the click when no more selections are allowed
                                if(!(upTo > 0 && upTo > selectedPosition.size() || atLeast == 0 && upTo == 0 || atLeast > 0 && upTo == 0)) {
                                    return;
                                }
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }

                        // The first click opens the edit field, clearing any earlier text through
                        // changeFormState(true), focusing it and showing the keyboard; the next
                        // click closes it and hides the keyboard.
                        isClickedLastTextEntry = !isClickedLastTextEntry;
                        handleSelectedPosition(question.isAllowMultipleSelection(), position, viewHolder);
                        if(isClickedLastTextEntry) {
                            changeFormState(true);
                            openEndViewHolder.answerForOpenEnd.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(viewHolder.answerForOpenEnd, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            changeFormState(false);
                            hideKeyboard();
                        }
                    }
                }
            });
        } else {
            // Normal choice type
            hideKeyboard();

            viewHolder.isOpenEndType = false;
            viewHolder.underline.setVisibility(View.GONE);
            viewHolder.choice.setVisibility(View.VISIBLE);
            viewHolder.choice.setText(choices.get(position));
            viewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_charcoal_grey));

            viewHolder.openEndAnswerForm.setVisibility(View.GONE);
            viewHolder.imageView.setClickable(false);

            // A click here first commits an open text entry: the typed text becomes the last row's
            // label and that row is selected if it isn't yet, unless the text equals an existing
            // choice, which only raises a toast. The edit form is then closed and this row's own
            // selection is toggled.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This logic detect the change action when multiple selecting
                    hideKeyboard();

                    if(isClickedLastTextEntry) {
                        isClickedLastTextEntry = false;
                        if(!TextUtils.isEmpty(openEndAnswer)) {
                            if(!choices.contains(openEndAnswer.trim())) {
                                viewHolders.get(choices.size() - 1).choice.setText(openEndAnswer);
                                if(!selectedPosition.contains(choices.size() - 1)) {
                                    handleSelectedPosition(question.isAllowMultipleSelection(), choices.size() - 1, openEndViewHolder);
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.common_msg_your_duplicate_last_text_entry), Toast.LENGTH_SHORT).show();
                            }
                        }
                        changeFormState(false);
                    }
                    handleSelectedPosition(question.isAllowMultipleSelection(), position, viewHolder);
                }
            });
        }

        // Set Selected MarkImage
        if(selectedPosition.contains(position)) {
            if(question.isAllowMultipleSelection()) {
                viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_active);
            } else {
                viewHolder.imageView.setImageResource(2131231540);
            }

            // Set Background
            viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_pale_grey_five));
        } else {
            if(question.isAllowMultipleSelection()) {
                viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_nor);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_single_select_nor);
            }

            // Set Background
            viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_white));
        }
    }

    /**
     * With true, the text-entry row switches to its edit field with cleared text and its label
     * reset from the hint; with false it shows the label row, using the typed text in dark with no
     * underline, or the hint in silver with the underline.
     */
    private void changeFormState(boolean isOpenEndForm) {
        if(isOpenEndForm) {
            openEndAnswer = "";
            openEndViewHolder.answerForOpenEnd.setText("");
            // The hint holds the default label, set on bind or on deselect, so it restores the
            // choice text.
            openEndViewHolder.choice.setText(openEndViewHolder.answerForOpenEnd.getHint().toString());

            openEndViewHolder.choiceForm.setVisibility(View.GONE);
            openEndViewHolder.openEndAnswerForm.setVisibility(View.VISIBLE);
        } else {
            if(openEndAnswer.trim().length() > 0) {
                openEndViewHolder.choice.setText(openEndAnswer);
                openEndViewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_charcoal_grey));
                openEndViewHolder.underline.setVisibility(View.GONE);
            } else {
                openEndViewHolder.choice.setText(openEndViewHolder.answerForOpenEnd.getHint().toString());
                openEndViewHolder.choice.setTextColor(context.getResources().getColor(R.color.mtk_common_silver));
                openEndViewHolder.underline.setVisibility(View.VISIBLE);
            }
            openEndViewHolder.choiceForm.setVisibility(View.VISIBLE);
            openEndViewHolder.openEndAnswerForm.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one position, repaints that row, then writes this question's answer list into
     * answerMap. In multiple selection a new pick is refused for a text-entry row whose text
     * equals a choice, and also by the count rule.
     */
    private void handleSelectedPosition(boolean isAllowMultipleSelection, int position, ViewHolder viewHolder) {
        if(isAllowMultipleSelection) {
            // Allow multiple selection
            if (selectedPosition.contains(position)) {
                // The index is looked up first because remove(int) removes by index; passing
                // position directly would remove whatever entry sits at that index.
                int index = selectedPosition.indexOf(position);
                selectedPosition.remove(index);
                viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_nor);

                viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_white));
            } else {
                // If viewHolder is in openEnd type, not allow to calculate the duplicated choices
                if(viewHolder.isOpenEndType) {
                    // A typed entry equal to an existing choice would produce a duplicate answer,
                    // so the text-entry row is not selected.
                    if(choices.contains(viewHolder.answerForOpenEnd.getText().toString().trim())) {
                        return;
                    }
                }

                if(question.getMultipleSelectionRule() != null) {
                    try {
                        JSONObject object = question.getMultipleSelectionRule();
                        int atLeast = 0;
                        int upTo = 0;
                        if(object.has("at least")) {
                            atLeast = question.getMultipleSelectionRule().getInt("at least");
                        }
                        if(object.has("up to")) {
                            upTo = question.getMultipleSelectionRule().getInt("up to");
                        }
                        // Check logic
                        if(upTo > 0 && upTo > selectedPosition.size() || atLeast == 0 && upTo == 0 || atLeast > 0 && upTo == 0) {
                            selectedPosition.add(position);
                            viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_active);

                            viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_pale_grey_five));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    selectedPosition.add(position);
                    viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_checkbox_select_active);

                    viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_pale_grey_five));
                }
            }
        } else {
            // Not allow multiple selection (This logic is just to get the position what selected right now.)
            if (selectedPosition.contains(position)) {
                selectedPosition.clear();
                viewHolder.imageView.setImageResource(R.drawable.mtk_app_ic_img_single_select_nor);

                viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_white));
            } else {

                selectedPosition.clear();
                for(int index : checkImages.keySet()) {
                    ImageView imageView = checkImages.get(index);
                    imageView.setImageResource(R.drawable.mtk_app_ic_img_single_select_nor);
                }
                for(int index : mainLayouts.keySet()) {
                    LinearLayout linearLayout = mainLayouts.get(index);
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_white));
                }
                selectedPosition.add(position);
                viewHolder.imageView.setImageResource(2131231540);

                viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.mtk_common_pale_grey_five));
            }
        }
        // The answer follows selection order, and the text-entry index is stored as "null" until
        // validate() substitutes the typed text. For example selectedPosition [2, 0] with text
        // entry on and choices [A, B, Other] gives ["null", "A"].
        ArrayList<Object> answer = new ArrayList<>();
        for(int index : selectedPosition) {
            if(question.isAllowLastTextEntry() && choices.size()-1 == index) {
                answer.add("null");
            } else {
                answer.add(choices.get(index));
            }
        }
        answerMap.put(question.getObjectId(), answer);
        Log.e(TAG, "answerMap : " + answerMap);
    }

    public void hideKeyboard() {
        // Does nothing until the text-entry row has been bound, because the window token is taken
        // from its field.
        if(openEndEditText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(openEndEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Checks the stored answer for this question, returning false with no entry. The typed text is
     * checked by keyboard type when the text-entry row is selected, the "null" placeholder is then
     * replaced in place, and finally the selection count is checked.
     */
    public boolean validate() {
        finishedValidation = false;
        ArrayList<Object> answer = answerMap.get(question.getObjectId());
        if(answer == null) return false;

        if(question.isAllowLastTextEntry() && selectedPosition.contains(choices.size() - 1)) {
            if(question.isEmailKeyboardType()) {
                // An invalid email clears both the stored text and the field, so the user has to
                // type it again.
                if(!ValidationUtil.isValidEmail(openEndEditText.getText().toString().trim())) {
                    Toast.makeText(context, context.getString(R.string.common_msg_invalid_email_address), Toast.LENGTH_SHORT).show();
                    openEndAnswer = "";
                    openEndEditText.setText("");
                    return false;
                }
            } else if(question.isNumberKeyboardType()) {
                Map<String, Integer> inputRange = question.getInputRange();
                // Number input is checked against the question's min/max range by ValidationUtil.
                if(!ValidationUtil.isValidNumberForQuestion(context, openEndAnswer, inputRange)) {
                    return false;
                }
            } else if(question.isDecimalKeyboardType()) {
                if(!ValidationUtil.isValidDecimalStr(openEndAnswer.trim())) {
                    Toast.makeText(context, "Input type is decimal", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(question.getInputRange() != null) {
                    Map<String, Integer> inputRange = question.getInputRange();
                    if (inputRange != null) {
                        // Decimal text is parsed and compared with the integer bounds; for example
                        // with min 1 and max 10, "12.5" fails the max check, and the text is
                        // cleared.
                        Double value = Double.parseDouble(openEndAnswer);
                        if (inputRange.containsKey("min")) {
                            if (inputRange.get("min") > value) {
                                String msg = String.format(context.getString(R.string.android_survey_error_msg_input_range_bigger_than), inputRange.get("min"));
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                                // set answer empty
                                openEndAnswer = "";
                                openEndEditText.setText("");
                                return false;
                            }
                        }
                        if (inputRange.containsKey("max")) {
                            if (inputRange.get("max") < value) {
                                String msg = String.format(context.getString(R.string.android_survey_error_msg_input_range_smaller_than), inputRange.get("max"));
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                                // set answer empty
                                openEndAnswer = "";
                                openEndEditText.setText("");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        int nullIndex = Util.getContainedIndex(answer, "null");
        // The typed text must be non-empty and not equal to any choice; it then takes the
        // placeholder's index, so the shared list, and so getAnswer(), holds the real text
        // afterwards.
        if(nullIndex > -1) {
            // Check non-empty for editText if there is a "null" value in answer
            if(openEndAnswer.length() == 0) {
                Toast.makeText(context, context.getString(R.string.common_msg_answer_first), Toast.LENGTH_SHORT).show();
                return false;
            }

            // if typing text is duplicated with choices
            if(choices.contains(openEndAnswer.trim())) {
                Toast.makeText(context, context.getResources().getString(R.string.common_msg_your_duplicate_last_text_entry), Toast.LENGTH_SHORT).show();
                return false;
            }

            answer.remove(nullIndex);
            answer.add(nullIndex, openEndAnswer);
        }

        // Multiple selection checks the answer size against "at least" and "up to" when those keys
        // exist; single selection fails with more than one answer.
        if(question.isAllowMultipleSelection()) {
            if(question.getMultipleSelectionRule() != null) {
                try {
                    JSONObject object = question.getMultipleSelectionRule();
                    if(object.has("at least")) {
                        int atLeast = question.getMultipleSelectionRule().getInt("at least");
                        if(answer.size() < atLeast) {
                            Toast.makeText(context, "You must select at least " + atLeast, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    if(object.has("up to")) {
                        int upTo = question.getMultipleSelectionRule().getInt("up to");
                        if(answer.size() > upTo) {
                            Toast.makeText(context, "You can select choose up to " + upTo, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(answer.size() > 1) {
                return false;
            }
        }

        // An empty answer list always fails, even when no count rule is set.
        if(answer.size() < 1) {
            return false;
        }

        Log.e(TAG, "answer in validate(): " + answer);

        finishedValidation = true;
        return true;
    }

    /**
     * Returns the shared list itself, which holds the typed text instead of "null" only after
     * validate() has replaced it.
     */
    public ArrayList<Object> getAnswer() {
        return answerMap.get(question.getObjectId());
    }

    /**
     * Holds the views of one choice row; isOpenEndType marks the text-entry row so
     * handleSelectedPosition can run its duplicate check.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        public TextView choice;
        public LinearLayout openEndAnswerForm;
        public LinearLayout choiceForm;
        public EditText answerForOpenEnd;
        public View underline;
        public View underlineForOpenEnd;
        /**
         * Set on every bind, since a holder is always bound as either a text-entry or a normal
         * row.
         */
        public boolean isOpenEndType;
        public LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up each view once here so that binds and listeners reuse the references.
            this.mainLayout = itemView.findViewById(R.id.cell_multiple_choice_main_layout);
            this.itemView = itemView;
            this.imageView = itemView.findViewById(R.id.check_box);
            this.choice = itemView.findViewById(R.id.choice);
            this.openEndAnswerForm = itemView.findViewById(R.id.open_end_answer_form);
            this.choiceForm = itemView.findViewById(R.id.choice_form);
            this.answerForOpenEnd = itemView.findViewById(R.id.open_end_answer);
            this.underline = itemView.findViewById(R.id.underline);
            this.underlineForOpenEnd = itemView.findViewById(R.id.open_end_answer_underline);
        }
    }
}
