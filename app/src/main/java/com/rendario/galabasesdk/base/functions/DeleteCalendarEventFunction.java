/*
 * Deletes a calendar event whose numeric id arrives as a string and reports the outcome to the
 * game as "status{#}remark". Status is 0 for success, 1 for failure and 1001 for denied
 * permission. If either calendar permission is missing, call requests both and returns at once.
 * onRequestPermissionsResult finishes the deletion later using the statically stored parameter.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.calendar.CalendarUtils;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class DeleteCalendarEventFunction implements GalaSdkIFunction {
	public final static int REQUEST_CODE_DELETE_CALENDAR_EVENT = 1002;

	private static String data;
	@Override
	public Object call(String parameter, Activity activity){
		// Kept in a static field so the permission callback can reach it; a second call before
		// that callback arrives overwrites the first id.
		data = parameter;

		String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
			deleteCalendarEvent(activity);
		} else {
			ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_DELETE_CALENDAR_EVENT);
		}

		return "";
	}

	private static void deleteCalendarEvent(Activity activity) {
		if (TextUtils.isEmpty(data)) {
			dispatchResult(1,
					"日历事件删除失败");
			return;
		}

		long eventId = -1;

		try {
			// "42" parses to 42; non-numeric text leaves -1, and it, zero or any negative id all
			// report status 1 without touching the calendar.
			eventId = Long.parseLong(data);
		} catch (NumberFormatException e) {
			GalaLogManager.logE(e);
		}

		if(eventId > 0 && CalendarUtils.deleteCalendarEvent(activity, eventId)){
			dispatchResult(0,
					"日历事件删除成功");
		}else{
			dispatchResult(1,
					"日历事件删除失败");
		}
	}

	private static void dispatchResult(int spStatus, String remark){
		// A successful deletion sends status 0 joined to its remark, e.g. "0{#}" followed by the
		// success text.
		GalaBaseSdkInteractionHelper.dispatchEventToGame(
				"on_base_call_back_sdk_delete_calender_event",
				spStatus + "{#}" + remark);
	}

	/**
	 * Activity.onRequestPermissionsResult回调
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array counts as denied, and a single denied permission in the loop
		// also makes the result false. requestCode is not checked here.
		boolean result = grantResults.length > 0;
		for (int grantResult : grantResults) {
			result = result && (grantResult == PackageManager.PERMISSION_GRANTED);
		}

		if (result) {
			deleteCalendarEvent(activity);
		} else {
			dispatchResult(
					1001,
					"用户拒绝授权");
		}
	}
}
