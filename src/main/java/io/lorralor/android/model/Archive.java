/*
 * Registers the Archive Parse class as a plain subclass with no custom accessors.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Archive")
public class Archive extends ParseObject {}
