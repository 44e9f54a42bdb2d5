/*
 * Gives typed read access to the fields shared by the question-like Parse classes, plus one setter
 * for plain choices. Most getters read one key directly. Flag getters check has() first, so a
 * missing key yields false, and the short-form count getters yield 0. The localized getters build
 * a language-to-value map from a JSON object and pick the device language's entry, falling back to
 * English and then to the plain field. Screener and profiling subclasses narrow the
 * parent-question pointer type.
 */
package io.lorralor.android.model;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentQuestion extends ParseObject implements Serializable {
    public String getQuestionType() {
        return this.getString("questionType");
    }
    /**
     * A missing key reads as false instead of depending on getBoolean.
     */
    public boolean isSkippable() {
        if (this.has("isSkippable")) {
            return this.getBoolean("isSkippable");
        } else {
            return false;
        }
    }
    public String getText() {return this.getString("text");}

    /**
     * Copies each key of the localizedChoices object into a map keyed by language code. It returns
     * null when the field is absent or when any value is not a JSON array, because the
     * JSONException path discards the partial map. A fresh map is built on every call.
     */
    public HashMap<String, JSONArray> getLocalizedChoices() {
        JSONObject object = this.getJSONObject("localizedChoices");
        HashMap<String, JSONArray> localizedChoices = new HashMap<>();
        if (object != null) {
            try {
                Iterator<?> keys = object.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    JSONArray array = object.getJSONArray(key);
                    localizedChoices.put(key, array);

                }
                return localizedChoices;
            } catch(JSONException e){
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Uses localized choices when present. With {"en":[...],"fr":[...]}, a French device locale
     * returns the fr array and a German one the en array, since Locale.US has language "en". It
     * returns null if neither key exists. Without localizedChoices, or when they fail to parse, it
     * returns the plain choices array. The localized map is rebuilt up to three times per call.
     */
    public JSONArray getChoices() {
        if (this.has("localizedChoices") && this.getLocalizedChoices() != null) {
            String lang = Locale.getDefault().getLanguage();
            if (this.getLocalizedChoices().containsKey(lang)) {
                return this.getLocalizedChoices().get(lang);
            } else {
                lang = Locale.US.getLanguage();
                return this.getLocalizedChoices().get(lang);
            }
        } else {
            return this.getJSONArray("choices");
        }
    }
    /**
     * Writes only the plain choices field; a stored localizedChoices object still takes precedence
     * in getChoices.
     */
    public void setChoices(ArrayList<String> choices) {
        this.put("choices", choices);
    }
    public JSONArray getABTestingAssets() {
        return this.getJSONArray("ABTestingAssets");
    }

    /**
     * The has() guard makes a missing flag read as false; the other boolean getters below follow
     * the same pattern.
     */
    public boolean isAllowMultipleSelection() {
        return this.has("allowMultipleSelection") && this.getBoolean("allowMultipleSelection");
    }

    /**
     * Unlike the short-form count getters, this has no has() check, so a missing key gives
     * whatever ParseObject.getInt returns.
     */
    public int getMinimumRequiredLength() {
        return this.getInt("minimumRequiredLength");
    }

    public boolean isShuffleOrder() {
        // Note: must do this since the value may null
        return this.has("shuffleOrder") && this.getBoolean("shuffleOrder");
    }


    public ParseFile getAttachedImage() {
        return this.getParseFile("attachedImage");
    }

    public JSONObject getMultipleSelectionRule() {
        return this.getJSONObject("multipleSelectionRule");
    }

    public JSONArray getAttachedImageSize() {
        return this.getJSONArray("attachedImageSize");
    }

    public JSONObject getSequenceLogic() {
        return this.getJSONObject("sequenceLogic");
    }



    public JSONArray getRange() {
        return this.getJSONArray("range");
    }

    public boolean isAllowLastTextEntry() {
        return this.has("allowLastTextEntry") && this.getBoolean("allowLastTextEntry");
    }

    public boolean isShortForm() {
        return this.has("isShortForm") && this.getBoolean("isShortForm");
    }
    /**
     * Returns 0 when the key is absent, so callers cannot tell an unset minimum from an explicit
     * 0.
     */
    public int getMinimumShortFormCount() {
        if (this.has("minimumShortFormCount")) {
            return this.getInt("minimumShortFormCount");
        } else {
            return 0;
        }
    }
    public int getMaximumShortFormCount() {
        if (this.has("maximumShortFormCount")) {
            return this.getInt("maximumShortFormCount");
        } else {
            return 0;
        }
    }

    /**
     * Follows the parentQuestion pointer. The cast assumes the stored object is a ParentQuestion,
     * and subclasses override this to narrow the type.
     */
    public ParentQuestion getParentQuestion() {
        if (this.has("parentQuestion")) {
            return (ParentQuestion)this.getParseObject("parentQuestion");
        } else {
            return null;
        }
    }

    public String getKeyboardType() {
        return this.getString("keyboardType");
    }

    /**
     * Parses the min and max strings of inputRange into integers, so {"min":"1","max":"10"} gives
     * {min=1, max=10}, and a missing bound is left out. The return in finally discards any
     * exception raised inside the try, including NumberFormatException or a null object, and
     * returns what was filled so far. It returns null only when the key is absent.
     */
    public Map<String, Integer> getInputRange() {
        if (this.has("inputRange")) {
            JSONObject object = this.getJSONObject("inputRange");
            Map<String, Integer> inputRange = new HashMap<>();
            try {
                if (object.has("min")) {
                    inputRange.put("min", Integer.parseInt(object.getString("min")));
                }
                if (object.has("max")) {
                    inputRange.put("max", Integer.parseInt(object.getString("max")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                return inputRange;
            }
        } else {
            return null;
        }
    }

    /**
     * The has() check keeps equals from being called on a keyboardType that was never set.
     */
    public boolean isEmailKeyboardType() {
        return this.has("keyboardType") && this.getKeyboardType().equals("email");
    }

    public boolean isNumberKeyboardType() {
        return this.has("keyboardType") && this.getKeyboardType().equals("number");
    }

    public boolean isDecimalKeyboardType() {
        return this.has("keyboardType") && this.getKeyboardType().equals("decimal");
    }

    /**
     * Follows the same building and null rules as getLocalizedChoices, but with string values.
     */
    public HashMap<String, String> getLocalizedText() {
        JSONObject object = this.getJSONObject("localizedText");
        HashMap<String, String> localizedText = new HashMap<>();
        if (object != null) {
            try {
                Iterator<?> keys = object.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    String obj = object.getString(key);
                    localizedText.put(key, obj);

                }
                return localizedText;
            } catch(JSONException e){
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Falls back to the "en" entry, which yields null if that key is missing. Without a
     * localizedText object it returns the plain text field. The map is rebuilt up to three times
     * per call.
     */
    public String getLocalizedTextDescription() {
        if (this.has("localizedText") && this.getLocalizedText() != null) {
            String lang = Locale.getDefault().getLanguage();
            if (this.getLocalizedText().containsKey(lang)) {
                return this.getLocalizedText().get(lang);
            } else {
                return this.getLocalizedText().get("en");
            }
        } else {
            return this.getText();
        }
    }

    public String getNextQuestionId() {
        return this.getString("nextQuestionId");
    }

    public boolean isZeroScale() {
        return this.has("isZeroScale") && this.getBoolean("isZeroScale");
    }
}
