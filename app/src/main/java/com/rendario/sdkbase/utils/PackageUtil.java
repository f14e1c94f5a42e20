/*
 * Checks which of a caller-supplied list of package names are installed and returns the matches as
 * one string. findInterestedPackages loads every installed package name once, then the first input
 * item picks the format: plain names are handled by findPackagesByName, and "key=package" items by
 * findPackagesByKeyValue. If nothing matches, the result is "NIL".
 */
package com.rendario.sdkbase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机安装应用相关的util
 */
public class PackageUtil {

    /**
     * Sentinel returned for a missing PackageManager, null or empty input, or no match, so callers
     * never receive an empty string.
     */
    private static final String RESULT_EMPTY = "NIL";

    /**
     * 根据指定的包查找手机上安装的包，如果找到会返回包名组成的字符串，如果没找到返回"NIL"
     * 参数strings的结构：若第一项包含 "="，则按 AA=BB 的形式匹配包BB，返回匹配到的整项，以 "{*}" 分隔；
     * 否则直接按包名匹配，返回以 "," 分隔的包名。
     */
    public static String findInterestedPackages(Context context, String[] strings) {

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return RESULT_EMPTY;
        }

        // 返回手机上所有已安装了的包信息.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<String> installedPackageNames = new ArrayList<String>();  // 保存包名
        for (PackageInfo info : installedPackages) {
            installedPackageNames.add(info.packageName);
        }

        String ret = "";

        // 需要找的包是以AA=BB的方式时，匹配包BB，存在包BB的情况下，返回AA=BB，都不存在时返回NIL
        if (strings != null && strings.length > 0) {
            // Only the first item decides the format: if it has no '=', every item is matched
            // whole, including later items that do contain '='.
            if (strings[0].indexOf('=') == -1) {
                // 直接传递的是包名a.b.c.d.e
                ret = findPackagesByName(installedPackageNames, strings);
            } else {
                // 是a=b.c.d.e.f的形式，匹配的是b.c.d.e.f，返回整项
                ret = findPackagesByKeyValue(installedPackageNames, strings);
            }
        }

        // ret is still "" when input was null or empty, or when the helper matched nothing.
        if (!ret.isEmpty()) {
            return ret;
        }

        return RESULT_EMPTY;
    }

    private static String findPackagesByName(List<String> installedPackageNames, String[] strings) {
        StringBuilder buffer = new StringBuilder();
        for (String packageName : strings) {
            // Output keeps input order, and a name given twice appears twice, e.g. ["a.b", "x.y",
            // "a.b"] with only a.b installed gives "a.b,a.b".
            if (installedPackageNames.contains(packageName)) {
                // 找到了包
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append(packageName);
            }
        }

        return buffer.toString();
    }

    private static String findPackagesByKeyValue(List<String> installedPackageNames, String[] strings) {
        StringBuilder buffer = new StringBuilder();

        for (String str : strings) {
            int index = str.indexOf('=');
            // Splits at the first '=' and skips items with nothing after it, so "k=" and "nokey"
            // are ignored; for ["x=com.a", "y=com.b"] with both installed the result is
            // "x=com.a{*}y=com.b".
            if (index != -1 && index < str.length() - 1) {
                String packageName = str.substring(index + 1);
                if (installedPackageNames.contains(packageName)) {
                    // 找到了包
                    if (buffer.length() != 0) {
                        buffer.append("{*}");
                    }
                    buffer.append(str);
                }
            }
        }

        return buffer.toString();
    }
}
