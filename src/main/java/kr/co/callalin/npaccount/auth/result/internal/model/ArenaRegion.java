/*
 * Maps numeric arena region codes to enum constants. Gson reads the quoted code through
 * SerializedName, and valueOf(int) checks each constant in turn.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum ArenaRegion {
    @SerializedName("0") NONE(0),
    @SerializedName("1") WEST(1),
    @SerializedName("3") TH(3),
    @SerializedName("4") TW(4),
    @SerializedName("5") SEA(5),
    @SerializedName("6") JP(6);

    public final int value;

    ArenaRegion(int value){
        this.value = value;
    }

    public static @NonNull ArenaRegion valueOf(int status) {

        // A linear scan is enough for six constants; an unknown code such as 2 or 7 returns NONE,
        // so the result is never null.
        for (ArenaRegion arenaRegion:ArenaRegion.values())
            if (arenaRegion.value == status)
                return arenaRegion;
        return ArenaRegion.NONE;
    }

}
