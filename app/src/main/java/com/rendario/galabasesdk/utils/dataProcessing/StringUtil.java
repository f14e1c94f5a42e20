/*
 * Empty check that treats null and the zero-length string alike.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

public class StringUtil {

    public static boolean checkIsEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
