// Stand-in for the maker's bdf utility class of this name, which is not to be had: only the members this project calls.
package com.melnelor.bdf.util.base;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

}
