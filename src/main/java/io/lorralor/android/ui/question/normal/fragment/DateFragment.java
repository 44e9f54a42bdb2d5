/*
 * Lets the user pick a year from a NumberPicker wheel, plus a month unless
 * KotlinUtils.Companion.isNEXON() returns true, and stores the choice in the shared answerMap
 * under the question's object id as one timestamp in seconds. init fills the wheels, restores any
 * earlier answer, and wires listeners that update selectedYear and selectedMonth and then call
 * setDateTet to redraw the summary text. validate turns the current selection into the timestamp,
 * and it fails until the year wheel has been moved or a stored answer was restored. The month
 * picker is looked up by hand in onViewCreated, so init must run after the view exists.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.util.KotlinUtils;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DateFragment extends BaseQuestionFragment {

    private static final String TAG = "DateFragment";

    @BindView(R.id.attached_image)
    ImageView attachedImage;

    @BindView(R.id.question_content)
    TextView questionContent;

    @BindView(R.id.year_picker)
    @Nullable
    NumberPicker yearPicker;
    /**
     * Not bound by annotation: onViewCreated looks it up only when isNEXON() is false, so it stays
     * null in year-only mode, and every later use checks for that.
     */
    @Nullable
    NumberPicker monthPicker;
    /**
     * Set only by the year listener or by restoring a stored answer; month changes alone leave it
     * false, so setDateTet and validate both bail out until the year wheel has moved.
     */
    boolean userInteracted = false;

    @BindView(R.id.selected_date_text)
    TextView selectedDateText;


    /**
     * Last answer built by validate; init puts it back into answerMap so a rebuilt fragment
     * restores the same selection.
     */
    private ArrayList<Object> answerCache;



    private String selectedYear;
    private String selectedMonth;
    /**
     * Display form of the month (an entry of R.array.months), while selectedMonth holds the
     * matching entry of R.array.months_integer_format used to build the date string.
     */
    private String selectedMonthStringFormat;

    public static DateFragment getInstance(int questionType, ParentQuestion question, HashMap<String, ArrayList<Object>> answerMap) {
        DateFragment fragment = new DateFragment();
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
        QuestionUtil.setQuestionDescription(questionContent, question);
    }

    @Override
    public boolean validate() {
        if(!userInteracted) { // 유저가 시도를 한번도 하지 않았다면.
            return false;
        }

        try {
            // Always day 01 at 07:00, so only the year and month carry meaning; the quoted 'Z' is
            // matched as literal text, so the string is read in the device's default time zone.
            String dateString = selectedYear + "-" + selectedMonth + "-" + "01" + "T07:00:00.000Z";
            Date dateAnswer = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.sss'Z'").parse(dateString);

            ArrayList<Object> result = new ArrayList<>();
            // Stored as whole seconds; init multiplies by 1000 again when it reads this value
            // back.
            result.add(dateAnswer.getTime() / 1000L);

            answerMap.put(question.getObjectId(), result);
            this.answerCache = result;

            Log.e(TAG, "result : " + dateString + ", long : " + dateAnswer.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!KotlinUtils.Companion.isNEXON()) {
            this.monthPicker = getView().findViewById(R.id.month_picker);
        }

    }

    /**
     * Builds both wheels, then restores from answerMap if an entry exists, otherwise selects
     * defaults without marking the question answered.
     */
    @Override
    public void init(@Nullable ArrayList<Object> dateAnswer) {
        super.init(dateAnswer);

        if(question != null) {
            // Reapplied before the answerMap lookup below, so a selection cached by validate wins
            // over whatever answerMap held.
            if(answerCache != null) {
                this.answerMap.put(question.getObjectId(), answerCache);
            }
            UIHelper.setAttachedImageInQuestion(getActivity(), question, this.attachedImage);

            final ArrayList<String> yearList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int now = calendar.get(Calendar.YEAR);
            int exclude = 10;
            if(KotlinUtils.Companion.isNEXON()) {
                exclude = 14;
            }
            // Lists years from now−100 up to but not including now−exclude: with exclude 10 that
            // is now−100 through now−11, 90 entries; with 14 it ends at now−15, 86 entries.
            for(int i = now - 100; i < now - exclude; i++) {
                yearList.add(String.valueOf(i));
            }

            final String[] yearStrings = yearList.toArray(new String[yearList.size()]);
            final String[] monthStrings = getResources().getStringArray(R.array.months);
            final String[] monthStringsIntegerFormats = getResources().getStringArray(R.array.months_integer_format);

            if(!KotlinUtils.Companion.isNEXON()) {
                // Dereferences monthPicker without a null check, which relies on onViewCreated
                // having found it under the same isNEXON() condition.
                monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int i, int stringIndex) {
                        selectedMonth = monthStringsIntegerFormats[stringIndex];
                        selectedMonthStringFormat = monthStrings[stringIndex];
                        setDateTet();
                    }
                });
            } else {
                // Without a month wheel the month is fixed to the first array entry, so validate
                // still has a month to put into the date string.
                selectedMonth = monthStringsIntegerFormats[0];
                selectedMonthStringFormat = monthStrings[0];
            }

            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int i, int stringIndex) {
                    userInteracted = true;
                    selectedYear = yearStrings[stringIndex];
                    setDateTet();
                }
            });


            if(monthPicker != null) {
                monthPicker.setDisplayedValues(monthStrings);
                monthPicker.setMinValue(0);
                monthPicker.setMaxValue(monthStrings.length - 1);
                monthPicker.setWrapSelectorWheel(true);
            }

            yearPicker.setDisplayedValues(yearStrings);
            yearPicker.setMinValue(0);
            yearPicker.setMaxValue(yearStrings.length -1);
            yearPicker.setWrapSelectorWheel(true);



            ArrayList<Object> cachedData = this.answerMap.get(question.getObjectId());

            if(cachedData != null) {
                userInteracted = true;

                // The cast expects the Long that validate stored; the value is seconds, hence the
                // multiply by 1000.
                long longDate = (long)cachedData.get(0);
                Date date = new Date(longDate * 1000L);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                String answerYearString = String.valueOf(cal.get(Calendar.YEAR));
                // Calendar months start at 0, so +1 and zero-padding turn March (2) into "3" and
                // then "03" before matching against the integer-format month array.
                String answerMonthString = String.valueOf(cal.get(Calendar.MONTH) + 1);
                if(answerMonthString.length() == 1) {
                    answerMonthString = "0" + answerMonthString;
                }

                // Stays 0 if no year entry matches, in which case the wheel shows the oldest year
                // and selectedYear keeps its previous value.
                int finalYearIndex = 0;
                for(int i = 0; i < yearStrings.length; i++) {
                    String yearString = yearStrings[i];

                    if(yearString.equals(answerYearString)) {
                        selectedYear = yearString;
                        finalYearIndex = i;
                        break;
                    }
                }


                int finalMonthIndex = 0;

                if(monthPicker != null) {
                    for (int i = 0; i < monthStringsIntegerFormats.length; i++) {
                        String monthString = monthStringsIntegerFormats[i];

                        if (monthString.equals(answerMonthString)) {
                            selectedMonth = monthString;
                            selectedMonthStringFormat = monthStrings[i];
                            finalMonthIndex = i;
                            break;
                        }
                    }

                    monthPicker.setValue(finalMonthIndex);
                }
                yearPicker.setValue(finalYearIndex);
                setDateTet();

            } else {

                if(monthPicker != null) {
                    // Defaults to the middle month: with 12 entries, index 6, the seventh month.
                    monthPicker.setValue(monthStrings.length / 2);
                }
                // Defaults to the last and most recent allowed year; userInteracted is still false
                // here, so the setDateTet call below draws nothing.
                int finalPosition = yearStrings.length - 1;
                yearPicker.setValue(finalPosition);

                selectedYear = yearStrings[finalPosition];


                if(monthPicker != null) {
                    selectedMonth = monthStringsIntegerFormats[monthStrings.length / 2];
                    selectedMonthStringFormat = monthStrings[monthStrings.length / 2];
                }
                setDateTet();
            }

        }
    }

    /**
     * Writes "year month" or year-only text into selectedDateText using string resources; it
     * returns early until the user has interacted or, in month mode, until a month has been
     * chosen.
     */
    private void setDateTet() {
        if(!userInteracted) {
            return;
        }

        String dateText = "";
        if(monthPicker != null) {
            if(this.selectedMonthStringFormat == null) {
                return;
            }
            final String textFormat = getContext().getResources().getString(R.string.android_text_date_format);
            String finalSelectedYear = this.selectedYear;
            String finalSelectedMonth = this.selectedMonthStringFormat;

            // In Korean the month is shown as a plain number; Integer.parseInt drops the leading
            // zero, so "03" becomes "3".
            if(Locale.getDefault().getLanguage().equals("ko")) {
                finalSelectedYear = this.selectedYear;
                finalSelectedMonth = "" + Integer.parseInt(this.selectedMonth);
            }


            dateText = String.format(textFormat, finalSelectedYear, finalSelectedMonth);
        } else {
            final String textFormat = getContext().getResources().getString(R.string.android_text_date_format_year);
            dateText = String.format(textFormat, this.selectedYear);
        }

        selectedDateText.setText(dateText);
    }

}
