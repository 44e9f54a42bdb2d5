/*
 * Models a ChatSession Parse row whose natural order follows its last update time.
 */
package io.lorralor.android.model;

import androidx.annotation.NonNull;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ChatSession")
public class ChatSession extends ParseObject implements Comparable<ChatSession> {
    @Override
    public int compareTo(@NonNull ChatSession chatSession) {
        // Orders ascending by updatedAt; if either side has no timestamp yet, the pair compares as
        // equal.
        if (this.getUpdatedAt() != null && chatSession.getUpdatedAt() != null)
            return this.getUpdatedAt().compareTo(chatSession.getUpdatedAt());
        else {
            return 0;
        }
    }
}
