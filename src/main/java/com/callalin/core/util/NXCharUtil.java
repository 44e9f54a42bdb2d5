/*
 * Works on char arrays rather than Strings: escape and unescape translate JSON-style backslash
 * sequences, toCharArray decodes UTF-8 bytes, and the remaining methods copy, compare or test
 * arrays. escape, unescape and toCharArray each build their result in a temporary buffer, copy it
 * into a new array and then fill that buffer with zeros, so only the returned array still holds
 * the text. All methods are static and share no state.
 */
package com.callalin.core.util;

import android.text.GetChars;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 안전한 문자열(char[]) 관련 유틸
 */
public class NXCharUtil {

    /**
     * Returns an escaped copy and leaves the input unchanged. Quote, backslash and slash gain a
     * leading backslash, and the five common control characters become two-character escapes. An
     * empty array yields an empty array; a null array throws NullPointerException.
     */
    public static char[] escape(char[] cArray) {

        StringBuilder toReturn = new StringBuilder();

        for (char c : cArray) {
            switch (c) {
                case '"':
                case '\\':
                case '/':
                    toReturn.append('\\').append(c);
                    break;
                case '\b':
                    toReturn.append("\\b");
                    break;
                case '\f':
                    toReturn.append("\\f");
                    break;
                case '\n':
                    toReturn.append("\\n");
                    break;
                case '\r':
                    toReturn.append("\\r");
                    break;
                case '\t':
                    toReturn.append("\\t");
                    break;
                default:
                    // Any other code point from 0x00 to 0x1F becomes a backslash, the letter u and
                    // four lowercase hex digits, so 0x01 turns into six characters ending in 0001.
                    // Characters from 0x20 up, including non-ASCII, pass through as they are.
                    if (c <= 0x1F) {
                        toReturn.append(String.format("\\u%04x", (int) c));
                    } else {
                        toReturn.append(c);
                    }
            }
        }

        // Copy the result out, then overwrite every builder slot with '\0' so the escaped text
        // does not remain in the builder's internal array.
        char[] arr = new char[toReturn.length()];
        toReturn.getChars(0, toReturn.length(), arr, 0);

        for (int i = 0; i < toReturn.length(); i++) {
            toReturn.setCharAt(i, '\0');
        }

        return arr;
    }

