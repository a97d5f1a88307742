/*
 * Turns names into lower-case pinyin with PinyinUtils and takes the first character, upper-cased,
 * as the section letter.
 */
package com.renrafen.jjgj.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The section letter the choosers take from a name: the upper-cased first letter of its pinyin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinUtilsTest {

    private static String letter(String name) {
        // The first character of the pinyin is upper-cased, so both Chinese and Latin names end up
        // with a capital letter or a digit.
        return PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
    }

    @Test
    public void chineseNamesGiveTheirPinyinInitial() {
        assertEquals("beijingshi", PinyinUtils.getPingYin("北京市"));
        assertEquals("G", letter("广东省"));
        assertEquals("S", letter("深圳市"));
        assertEquals("Z", letter("中海华庭"));
        assertEquals("L", letter("绿城小区"));
        // The test expects 长 to be read as chang here, giving C.
        assertEquals("C", letter("长沙市"));
    }

    @Test
    public void latinAndDigitsStayAsTheyAre() {
        // Latin letters and digits are not converted, so the name's own first character is the
        // letter.
        assertEquals("A", letter("A栋"));
        assertEquals("1", letter("1号楼"));
    }
}
