/*
 * Builds a Recording Parse row that points to its user and to whichever question type it answers,
 * and holds its duration and type.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Recording")
public class Recording extends ParseObject {

    public void setQuestion(ScreenerQuestion question) {
        this.put("question", question);
    }
    public void setProfilingQuestion(ProfilingQuestion question) {
        this.put("profilingQuestion", question);
    }
    public void setCheckInQuestion(CampaignSubItem checkInQuestion) {this.put("checkInQuestion", checkInQuestion);}

    public void setUser(User user) {
        this.put("user", user);
    }
    /**
     * Reads duration through getInt and widens it to double, while setDuration stores the double
     * as given.
     */
    public double getDuration() { return (double)this.getInt("duration"); }
    public void setDuration(double duration) { this.put("duration", duration); }
    public String getType() {
        return this.getString("type");
    }
    public void setType(String type) {
        this.put("type", type);
    }
}