    /**
     * Reverses escape, and also accepts an escaped single quote and a capital-U form with eight
     * hex digits. Each two-character escape advances i once here, and the loop's own increment
     * skips the second character. Hex digits that are not valid make Integer.parseInt throw
     * NumberFormatException, which is not caught.
     */
    public static char[] unescape(char[] chars) {
        StringBuilder unescapeBuilder = new StringBuilder();
        char cChar;

        for (int i = 0; i < chars.length; i++) {
            cChar = chars[i];

            char nextChar = '\\';
            if (cChar == '\\') {
                // A backslash in the last position has nothing after it, so it is kept literally.
                if (i == chars.length - 1) {
                    unescapeBuilder.append('\\');
                    continue;
                }
                nextChar = chars[i + 1];
                switch (nextChar) {
                    case 'n':
                        cChar = '\n';
                        i++;
                        break;
                    case '\\':
                        cChar = '\\';
                        i++;
                        break;
                    case '/':
                        cChar = '/';
                        i++;
                        break;
                    case 't':
                        cChar = '\t';
                        i++;
                        break;
                    case 'b':
                        cChar = '\b';
                        i++;
                        break;
                    case 'f':
                        cChar = '\f';
                        i++;
                        break;
                    case 'r':
                        cChar = '\r';
                        i++;
                        break;
                    case '"':
                        cChar = '"';
                        i++;
                        break;
                    case '\'':
                        cChar = '\'';
                        i++;
                        break;
                    // 유니코드 처리
                    case 'u':
                        // Needs four hex digits at i+2 through i+5, hence i < length - 5. Example:
                        // backslash, u, 0, 0, 4, 1 at i = 0 with length 6 gives 0 < 1, appends 'A'
                        // and sets i to 5, and the loop's increment then ends the scan.
                        if (i < chars.length - 5) {
                            char c0 = chars[i + 2];
                            char c1 = chars[i + 3];
                            char c2 = chars[i + 4];
                            char c3 = chars[i + 5];
                            unescapeBuilder.append(Character.toChars(Integer.parseInt("" + c0 + c1 + c2 + c3, 16)));
                            i += 5;
                            continue;
                        }
                        // Too few characters remain, so the backslash is dropped and the 'u' is
                        // emitted literally; any digits that follow stay plain text.
                        cChar = nextChar;
                        i++;
                        break;
                    // 4바이트 유니코드 처리
                    case 'U':
                        // Eight hex digits at i+2 through i+9. Character.toChars turns values
                        // above 0xFFFF into a surrogate pair and throws IllegalArgumentException
                        // for values outside the code point range.
                        if (i < chars.length - 9) {
                            char c0 = chars[i + 2];
                            char c1 = chars[i + 3];
                            char c2 = chars[i + 4];
                            char c3 = chars[i + 5];
                            char c4 = chars[i + 6];
                            char c5 = chars[i + 7];
                            char c6 = chars[i + 8];
                            char c7 = chars[i + 9];
                            unescapeBuilder.append(
                                    Character.toChars(
                                            Integer.parseInt("" + c0 + c1 + c2 + c3 + c4 + c5 + c6 + c7, 16)
                                    )
                            );
                            i += 9;
                            continue;
                        }
                        cChar = nextChar;
                        i++;
                        break;
                    // 알 수 없는 이스케이프: 역슬래시만 남기고 다음 문자는 건너뛴다
                    default:
                        i++;
                        break;
                }
            }
            unescapeBuilder.append(cChar);
        }

        char[] arr = new char[unescapeBuilder.length()];
        unescapeBuilder.getChars(0, unescapeBuilder.length(), arr, 0);

        for (int i = 0; i < unescapeBuilder.length(); i++) {
            unescapeBuilder.setCharAt(i, '\0');
        }

        return arr;
    }

    /**
     * 문자열을 char[] 형태로 변환한다.<br>
     *
     * @param chars 입력할 문자열
     * @return char 배열
     */
    public static char[] getChars(@NonNull GetChars chars) {
        char[] cArray = new char[chars.length()];
        chars.getChars(0, chars.length(), cArray, 0);
        return cArray;
    }

    /**
     * 두 char 배열이 같은지 비교한다.<br>
     *
     * @param c1 비교할 문자열
     * @param c2 비교할 문자열
     * @return 비교 결과
     */
    public static boolean equals(char[] c1, char[] c2) {
        // Identical references, including two nulls, are equal; exactly one null is unequal;
        // otherwise the contents are compared element by element.
        if (c1 == c2) {
            return true;
        } else if (c1 == null || c2 == null) {
            return false;
        } else {
            return Arrays.equals(c1, c2);
        }
    }

    /**
     * char 배열이 null 이거나 empty 인지 체크한다.<br>
     *
     * @param c 확인할 문자열
     * @return 비교 결과
     */
    public static boolean isNullOrEmpty(char[] c) {
        return (c == null || c.length == 0);
    }

    /**
     * 문자열이 empty 가 아닌지 체크한다.<br>
     *
     * @param c 확인할 문자열
     * @return 문자열이 null 이 아니고 empty가 아닌 경우 true, 그 외 false
     */
    public static boolean isNotEmpty(char[] c) {
        return !isNullOrEmpty(c);
    }

    public static char[] toCharArray(byte[] bArray) {
        // ByteBuffer.wrap shares the caller's array, so the zero fill below also clears bArray
        // itself. Charset.decode replaces malformed UTF-8 instead of rejecting it.
        ByteBuffer bBuffer = ByteBuffer.wrap(bArray);
        CharBuffer cBuffer = Charset.forName("UTF-8").decode(bBuffer);
        // The decoded buffer's backing array can be longer than the text, so only the
        // position-to-limit range is copied.
        char[] cArray = Arrays.copyOfRange(cBuffer.array(), cBuffer.position(), cBuffer.limit());

        Arrays.fill(cBuffer.array(), '\0');
        Arrays.fill(bBuffer.array(), (byte) 0);

        return cArray;
    }
}
