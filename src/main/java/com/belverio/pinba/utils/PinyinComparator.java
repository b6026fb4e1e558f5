/*
 * Orders RongUsersEntity items by their letters string, placing "@" before everything and "#"
 * after everything, with other values compared by String.compareTo.
 */
package com.belverio.pinba.utils;

import com.belverio.pinba.entity.RongUsersEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RongUsersEntity> {
    public static PinyinComparator instance = null;

    public static PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(RongUsersEntity lhs, RongUsersEntity rhs) {
        // Equal letters return 0, so a stable sort such as Collections.sort keeps those users in
        // input order.
        if (lhs.getLetters().equals(rhs.getLetters())) {
            return 0;
        }
        if (lhs.getLetters().equals("@")
                || rhs.getLetters().equals("#")) {
            return -1;
        } else if (lhs.getLetters().equals("#")
                || rhs.getLetters().equals("@")) {
            return 1;
        } else {
            return lhs.getLetters().compareTo(rhs.getLetters());
        }
    }
}
