/*
 * Registers the UserImageUpload Parse class with no custom accessors.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("UserImageUpload")
public class UserImageUpload extends ParseObject {}
