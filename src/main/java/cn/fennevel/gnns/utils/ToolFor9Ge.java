package cn.fennevel.gnns.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image helpers.
 */
public class ToolFor9Ge {

    /**
     * Decodes a Base64 image (the captcha) into a bitmap; null when it is no image.
     */
    public static Bitmap getBitmapFromBase64(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
