/*
 * Holds the fixed country and locale tables and the look-ups from codes back to entries. Each
 * look-up walks values() in declaration order and returns the first match; a miss gives
 * COUNTRY.Unknown or LOCALE.EN_US, never null. getLocaleCode first rewrites its input: hyphens
 * become underscores, anything after a second underscore is dropped and case is ignored. When no
 * code then matches exactly, it retries by language alone.
 */
package com.callalin.core_ktx.localization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The countries (ISO 3166 letter and number codes) and locales ("ko_KR", numbered from 1) the SDK
 * knows, and their look-ups by code.
 */
public class NXPLocale {
    /**
     * With the constructor protected, only subclasses can make instances; all other members are
     * static or nested enums.
     */
    protected NXPLocale() {
    }

    public enum COUNTRY {
        /**
         * Unknown comes first with code "" and number 0, so null, blank or 0 input finds it inside
         * the loop.
         */
        Unknown("", 0),
        Korea("KR", 410),
        Japan("JP", 392),
        UnitedStates("US", 840),
        China("CN", 156),
        Taiwan("TW", 158),
        HongKong("HK", 344),
        Thailand("TH", 764),
        Vietnam("VN", 704),
        Indonesia("ID", 360),
        Philippines("PH", 608),
        Singapore("SG", 702),
        Malaysia("MY", 458),
        India("IN", 356),
        Turkey("TR", 792),
        Russia("RU", 643),
        Germany("DE", 276),
        France("FR", 250),
        UnitedKingdom("GB", 826),
        Spain("ES", 724),
        Italy("IT", 380),
        Canada("CA", 124),
        Mexico("MX", 484),
        Brazil("BR", 76),
        Australia("AU", 36);

        private final String countryCode;
        private final int countryCodeNumber;

        COUNTRY(String countryCode, int countryCodeNumber) {
            this.countryCode = countryCode;
            this.countryCodeNumber = countryCodeNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public int getCountryCodeNumber() {
            return countryCodeNumber;
        }
    }

    public enum LOCALE {
        KO_KR("ko_KR", 1),
        EN_US("en_US", 2),
        JA_JP("ja_JP", 3),
        ZH_CN("zh_CN", 4),
        ZH_TW("zh_TW", 5),
        TH_TH("th_TH", 6),
        VI_VN("vi_VN", 7),
        /**
         * Matching uses the stored string, so this entry answers to "in_ID" or language "in";
         * "id_ID" matches neither and gives EN_US.
         */
        ID_ID("in_ID", 8),
        DE_DE("de_DE", 9),
        FR_FR("fr_FR", 10),
        ES_ES("es_ES", 11),
        IT_IT("it_IT", 12),
        RU_RU("ru_RU", 13),
        PT_BR("pt_BR", 14),
        TR_TR("tr_TR", 15);

        private final String localeCode;
        private final int localeCodeNumber;

        LOCALE(String localeCode, int localeCodeNumber) {
            this.localeCode = localeCode;
            this.localeCodeNumber = localeCodeNumber;
        }

        public String getLocaleCode() {
            return localeCode;
        }

        public int getLocaleCodeNumber() {
            return localeCodeNumber;
        }

        /**
         * The java.util.Locale of this code ("ko_KR" is language ko, country KR).
         */
        @NonNull
        public Locale toStandardLocale() {
            // Every stored code has one underscore, so "pt_BR" gives language pt and country BR.
            String[] parts = localeCode.split("_");
            return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
    }

    /**
     * The country of a two-letter code (any case), Unknown when none matches.
     */
    @NonNull
    public static COUNTRY getCountryCode(@Nullable String countryCode) {
        for (COUNTRY country : COUNTRY.values()) {
            // Null compares as "" and other input is trimmed, so " kr " finds Korea.
            if (country.countryCode.equalsIgnoreCase(countryCode == null ? "" : countryCode.trim())) {
                return country;
            }
        }
        return COUNTRY.Unknown;
    }

    @NonNull
    public static COUNTRY getCountryFromCodeNumber(int countryCodeNumber) {
        for (COUNTRY country : COUNTRY.values()) {
            if (country.countryCodeNumber == countryCodeNumber) {
                return country;
            }
        }
        return COUNTRY.Unknown;
    }

    /**
     * The locale of a code such as "ko_KR" or "ko-KR"; failing an exact match, the first locale of
     * the same language; failing that, EN_US.
     */
    @NonNull
    public static LOCALE getLocaleCode(@Nullable String localeCode) {
        String code = localeCode == null ? "" : localeCode.replace('-', '_');
        // This is the position of the second underscore: in "zh_Hant_TW" the search from 3 finds
        // 7, cutting the code to "zh_Hant". With fewer than two underscores it is -1 and nothing
        // is cut.
        int extension = code.indexOf('_', code.indexOf('_') + 1);
        if (extension > 0) {
            code = code.substring(0, extension);
        }
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.equalsIgnoreCase(code)) {
                return locale;
            }
        }
        // "zh_Hant" fails the exact pass, so language "zh" picks ZH_CN, the first entry starting
        // "zh_"; the added underscore stops "z" from matching "zh_CN".
        String language = code.contains("_") ? code.substring(0, code.indexOf('_')) : code;
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.toLowerCase(Locale.US).startsWith(language.toLowerCase(Locale.US) + "_")) {
                return locale;
            }
        }
        return LOCALE.EN_US;
    }

    @NonNull
    public static LOCALE getLocaleFromCodeNumber(int localeCodeNumber) {
        // Numbers run 1 to 15 in declaration order; 0 or any unlisted number gives EN_US.
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCodeNumber == localeCodeNumber) {
                return locale;
            }
        }
        return LOCALE.EN_US;
    }
}
