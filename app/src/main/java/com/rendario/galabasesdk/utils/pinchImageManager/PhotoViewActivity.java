/*
 * Builds its whole UI in code: a black ViewPager whose MyPagerAdapter receives this activity and
 * the path array from the launching intent.
 */
package com.rendario.galabasesdk.utils.pinchImageManager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

/**
 * 查看大图界面：按 EXTRA_PATHS 给出的本地图片路径逐页显示，返回键关闭。
 */
public class PhotoViewActivity extends Activity {

    public static final String EXTRA_PATHS = "paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array is null when the intent carries no EXTRA_PATHS, and that null is passed to
        // MyPagerAdapter unchanged.
        String[] paths = getIntent().getStringArrayExtra(EXTRA_PATHS);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new MyPagerAdapter(this, paths));
        setContentView(viewPager);
    }
}
