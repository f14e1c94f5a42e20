package com.rendario.galabasesdk.utils.dataProcessing;

/**
 * Tells whether an optional module is packaged.
 */
public class ClassUtil {

    public static boolean checkIfExistsClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
