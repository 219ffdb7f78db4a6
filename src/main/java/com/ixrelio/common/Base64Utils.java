/*
 * Converts between text, files and Base64 using Android's Base64 with DEFAULT flags, so the
 * encoded output contains line breaks. The string methods go through UTF-8 bytes, print any
 * encoding error and return null. The file methods throw every I/O or decoding error to the
 * caller.
 */
package com.ixrelio.common;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Base64 编码 解码
 */
public class Base64Utils {

    /**
     * Charset name used on both sides of every string conversion here.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * <p>
     * BASE64字符串解码为字符串
     *
     * @param base64
     */
    public static String decode(String base64) {
        String text = null;
        try {
            // The Base64 text is turned into bytes first and decoded from those, and the result is
            // read back as UTF-8 text.
            byte[] bytes = base64.getBytes(ENCODING);
            byte[] decodedBytes = Base64.decode(bytes,Base64.DEFAULT);
            text = new String(decodedBytes, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * <p>
     * 字符串编码为BASE64字符串
     */
    public static String encode(String text) {
        String base64 = null;
        try {
            // The DEFAULT flags wrap long output across lines, unlike the NO_WRAP encoding in
            // GTUtils.GetHashCode.
            base64 = Base64.encodeToString(text.getBytes(ENCODING), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * <p>
     * 读取文件并编码为base64字符串
     *
     * @param imgFile
     * @throws Exception
     */
    public static String ToBase64String(String imgFile) throws Exception {

        File file = new File(imgFile);
        FileInputStream in = new FileInputStream(file);
        // The buffer is sized from file.length(), cast to int, and filled by a single read call.
        byte[] data = new byte[(int) file.length()];
        in.read(data);
        in.close();
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * <p>
     * 保存base64到文件
     *
     * @param imgFile
     * @throws Exception
     */
    public static void ToFile(String base64, String imgFile) throws Exception {

        // The Base64 text is decoded fully before the output file is opened, so malformed input
        // throws before imgFile is created or truncated.
        byte[] bytes = Base64.decode(base64.getBytes(ENCODING),Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(imgFile);
        out.write(bytes);
        out.close();
    }
}
