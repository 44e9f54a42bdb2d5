/*
 * Registers the ProfilingQuestionPackCompletion Parse class with no custom accessors.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ProfilingQuestionPackCompletion")
public class ProfilingQuestionPackCompletion extends ParseObject {}
