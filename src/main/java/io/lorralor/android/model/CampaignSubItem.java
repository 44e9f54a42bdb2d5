/*
 * Binds the CampaignSubItem Parse class to ParentQuestion, reusing all its question accessors.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;

@ParseClassName("CampaignSubItem")
public class CampaignSubItem extends ParentQuestion {}
