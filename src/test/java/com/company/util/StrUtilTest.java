/*
 * Checks StrUtil's null-tolerant trimming and emptiness tests, its digits-only numeric check, and
 * re-reading a string's bytes under another charset.
 */
package com.company.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrUtilTest {

    @Test
    public void trimAndEmptyTreatNullAsEmpty() {
        assertEquals("", StrUtil.strTrim(null));
        assertEquals("a b", StrUtil.strTrim("  a b \t"));
        assertTrue(StrUtil.isEmpty(null));
        assertTrue(StrUtil.isEmpty(" \t "));
        assertFalse(StrUtil.isEmpty(" x "));
    }

    @Test
    public void isNumericOnlyForDigits() {
        assertTrue(StrUtil.isNumeric("0123"));
        assertFalse(StrUtil.isNumeric("-1"));
        assertFalse(StrUtil.isNumeric(" 12"));
        assertFalse(StrUtil.isNumeric(""));
    }

    @Test
    public void strEncodingReadsBytesAsAnotherCharset() throws Exception {
        // ISO-8859-1 maps each byte to one char, so this string carries the GB2312 bytes
        // unchanged, and re-reading them as GB2312 recovers the text.
        String latin1 = new String("中文".getBytes("GB2312"), "ISO-8859-1");
        assertEquals("中文", StrUtil.strEncoding(latin1, "ISO-8859-1", "GB2312"));
        // An unknown charset is expected to return the input unchanged, whereas
        // ConverterStringCode returns an empty string in that case.
        assertEquals("abc", StrUtil.strEncoding("abc", "no-such-charset", "UTF-8"));
    }
}
