/*
 * Feeds a ViewPager one page per file path: each page inflates photo_item, decodes its file into
 * the ImageView and joins the container. The inflated view itself is the page key, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.rendario.galabasesdk.utils.pinchImageManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rendario.galabasesdk.utils.R;

import java.io.FileInputStream;
import java.io.IOException;

public class MyPagerAdapter extends PagerAdapter {
    private Context mContext;
    private String[] mData;

    public MyPagerAdapter(Context context, String[] data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View photoView = View.inflate(mContext, R.layout.photo_item, null);
        ImageView photo = photoView.findViewById(R.id.pic);
        photo.setImageBitmap(getLoacalBitmap(mData[position]));
        container.addView(photoView);
        return photoView;

    }

    /**
     * Decodes the whole file at full size and returns null when it can't be opened, read or
     * decoded; try-with-resources closes the stream either way.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
