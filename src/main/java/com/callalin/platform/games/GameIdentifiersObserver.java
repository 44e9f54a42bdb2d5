/*
 * Callback that receives the game identifiers, marked non-null, when they change.
 */
package com.callalin.platform.games;

import androidx.annotation.NonNull;

public interface GameIdentifiersObserver {
    void onChange(@NonNull GameIdentifiers identifiers);
}
