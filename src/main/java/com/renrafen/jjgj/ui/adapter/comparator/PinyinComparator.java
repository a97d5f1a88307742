/*
 * Sorts PinyinCompare items by their sortLetters string: an item with no letters goes first, then
 * "#", then other letters in String order, and "@" goes last. The tests run in sequence, so
 * earlier branches win; "@" against "#" returns 1 from the first test.
 */
package com.renrafen.jjgj.ui.adapter.comparator;

import com.renrafen.jjgj.net.entity.PinyinCompare;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PinyinCompare> {
    @Override
    public int compare(PinyinCompare o1, PinyinCompare o2) {
        if ((o1 == null && o2 == null) || (o1 != null && o1.sortLetters == null && o2 != null && o2.sortLetters == null)) {
            return 0;
        }
        // An item with no letters sorts before any item that has them.
        if (o1 == null || o1.sortLetters == null) {
            return -1;
        }
        if (o2 != null && o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        if (o2 == null || o2.sortLetters == null || o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return 1;
        } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
            return -1;
        } else {
            // Plain String comparison for ordinary letters; for example, "A" against "C" returns
            // -2.
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
