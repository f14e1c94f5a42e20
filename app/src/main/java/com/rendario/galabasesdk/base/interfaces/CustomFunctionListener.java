package com.rendario.galabasesdk.base.interfaces;

/**
 * The native side's listener: custom functions and SDK events that the app itself handles.
 */
public interface CustomFunctionListener {
    Object onEvent(String functionName, String parameter);
}
