/*
 * Public region enum with the same codes and fallback as ArenaRegion. Gson maps the quoted code
 * strings, and valueOf(int) turns a raw int into a constant.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 게임 이용대상 지역
 */
public enum NXPArenaRegion {
    //** 미설정 **
    @SerializedName("0") NONE(0),
    //** 북미-유럽까지 **
    @SerializedName("1") WEST(1),
    //** 태국 **
    @SerializedName("3") TH(3),
    //** 대만 **
    @SerializedName("4") TW(4),
    //** 동남아시아 **
    @SerializedName("5") SEA(5),
    //** 일본 **
    @SerializedName("6") JP(6);

    public final int value;

    NXPArenaRegion(int value){
        this.value = value;
    }

    public static @NonNull NXPArenaRegion valueOf(int status) {

        // Compares against each constant's value field, not its ordinal, so the gap at 2 is
        // harmless. For example, 5 returns SEA, while 2 matches nothing.
        for (NXPArenaRegion arenaRegion:NXPArenaRegion.values())
            if (arenaRegion.value == status)
                return arenaRegion;
        // Unmatched codes fall back to NONE instead of null, which the NonNull annotation relies
        // on.
        return NXPArenaRegion.NONE;
    }

}
