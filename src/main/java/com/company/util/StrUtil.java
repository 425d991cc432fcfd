/*
 * String helpers that accept null: trimming, an emptiness check, charset re-decoding and a check
 * for strings made only of digits.
 */
package com.company.util;

import java.io.UnsupportedEncodingException;

public class StrUtil {

    /**
     * 去除字符串左右两端空格
     * @param tmp
     * @return
     */
    public static String strTrim(String tmp) {
        if (tmp == null) {
            return "";
        } else
            return tmp.trim();
    }

    public static boolean isEmpty(String tmp) {
        return strTrim(tmp).isEmpty();
    }
    
    
    /**
     * Encodes tmp with decoding and reads those bytes with encoding; an unknown charset name
     * returns tmp unchanged, and a null tmp throws NullPointerException.
     */
    public static String strEncoding(String tmp, String decoding, String encoding) {
        String str = "";
        try {
            str = new String(tmp.getBytes(decoding), encoding);
        } catch (UnsupportedEncodingException e) {
            str = tmp;
        }
        
        return str;
    }
    
    /**
     * 判断字符串是否为数字（非负整型），即0到9组成的字符串，不包括负数
     * @param str 要判断的字符串
     * @return
     */
    public static boolean isNumeric(String str){
        if(StrUtil.isEmpty(str)){
            return false;
        }
       
        // Scans from the last character to the first, and reaching index -1 means every character
        // was a digit. The emptiness check trims but the scan does not, so " 12" gives false;
        // Character.isDigit also counts non-ASCII digits.
        int i = str.length();
       
        do{
            if(--i < 0)
                return true;
        }while(Character.isDigit(str.charAt(i)));
       
        return false;
    }
    
}
