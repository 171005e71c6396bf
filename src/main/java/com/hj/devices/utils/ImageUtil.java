/*
 * Builds intents to pick a gallery image or take a full-size photo, and remembers in static state
 * where the last photo was sent.
 */
package com.hj.devices.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片工具类：相册选图、拍照、图片保存目录
 */
public class ImageUtil {
    /**
     * Empty until takeBigPicture runs and overwritten on each call, so read it before starting
     * another capture.
     */
    private static String newPhotoPath = "";

    /**
     * 图片保存目录（系统图片目录下）
     */
    public static String getDirPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HJDevices")
                .getAbsolutePath();
    }

    /**
     * 最近一次拍照保存的路径
     */
    public static String getNewPhotoPath() {
        return newPhotoPath;
    }

    /**
     * 从相册选择图片
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 拍照，原图保存到 getNewPhotoPath()
     */
    public static Intent takeBigPicture(Context context) {
        File dir = new File(getDirPath());
        dir.mkdirs();
        // A millisecond timestamp names the file, so captures started in different milliseconds
        // get different files.
        newPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
        // returning a small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newPhotoPath)));
        return intent;
    }
}
