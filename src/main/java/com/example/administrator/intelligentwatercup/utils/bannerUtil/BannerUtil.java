/*
 * Sets up a Banner carousel as soon as it is constructed. It shows four copies of one mipmap image
 * with four titles, loads the images with GlideImageLoader and advances automatically every 3000
 * ms. It also adds a click listener that logs the tapped position. startPlay and stopPlay resume
 * and pause that automatic advance.
 */
package com.example.administrator.intelligentwatercup.utils.bannerUtil;

import android.util.Log;

import com.example.administrator.intelligentwatercup.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerUtil{

    public List<Integer> list;
    public List<String> webList;
    public List<String> titles;
    public Banner banner;
    public BannerUtil(Banner banner){
        this.banner = banner;
        setBanner();
    }

    public void setBanner(){
        list = new ArrayList<>();
        webList = new ArrayList<>();
        titles = new ArrayList<>();

        // The same image is added four times so there is one image for each of the four titles
        // below.
        list.add(R.mipmap.member_shopping_ad1);
        list.add(R.mipmap.member_shopping_ad1);
        list.add(R.mipmap.member_shopping_ad1);
        list.add(R.mipmap.member_shopping_ad1);
        titles.add("广告一");
        titles.add("广告二");
        titles.add("广告三");
        titles.add("广告四");

        banner.setBannerStyle(3);
        banner.setIndicatorGravity(6);
        banner.setBannerTitles(titles);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setBannerStyle(3);
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // i counts from zero, so tapping the first image logs 1.
                Log.i("PRINT","您点击了第："+(i+1)+"张图片");
            }
        });
    }

    public void startPlay(){
        banner.startAutoPlay();
    }

    public void stopPlay(){
        banner.stopAutoPlay();
    }



}
