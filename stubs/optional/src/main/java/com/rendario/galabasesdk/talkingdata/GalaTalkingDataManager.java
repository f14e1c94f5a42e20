/*
 * Compile-time stand-in of the TalkingData module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.talkingdata;

public class GalaTalkingDataManager {
}
