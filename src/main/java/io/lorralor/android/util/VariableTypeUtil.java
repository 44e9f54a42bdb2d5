package io.lorralor.android.util;

public class VariableTypeUtil {
    /**
     * convert from Integer Array to String Array
     */
    public static String[] intAryTostrAry(Integer[] ary) {
        String[] tmp = new String[ary.length];
        // Each element becomes its decimal text; a null element becomes "null" rather than
        // throwing.
        for(int i=0; i<ary.length; i++) {
            tmp[i] = String.valueOf(ary[i]);
        }
        return tmp;
    }
}
