/*
 * Supplies LetterListAdapter with each friend's grouping letters, display name and avatar URL. The
 * base adapter handles the rows and the grouping. This class only decides which string of
 * RongUsersEntity fills each role, preferring the remark over the nickname for the name.
 */
package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.utils.StringUtils;

import java.util.List;

/**
 * Friends (sorted by PinyinComparator), shown by remark, else nickname.
 */
public class FriendListAdapter extends LetterListAdapter<RongUsersEntity> {

    public FriendListAdapter(Context context, List<RongUsersEntity> list) {
        super(context, list);
    }

    @Override
    protected String letters(RongUsersEntity item) {
        return item.getLetters();
    }

    @Override
    protected String name(RongUsersEntity item) {
        return StringUtils.isEmpty(item.getRemark()) ? item.getNickname() : item.getRemark();
    }

    @Override
    protected String head(RongUsersEntity item) {
        return item.getHead_img();
    }
}
