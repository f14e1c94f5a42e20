/*
 * Checks PackageUtil.findInterestedPackages against two fake installed packages. Requested entries
 * are either plain package names or alias=name pairs, and only the installed ones are reported.
 */
package com.rendario.sdkbase.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void findsInstalledPackagesByNameOrByAliasEqualsName() {
        Context context = RuntimeEnvironment.getApplication();
        // Installs the two packages through the shadow package manager so the lookups can find
        // them.
        for (String name : new String[]{"com.example.tiktok", "com.example.insta"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Plain names: the installed ones keep their request order and are joined by commas, while
        // the absent name is dropped.
        assertEquals("com.example.tiktok,com.example.insta", PackageUtil.findInterestedPackages(context,
                new String[]{"com.example.tiktok", "com.example.absent", "com.example.insta"}));
        // alias=name entries are kept whole and joined by "{*}". The absent package and "x=",
        // which has an empty name, are both dropped.
        assertEquals("tt=com.example.tiktok{*}ig=com.example.insta", PackageUtil.findInterestedPackages(context,
                new String[]{"tt=com.example.tiktok", "fb=com.example.absent", "ig=com.example.insta", "x="}));
        // No match, an empty array and null each give "NIL".
        assertEquals("NIL", PackageUtil.findInterestedPackages(context, new String[]{"com.example.absent"}));
        assertEquals("NIL", PackageUtil.findInterestedPackages(context, new String[0]));
        assertEquals("NIL", PackageUtil.findInterestedPackages(context, null));
    }
}
