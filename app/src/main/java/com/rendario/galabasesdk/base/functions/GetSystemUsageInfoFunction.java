/*
 * Reports memory use as a single "memory" entry shaped "appPss_phoneTotal_percent". The app's
 * total PSS from Debug.getMemoryInfo and the device total from /proc/meminfo are both read in kB
 * and divided by 1024 to get MB.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.os.Debug;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSystemUsageInfoFunction implements GalaSdkIFunction{
    @Override
    public Object call(String parametersData, Activity activity) {
        JSONObject json = new JSONObject();
        try {
            // Each helper samples on its own, and getUsedPercentValue reads PSS and meminfo again.
            // For example, 300 MB used of 6000 MB gives "300_6000_5".
            String memNVal = getAppPssMemory() + "_" + getPhoneTotalMemory() + "_" + getUsedPercentValue();
            json.put("memory",memNVal);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return json.toString();
    }
    /**
     * 应用占用内存占手机总内存的百分比
     * */
    public static String getUsedPercentValue() {
        int totalMemory = getPhoneTotalMemory();
        // Integer division truncates the percent. A total of 0 from an unreadable meminfo yields 0
        // instead of a division by zero.
        return "" + (totalMemory == 0 ? 0 : getAppPssMemory() * 100 / totalMemory);
    }
    public static int getAppPssMemory() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return memInfo.getTotalPss() / (1024);
    }
    /**
     * 获取手机总运行内存
     * */
    public static int getPhoneTotalMemory() {
        int memtotal = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String line = bufferedReader.readLine();
            // Only the first line is read, which in /proc/meminfo is MemTotal. Stripping the
            // non-digits from "MemTotal: 5860000 kB" leaves 5860000 kB, and dividing by 1024 gives
            // 5722 MB.
            int beginIndex = line.indexOf("MemTotal:");
            line = line.substring(beginIndex);
            bufferedReader.close();
            line = line.replaceAll("\\D+", "");
            memtotal = Integer.parseInt(line) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
            memtotal = 0;
        }
        return memtotal;
    }
}
