/*
 * Turns a list of Image objects into one string of their sources and back again, with each source
 * followed by the "||" separator.
 */
package com.oa.eastfirst.common;

import com.oa.eastfirst.domain.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片地址列表与字符串之间的编解码工具类
 * 现在使用||来分割URL地址
 */
public class ImageListCodec {
    private static final String SEPARATOR = "||";

    /**
     * 将图片的地址拼接成字符串的方法
     */
    public static String joinImageSources(List<Image> images) {
        // A null list gives an empty string, and so does an empty list, since the loop never runs.
        if (null == images) {
            return "";
        } else {
            String strJoinedImages = "";
            for (Image image : images) {
                strJoinedImages += image.getSrc();
                // The separator follows every source, the last one included, so sources a and b
                // give "a||b||".
                strJoinedImages += SEPARATOR;
            }
            return strJoinedImages;
        }
    }

    /**
     * 拼接的字符串图片地址的解析方法
     */
    public static List<Image> splitImageSources(String joinedImages) {

        List<Image> images = new ArrayList<Image>();

        //条件 是否有此分割节
        if (null == joinedImages || joinedImages.indexOf(SEPARATOR) == -1) {
            return images;
        } else {

            int endIndex = joinedImages.indexOf(SEPARATOR);

            // Only text that ends in a separator becomes an image, so "a||b||" yields a and b
            // while "a||b" yields just a, and "||" yields one image with an empty source.
            while (endIndex != -1) {

                Image img = new Image();
                //获取地址
                img.setSrc(joinedImages.substring(0, endIndex));

                //找到剩下的字符串
                joinedImages = joinedImages.substring(endIndex + SEPARATOR.length());

                //找到新的分割点
                endIndex = joinedImages.indexOf(SEPARATOR);

                //添加到集合中
                images.add(img);
            }
            return images;
        }
    }
}
