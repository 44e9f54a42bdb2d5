/*
 * Binds the InterviewQuestion Parse class to ParentQuestion with no added behaviour.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;

@ParseClassName("InterviewQuestion")
public class InterviewQuestion extends ParentQuestion {
}
