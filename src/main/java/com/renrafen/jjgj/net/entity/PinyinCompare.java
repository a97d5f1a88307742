package com.renrafen.jjgj.net.entity;

/**
 * Base of the lists sorted by PinyinComparator: sortLetters is the index letter ("#" for
 * non-letters).
 */
public class PinyinCompare {
    /**
     * The Parcelable subclasses do not write this field, so it is lost after parcelling.
     */
    public String sortLetters;
}
