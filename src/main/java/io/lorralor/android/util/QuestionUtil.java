package io.lorralor.android.util;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;

/**
 * What the profiling and screener question screens share: the question text, the line that tells
 * how many answers are asked for, the keyboard of an answer field, the next question of a jump and
 * the saved order of a ranking.
 */
public class QuestionUtil {

    /** Index of the question with that object id, or -1 when none has it. */
    public static int getIndexWithQuestionObjectIdFromQuestions(List<? extends ParentQuestion> questions, String objectId) {
        for (int i = 0; i < questions.size(); i++) {
            // TextUtils.equals accepts nulls, so a null objectId matches a question whose id is
            // null.
            if (TextUtils.equals(questions.get(i).getObjectId(), objectId)) {
                return i;
            }
        }
        return -1;
    }

    public static void setQuestionDescription(TextView textView, ParentQuestion question) {
        if (textView != null) {
            textView.setText(question.getLocalizedTextDescription());
        }
    }

    /** The keyboard the question's keyboardType asks for: email, number, decimal, else text. */
    public static void setEditTextInputType(ParentQuestion question, EditText editText) {
        if (question.isEmailKeyboardType()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (question.isNumberKeyboardType()) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (question.isDecimalKeyboardType()) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
    }

    /**
     * Shows how many answers the question asks for (its multipleSelectionRule "at least" / "up to",
     * or the short form's minimum count); hides the line when it asks for nothing.
     */
    public static void setValidationType(Context context, TextView textView, ParentQuestion question) {
        if (textView == null) {
            return;
        }
        String text = null;
        String type = question.getQuestionType();
        JSONObject rule = question.getMultipleSelectionRule();
        // A missing rule or key counts as 0, meaning no bound.
        int atLeast = rule != null ? rule.optInt("at least", 0) : 0;
        int upTo = rule != null ? rule.optInt("up to", 0) : 0;

        if ("multipleChoice".equals(type) && question.isAllowMultipleSelection()) {
            // Equal bounds read as an exact count; for example, at least 2 and up to 2 shows "2".
            if (atLeast > 0 && atLeast == upTo) {
                text = context.getString(R.string.android_msg_select_exact_num_answers, String.valueOf(atLeast));
            } else if (atLeast > 0 || upTo > 0) {
                // With one bound only, the lower one falls back to 1 and the upper one to the
                // number of choices. Of 5 choices, "up to 3" shows 1 to 3 and "at least 2" shows 2
                // to 5.
                text = context.getString(R.string.android_msg_select_atleast_upto_answers,
                        String.valueOf(Math.max(atLeast, 1)), upTo > 0 ? String.valueOf(upTo) : String.valueOf(question.getChoices().length()));
            } else {
                // Multiple selection with no bounds at all.
                text = context.getString(R.string.common_msg_select_all_that_apply);
            }
        } else if ("rankOrder".equals(type) && (atLeast > 0 || upTo > 0)) {
            text = context.getString(R.string.android_msg_rank_atleast_upto,
                    String.valueOf(Math.max(atLeast, 1)), upTo > 0 ? String.valueOf(upTo) : String.valueOf(question.getChoices().length()));
        } else if ("openEnd".equals(type) && question.isShortForm() && question.getMinimumShortFormCount() > 0) {
            int count = question.getMinimumShortFormCount();
            // The singular string is used for a count of exactly 1.
            text = context.getString(count == 1 ? R.string.android_msg_enter_at_least_answer : R.string.android_msg_enter_at_least_answers, String.valueOf(count));
        }

        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The choices in the order of a saved ranking answer: the map that Util.getRankOrderAnswer
     * makes, choice text ("." as "," and "$" as "USD") to its 1-based rank. Choices the answer
     * does not rank keep their order after the ranked ones.
     */
    public static ArrayList<String> setRankingSavedAnswer(ArrayList<String> choices, Map preAnswer) {
        ArrayList<String> ranked = new ArrayList<>();
        ArrayList<String> rest = new ArrayList<>();
        final Map<String, Integer> ranks = new java.util.HashMap<>();
        for (String choice : choices) {
            // The saved keys hold "," for "." and "USD" for "$", so the choice is looked up in
            // that form; for example, "$1.5" is looked up as "USD1,5".
            Object rank = preAnswer.get(choice.replace(".", ",").replace("$", "USD"));
            // A missing key or a value that is not a number leaves the choice unranked.
            if (rank instanceof Number) {
                ranks.put(choice, ((Number) rank).intValue());
                ranked.add(choice);
            } else {
                rest.add(choice);
            }
        }
        // Ascending rank. Collections.sort is stable, so equal ranks keep the order of choices.
        java.util.Collections.sort(ranked, (a, b) -> Integer.compare(ranks.get(a), ranks.get(b)));
        ranked.addAll(rest);
        return ranked;
    }
}
