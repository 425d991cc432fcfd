/*
 * Returns a random int within an inclusive range.
 */
package com.company.util;

import java.util.Random;

public class MathUtil {

    /**
     * 获取范围为min~max之间的一个随机数
     * @param min
     * @param max
     * @return
     */
    public static int randomInt(int min, int max) {
        int random=1;
        Random r=new Random();
        // nextInt(max-min+1) gives 0..max-min; with min=3 and max=5, nextInt(3) gives 0..2, plus 3
        // gives 3..5. When max < min the bound is not positive and nextInt throws
        // IllegalArgumentException.
        random=r.nextInt(max-min + 1)+min;
        
        return random;
    }
    
}
