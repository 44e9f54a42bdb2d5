/*
 * Public fields describe an EVE link: a numeric link type, thread ID, meta, pid, URL and URL
 * scheme. The nested NXPEveLinkType maps the numeric type to named kinds.
 */
package kr.co.callalin.npaccount.eve;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * EVE URL의 정보를 담는 클래스
 */
public class NXPEveLinkInfo extends NXClassInfo {
    /**
     * @exclude
     */
    public int linkType;
    /**
     * @exclude
     */
    public int threadID;
    /**
     * @exclude
     */
    public String meta;
    /**
     * @exclude
     */
    public String pid;
    /**
     * @exclude
     */
    public String url;
    /**
     * @exclude
     */
    public String urlScheme;

    /**
     * @exclude
     */
    public enum NXPEveLinkType {
        /**
         * @exclude
         */
        NONE(0),
        /**
         * @exclude
         */
        URL_WEBVIEW(1),
        /**
         * @exclude
         */
        URL_BROWSER(2),
        /**
         * @exclude
         */
        META(3),
        /**
         * @exclude
         */
        META_PURCHASED(4),
        /**
         * @exclude
         */
        URL_SCHEME(5),
        /**
         * @exclude
         */
        URL_SCHEME_PURCHASED(6),
        /**
         * @exclude
         */
        COMMUNITY(8)
        ;
        /**
         * The numbering skips 7, so that value has no constant of its own.
         */
        private final int value;

        /**
         * @exclude
         */
        NXPEveLinkType(int value) {
            this.value = value;
        }

        /**
         * @exclude
         */
        public static NXPEveLinkType valueOf(int linkType) {
            // This overload sits beside the generated valueOf(String) and scans the constants
            // linearly; any unknown number, such as 7 or -1, falls back to NONE instead of
            // throwing.
            for (NXPEveLinkType type : values()) {
                if (type.value == linkType) {
                    return type;
                }
            }
            return NONE;
        }

        /**
         * @exclude
         */
        public int getValue() {
            // Returns the numeric code, which valueOf(int) maps back to the same constant.
            return value;
        }
    }
}
