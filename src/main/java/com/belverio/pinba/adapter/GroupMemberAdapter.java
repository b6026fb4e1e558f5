/*
 * Supplies LetterListAdapter with a group member's grouping letters, name and avatar URL, each
 * taken straight from one getter of GroupMemberEntity. The base adapter handles the rows and the
 * grouping.
 */
package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.GroupMemberEntity;

import java.util.List;

/**
 * Members of a group (sorted by MemberPinyinComparator).
 */
public class GroupMemberAdapter extends LetterListAdapter<GroupMemberEntity> {

    public GroupMemberAdapter(Context context, List<GroupMemberEntity> list) {
        super(context, list);
    }

    @Override
    protected String letters(GroupMemberEntity item) {
        return item.getLetters();
    }

    @Override
    protected String name(GroupMemberEntity item) {
        return item.getMember_name();
    }

    @Override
    protected String head(GroupMemberEntity item) {
        return item.getMember_header_url();
    }
}
