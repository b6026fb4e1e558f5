/*
 * Shows the signed-in user's contact list from the local database, with fixed shortcut rows in a
 * list header and the contact count in a footer. Each load reads non-blacklisted rows and then
 * asks RongIM for its blacklist to drop more users. It gives each contact an uppercase initial,
 * sorts the list and feeds the side letter bar and the adapter. Taps open a private chat, and long
 * presses offer deleting the friend or editing the remark, both through server requests. EventBus
 * messages trigger a full reload or a recount of unread friend requests; registration lasts from
 * onCreate to onDestroy.
 */
package com.belverio.pinba.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.FriendListAdapter;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.FriendsRequestEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.FriendRquestMessage;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.request.UpdateRemark;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PinyinComparator;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

public class ContactsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.contact_listview)
    ListView contactListview;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.confrim)
    Button confrim;

    /**
     * Upward shift of the content layout in pixels, stored when search opens so onActivityResult
     * can slide it back the same amount.
     */
    private int slideDistance = 0;
    private View mHeadView;

    private RelativeLayout mailListFriends;
    private RelativeLayout myGroups;
    private RelativeLayout friendsRequest;
    private RelativeLayout customer_server;
    private TextView mUnreadTextView;
    private View bottomView;
    private TextView cantactNum;
    /**
     * Scratch buffer reused by every getPinYinFirstLetter call; it is cleared at the start of each
     * call.
     */
    private StringBuffer sb = new StringBuffer();
    private FriendListAdapter mFriendListAdapter;
    private List<RongUsersEntity> mFriendList;
    private PinyinComparator mPinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);
        // Registered after binding because the subscriber methods use bound views and the list
        // built here.
        EventBus.getDefault().register(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.friends_list);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // initView has to run first: initData's list refresh writes to the footer counter and the
        // side bar, which initView sets up.
        initView();
        initData();
    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.search_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.search_edit:
                // Slide distance is the search bar's top plus 50dp in pixels. For example, a top
                // of 120px on a 3x screen gives 120 + 150 = 270px.
                slideDistance = search.getTop() + AppUtils.dip2px(this, 50);
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -slideDistance);
                animation.setDuration(200);
                // fillAfter keeps the layout shifted up while the search screen is open; otherwise
                // it would snap back as soon as the animation ends.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(ContactsActivity.this, ContactsSearchActivity.class);
                        intent.putExtra("type", 1);
                        // The search screen opens only after the slide finishes; request code 1000
                        // is what onActivityResult checks to play the reverse slide.
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(animation);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result code, including a cancelled search, so the layout always slides
        // back down after the search screen closes.
        if (requestCode == 1000) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, -slideDistance, 0);
            animation.setDuration(520);
            animation.setFillAfter(true);
            layout.startAnimation(animation);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // Not focusable, so a tap does not open the keyboard here and goes to onViewClicked, which
        // starts the slide to the search screen.
        searchEdit.setFocusable(false);
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        mHeadView = mLayoutInflater.inflate(R.layout.item_contact_list_header, null);
        mUnreadTextView = mHeadView.findViewById(R.id.tv_unread);

        friendsRequest = mHeadView.findViewById(R.id.re_newfriends);
        friendsRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toActivity(ContactsActivity.this, NewFriendsActivity.class);
            }
        });
        mailListFriends = mHeadView.findViewById(R.id.re_mail_list);
        mailListFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toActivity(ContactsActivity.this, AddressBookActivity.class);
            }
        });

        myGroups = mHeadView.findViewById(R.id.re_group_list);
        myGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toActivity(ContactsActivity.this, MyGroupActivity.class);
            }
        });

        customer_server = mHeadView.findViewById(R.id.customer_server);
        customer_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("客服").build();
                RongIM.getInstance().startCustomerServiceChat(ContactsActivity.this, "service", "全球聘客服", csInfo);
            }
        });

        bottomView = mLayoutInflater.inflate(R.layout.cantact_bottom_layout, null);
        cantactNum = bottomView.findViewById(R.id.cantact_num);

        // Header and footer are added before initData sets the adapter, which older ListView
        // versions require. The list positions below count the header as 0 and the footer as the
        // position after the last contact.
        contactListview.addHeaderView(mHeadView);
        contactListview.addFooterView(bottomView);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; the adapter returns -1
                // when no contact has that initial, and the list is not moved then.
                int position = mFriendListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListview.setSelection(position);
                }
            }
        });

        try {
            // The badge counts the unread friend-request rows in the local database; with none, or
            // an empty result, it is hidden.
            List<FriendsRequestEntity> friendRequests = MyApplication.dbManager.selector(FriendsRequestEntity.class).where("is_read", "=", 0).findAll();
            if (friendRequests != null && friendRequests.size() > 0) {
                mUnreadTextView.setVisibility(View.VISIBLE);
                mUnreadTextView.setText("" + friendRequests.size());
            } else {
                mUnreadTextView.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        // A new list object on each load, so a reload after an event starts clean; the adapter
        // gets this object later through updateListView.
        mFriendList = new ArrayList<>();
        List<RongUsersEntity> list = null;
        try {
            list = MyApplication.dbManager.selector(RongUsersEntity.class).where("is_blacklist", "=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        contactListview.setAdapter(mFriendListAdapter);
        mPinyinComparator = PinyinComparator.getInstance();
        updateFriendsList(list);
    }

    /**
     * Builds the shown list from friendsList after removing blacklisted users. With no rows, the
     * blacklist request is skipped and only the count and adapter are reset. Note that friendsList
     * itself is changed in place by the removal.
     */
    private void updateFriendsList(final List<RongUsersEntity> friendsList) {
        mFriendList.clear();
        if (friendsList != null && friendsList.size() > 0) {
            // The list is rebuilt when the blacklist arrives. Without it (onError) the locally
            // filtered list is shown.
            RongIM.getInstance().getBlacklist(new RongIMClient.GetBlacklistCallback() {
                @Override
                public void onSuccess(String[] strings) {
                    // Each blacklisted id is compared against every friend's RongCloud id, and
                    // matches are removed through the iterator, which avoids a concurrent
                    // modification error.
                    if (strings != null) {
                        for (int i = 0; i < strings.length; i++) {
                            for (Iterator<RongUsersEntity> iterator = friendsList.iterator(); iterator.hasNext(); ) {
                                RongUsersEntity entity = iterator.next();
                                if (entity.getRelation_rongcloud_id().equals(strings[i])) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    mFriendList.addAll(friendsList);
                    // Initials are set before the sort and before intPinyinLetter reads them for
                    // the side bar.
                    if (friendsList != null && friendsList.size() > 0) {
                        handleFriendDataForSort();
                    }
                    cantactNum.setText("" + mFriendList.size());
                    // The count is taken before sorting; sorting changes only the order, not the
                    // size.
                    Collections.sort(mFriendList, mPinyinComparator);
                    sidrbar.setList(intPinyinLetter());
                    // The adapter is created on the first successful load and reused later;
                    // listeners are attached again on each reload.
                    if (mFriendListAdapter == null) {
                        mFriendListAdapter = new FriendListAdapter(ContactsActivity.this, mFriendList);
                    }
                    mFriendListAdapter.updateListView(mFriendList);
                    sidrbar.setVisibility(View.VISIBLE);
                    contactListview.setAdapter(mFriendListAdapter);
                    contactListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转到聊天界面
                            if (position != mFriendList.size() + 1) {
                                RongUsersEntity rongUsersEntity;
                                if (contactListview.getHeaderViewsCount() > 0) {
                                    rongUsersEntity = mFriendList.get(position - 1);
                                } else {
                                    rongUsersEntity = mFriendList.get(position);
                                }
                                if (!StringUtils.isEmpty(rongUsersEntity.getRemark())) {
                                    // A non-empty remark is used as the chat title in place of the
                                    // nickname.
                                    RongIM.getInstance().startPrivateChat(ContactsActivity.this, rongUsersEntity.getRelation_rongcloud_id(), rongUsersEntity.getRemark());
                                } else {
                                    RongIM.getInstance().startPrivateChat(ContactsActivity.this, rongUsersEntity.getRelation_rongcloud_id(), rongUsersEntity.getNickname());
                                }

                            }
                        }
                    });
                    // 长按弹出删除好友、设置备注菜单
                    contactListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Positions 0 (the header) and size + 1 (the footer) get no menu;
                            // contact rows map to index position - 1.
                            if (position != mFriendList.size() + 1 && position > 0) {
                                final RongUsersEntity entity = mFriendList.get(position - 1);
                                String[] items = new String[]{getResources().getString(R.string.deletFriend), getResources().getString(R.string.set_remark)};
                                OptionsPopupDialog.newInstance(ContactsActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        switch (which) {
                                            case 0:
                                                removeFriend(position - 1);
                                                break;
                                            case 1:
                                                // The current remark to edit; an empty one clears
                                                // it, and the nickname shows again.
                                                final EditText remark = new EditText(ContactsActivity.this);
                                                remark.setText(entity.getRemark());
                                                new AlertDialog.Builder(ContactsActivity.this).setTitle(R.string.set_remark).setView(remark).setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        updateRemark(entity, remark.getText().toString());
                                                    }
                                                }).setNegativeButton(R.string.cancel, null).show();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                            }
                            // Returning true consumes the long press, so the normal item click
                            // does not fire too.
                            return true;
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed blacklist request is handled like an empty blacklist: every row
                    // from the database query is shown.
                    onSuccess(null);
                }
            });
        } else {
            cantactNum.setText("" + mFriendList.size());
            // The adapter still holds the previous list: hand it the empty one.
            if (mFriendListAdapter != null) {
                mFriendListAdapter.updateListView(mFriendList);
            }
        }


    }

    /**
     * Sends the new remark to the server. Only after onNext does it store the remark on the entity
     * and in the database and then rebuild the whole list, so initials and sort order follow the
     * new remark.
     */
    private void updateRemark(final RongUsersEntity rongUsersEntity, final String remark) {
        UpdateRemark updateRemark = new UpdateRemark();
        updateRemark.setUid(rongUsersEntity.getUid());
        updateRemark.setRelationship_uid(rongUsersEntity.getRelationship_uid());
        updateRemark.setRemark(remark);
        RXUtils.requestPost(this, updateRemark, "updateRemark", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                rongUsersEntity.setRemark(remark);
                try {
                    MyApplication.dbManager.saveOrUpdate(rongUsersEntity);
                    // The reload takes the same rows as initData (id_ is the row's own id, not a
                    // user id); blacklisted users are dropped afterwards inside updateFriendsList.
                    List<RongUsersEntity> list = MyApplication.dbManager.selector(RongUsersEntity.class).where("is_blacklist", "=", 0).findAll();
                    updateFriendsList(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives each contact an initial from the remark, or else from the nickname. The result is
     * always one uppercase letter or "#". A contact with neither name, or whose first character is
     * not a letter, gets "#".
     */
    private void handleFriendDataForSort() {
        String letters;
        for (RongUsersEntity friend : mFriendList) {
            if (friend != null && !StringUtils.isEmpty(friend.getRemark())) {
                letters = getPinYinFirstLetter(friend.getRemark());
                letters = replaceFirstCharacterWithUppercase(letters);
                friend.setLetters(letters);
            } else {
                letters = StringUtils.isEmpty(friend.getNickname()) ? "" : getPinYinFirstLetter(friend.getNickname());
                letters = replaceFirstCharacterWithUppercase(letters);
                friend.setLetters(letters);
            }
        }
    }

    /**
     * Turns a one-character spelling into its uppercase letter, or "#" when it is empty or not an
     * ASCII letter. For example, "z" gives "Z", "B" stays "B", and "7" gives "#".
     */
    private String replaceFirstCharacterWithUppercase(String spelling) {
        if (!TextUtils.isEmpty(spelling)) {
            char c = spelling.charAt(0);
            // ASCII lowercase runs from 97 to 122; subtracting 32 moves to the matching uppercase
            // code, so 'z' (122) becomes 'Z' (90).
            if (c >= 97 && c <= 122) {
                c -= 32;
            }
            if (("" + c).matches("[A-Z]")) {
                return spelling.replaceFirst(String.valueOf(spelling.charAt(0)), String.valueOf(c));
            }

        }
        return "#";
    }

    /**
     * Returns one character: the first letter of the first pinyin reading for a Chinese character,
     * or the character unchanged otherwise. str must be non-empty because charAt(0) is read
     * without a check.
     */
    public String getPinYinFirstLetter(String str) {
        sb.setLength(0);
        char word = str.charAt(0);
        // pinyin4j returns null for characters that are not Chinese. Readings carry a tone digit,
        // such as "zhang1", so only the first character is kept.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {
            sb.append(pinyinArray[0].charAt(0));
        } else {
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Collects the distinct initials for the side bar. The map removes duplicates, so 5 contacts
     * under "A" give one "A" entry.
     */
    private List<String> intPinyinLetter() {
        List<String> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (RongUsersEntity u : mFriendList) {
            map.put(u.getLetters(), u.getLetters());
        }
        List<Map.Entry<String, String>> listMap = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(listMap, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Whenever "#" is one side of the comparison, the order is reversed. Because "#"
                // (code 35) sorts before letters, this puts it last: for "#" and "A",
                // "A".compareTo("#") is positive, so "#" follows "A".
                if (o1.getValue().equals("#") || o2.getValue().equals("#")) {
                    return o2.getValue().compareTo(o1.getValue());
                } else {
                    return o1.getValue().compareTo(o2.getValue());
                }
            }
        });
        for (Map.Entry<String, String> entry : listMap) {
            list.add(entry.getKey());
        }
        return list;
    }

    /**
     * A refresh message reloads everything from the database through initData, including the
     * blacklist step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFriendsMessage messageEvent) {
        L.e("??????", "ssssssss");
        initData();
    }

    /**
     * Recounts unread friend requests and updates the header badge with the same rule as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FriendRquestMessage messageEvent) {
        try {
            List<FriendsRequestEntity> friendRequests = MyApplication.dbManager.selector(FriendsRequestEntity.class).where("is_read", "=", 0).findAll();
            if (friendRequests != null && friendRequests.size() > 0) {
                L.e("size", "" + friendRequests.size());
                mUnreadTextView.setVisibility(View.VISIBLE);
                mUnreadTextView.setText("" + friendRequests.size());
            } else {
                mUnreadTextView.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * index is the position in mFriendList taken when the menu opened. The user id comes from the
     * signed-in user and the friend's id from that entry.
     */
    private void removeFriend(final int index) {
        Friends friends = new Friends();
        friends.setUid(ContextParameter.getUsersInfo().getId_());
        friends.setRelationship_uid(mFriendList.get(index).getRelationship_uid());
        RXUtils.requestPost(this, friends, "removeFriend", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // Only code 200 removes the friend locally. Any other code leaves the list as it
                // is and shows the server's message.
                if (response.getCode() == 200) {
                    try {
                        // The row is deleted before the list removal below, because
                        // mFriendList.get(index) must still point at this friend. If the database
                        // delete fails, the friend is still dropped from the screen.
                        MyApplication.dbManager.delete(mFriendList.get(index));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mFriendList.remove(index);
                    mFriendListAdapter.notifyDataSetChanged();
                    cantactNum.setText("" + mFriendList.size());
                } else {
                    Toast.makeText(ContactsActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                Toast.makeText(ContactsActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
