/*
 * Wraps an ImageMultipleChoice Parse row, exposing its image file and its raw size JSON array.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.json.JSONArray;

@ParseClassName("ImageMultipleChoice")
public class ImageMultipleChoice extends ParseObject {
    public JSONArray getSize() {return this.getJSONArray("size");}
    public ParseFile getImage() {return this.getParseFile("image");}
}
