/*
 * Orders group members by their letters string: "@" sorts first, "#" sorts last, and all other
 * values follow String.compareTo order.
 */
package com.belverio.pinba.utils;

import com.belverio.pinba.entity.GroupMemberEntity;

import java.util.Comparator;

public class MemberPinyinComparator implements Comparator<GroupMemberEntity> {
	public static MemberPinyinComparator instance = null;

	public static MemberPinyinComparator getInstance() {
		if (instance == null) {
			instance = new MemberPinyinComparator();
		}
		return instance;
	}

	@Override
	public int compare(GroupMemberEntity lhs, GroupMemberEntity rhs) {
		// Letters must be non-null on both sides. Example: lhs "#", rhs "B" fails the second
		// branch and returns 1, so "#" is placed after "B".
		if (lhs.getLetters().equals(rhs.getLetters())) {
			return 0;
		} else if (lhs.getLetters().equals("@")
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
