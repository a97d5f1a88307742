/*
 * A named entry that gains sortLetters from PinyinCompare for index sorting.
 */
package com.renrafen.jjgj.net.entity;

public class ProvinceCity extends PinyinCompare {
    public String name;
}
