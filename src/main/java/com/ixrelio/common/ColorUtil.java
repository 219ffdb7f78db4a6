/*
 * Builds a random color string of the form #RRGGBB from three independent channel values.
 */
package com.ixrelio.common;

import java.util.Random;

public class ColorUtil {
    /**系统随机提供颜色*/
    public static String getRandColor(){
        // A new Random is made on each call. Each nextInt(256) gives 0 to 255, so a channel has
        // one or two hex digits: for example, 10 becomes A and is padded to 0A.
        Random random = new Random();
        //红、绿、蓝三个分量的十六进制字符
        String r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String b = Integer.toHexString(random.nextInt(256)).toUpperCase();
        //一位的话前补0
        return "#" + (r.length() == 1 ? "0" + r : r) + (g.length() == 1 ? "0" + g : g)
                + (b.length() == 1 ? "0" + b : b);
    }

}
