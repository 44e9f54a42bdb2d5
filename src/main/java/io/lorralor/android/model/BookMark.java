/*
 * Binds the BookMark Parse class to ParentQuestion, inheriting every question field accessor.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;

@ParseClassName("BookMark")
public class BookMark extends ParentQuestion {}
