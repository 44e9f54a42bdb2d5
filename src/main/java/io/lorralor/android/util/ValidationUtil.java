/*
 * Static helpers that check user-entered text (email, password, decimal strings, and numeric
 * survey answers against a min/max range) and set EditText keyboard input types. The checks are
 * independent of each other. Only isValidNumberForQuestion has side effects: it shows a Toast for
 * range errors and reports parse failures to Crashlytics.
 */
package io.lorralor.android.util;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.lorralor.android.R;

import java.util.Map;
import java.util.regex.Pattern;

public class ValidationUtil {

    public static boolean isValidEmail(String email){
        if(TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Each lookahead demands at least one digit, one lowercase letter, one uppercase letter and
     * one symbol from -_~!@#$%^&+=.*, and whitespace is forbidden; .{8,} sets a minimum of eight
     * characters. For example, "Abcdef1!" passes, while "abcdef1!" fails because it has no
     * uppercase letter. password must not be null.
     */
    public static boolean isValidPassword(String password){
        return Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[-_~!@#$%^&+=.*])(?=\\S+$).{8,}$").matcher(password).matches();
    }

    /**
     * Exactly one dot is required, with optional digits on either side: "3.5", "3." and ".5" pass,
     * while "35" and "-1.5" fail.
     */
    public static boolean isValidDecimalStr(String number) {
        if(TextUtils.isEmpty(number)) return false;
        return number.matches("^\\d*\\.\\d*$");
    }

    public static void setEditTextEmailType(EditText editText){
        editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public static void setEditTextNumberType(EditText editText){
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public static void setEditTextDecimalType(EditText editText){
        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * A null range accepts any input without parsing it, and non-numeric input fails. With both
     * bounds, say min 1 and max 10, the input 12 fails in the first branch, whose message receives
     * max then min. Integer bounds are promoted to float for the comparisons.
     */
    public static boolean isValidNumberForQuestion(final Context context, String input, Map<String, Integer> range) {
        if(range != null) {
            try {
                Float inputNumber = Float.parseFloat(input);
                if(range.containsKey("min") && range.containsKey("max")
                        && (range.get("min") > inputNumber || range.get("max") < inputNumber)) {
                    Toast.makeText(context, String.format(context.getString(R.string.android_survey_error_msg_input_range_bigger_than_smaller_than),
                            range.get("max"), range.get("min")), Toast.LENGTH_SHORT).show();
                    return false;
                } else if(range.containsKey("min") && range.get("min") > inputNumber) {
                    Toast.makeText(context, String.format(context.getString(R.string.android_survey_error_msg_input_range_bigger_than), range.get("min")), Toast.LENGTH_SHORT).show();
                    return false;
                } else if(range.containsKey("max") && range.get("max") < inputNumber) {
                    Toast.makeText(context, String.format(context.getString(R.string.android_survey_error_msg_input_range_smaller_than),
                            range.get("max")), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }
        return true;
    }
}
