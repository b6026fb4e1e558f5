/*
 * Lets the user pick friends to add to a group chat. Friends not flagged as blacklisted are read
 * from the local database. The IM SDK's blacklist is then fetched, and matching friends are
 * dropped before each remaining friend gets an index letter, the list is sorted and the side-bar
 * letters are built. The adapter and side bar only become live inside that asynchronous callback,
 * so the letter listener and the confirm button depend on it having run. Confirming posts the
 * selected friends' uids with the current user's id and the group id from the intent; on success
 * it broadcasts a member refresh and closes.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.ChoiceFriendsAdapter;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.RefreshGroupMemberMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.AddGroupMembers;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.PinyinComparator;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class ChoiceFriendsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.contact_listview)
    ListView contactListview;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    /**
     * Comparator used to sort mFriendList; obtained once in initData before the first update.
     */
    private PinyinComparator mPinyinComparator;
    /**
     * Friends currently shown; cleared and refilled on each update, then pushed into the adapter.
     */
    private List<RongUsersEntity> mFriendList;
    private ChoiceFriendsAdapter choiceFriendsAdapter;
    /**
     * Scratch buffer for getPinYinFirstLetter, emptied at the start of each call; each result is
     * taken out as a new String before the next call reuses it.
     */
    private StringBuffer sb=new StringBuffer();

    private int type;
    /**
     * Group id from the intent's "targetId" extra; sent as group_id when members are added.
     */
    private String targetId;
    private  LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_friends);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.invitation_friends);
        headerRightText.setText(R.string.confrim);
        targetId=getIntent().getExtras().getString("targetId");
        loadingDialog=new LoadingDialog(this);
        initView();
        initData();
    }

    private void initView() {
        // Tapping a side-bar letter scrolls to the first row of that letter's section;
        // getPositionForSection gives -1 when no friend has that letter, and the list then stays
        // where it is. The adapter is only created in the blacklist callback, so this relies on
        // that callback having run.
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = choiceFriendsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListview.setSelection(position);
                }
            }
        });
    }

    private void initData() {
        mFriendList=new ArrayList<>();
        List<RongUsersEntity> friendsList = null;
        try {
            // Only rows with is_blacklist equal to 0 are loaded; on a database error friendsList
            // stays null and updateFriendsList then does nothing.
            friendsList = MyApplication.dbManager.selector(RongUsersEntity.class).where("is_blacklist","=",Integer.valueOf(0)).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // choiceFriendsAdapter has not been created yet here, so the list gets its adapter only
        // later, in updateFriendsList's callback.
        contactListview.setAdapter(choiceFriendsAdapter);

        if (mPinyinComparator==null) {
            mPinyinComparator= PinyinComparator.getInstance();
        }

        updateFriendsList(friendsList);

    }


    private void updateFriendsList(final List<RongUsersEntity> friendsList) {
        mFriendList.clear();
        // With no local friends the blacklist is not fetched, so no adapter is set, the side bar
        // is not made visible and the confirm button does nothing.
        if (friendsList != null && friendsList.size() > 0) {
            // The IM blacklist is a second filter on top of the database flag: friends whose
            // relation_rongcloud_id appears in it are removed.
            RongIM.getInstance().getBlacklist(new RongIMClient.GetBlacklistCallback() {
                @Override
                public void onSuccess(String[] strings) {
                        if (strings!=null) {
                            for (int i = 0; i < strings.length; i++) {
                                // The iterator's own remove is used because removing through the
                                // list while iterating it would throw
                                // ConcurrentModificationException; each friend is checked against
                                // every blacklisted id, so duplicate entries for one id are all
                                // removed.
                                for (Iterator<RongUsersEntity> iterator = friendsList.iterator(); iterator.hasNext(); ) {
                                    RongUsersEntity entity = iterator.next();
                                    if (entity.getRelation_rongcloud_id().equals(strings[i])) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    mFriendList.addAll(friendsList);
                    if (mFriendList != null && mFriendList.size() > 0) {
                        handleFriendDataForSort();
                    }
                    // Letters are assigned before sorting and before intPinyinLetter, which reads
                    // each friend's letters to build the side-bar list.
                    Collections.sort(mFriendList, mPinyinComparator);
                    sidrbar.setList(intPinyinLetter());

                    // The adapter is created once and reused; later updates only push the new list
                    // into it.
                    if (choiceFriendsAdapter==null) {
                        choiceFriendsAdapter = new ChoiceFriendsAdapter(ChoiceFriendsActivity.this, mFriendList);
                    }
                        choiceFriendsAdapter.updateListView(mFriendList);
                        sidrbar.setVisibility(View.VISIBLE);
                        contactListview.setAdapter(choiceFriendsAdapter);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Without the IM blacklist, fall back to the locally filtered list.
                    onSuccess(null);
                }
            });
        }
    }

    /**
     * The remark takes priority over the nickname for the index letter. A null friend or empty
     * remark falls back to the nickname; an empty one is given the letter "#".
     */
    private void handleFriendDataForSort() {
        for (RongUsersEntity friend : mFriendList) {
            if (friend!=null&&!StringUtils.isEmpty(friend.getRemark())) {
                String letters = replaceFirstCharacterWithUppercase(getPinYinFirstLetter(friend.getRemark()));
                friend.setLetters(letters);
            } else {
                String letters = replaceFirstCharacterWithUppercase(getPinYinFirstLetter(friend.getNickname()));
                friend.setLetters(letters);
            }
        }
    }

    /**
     * Turns the one-character output of getPinYinFirstLetter into an index letter. A lower-case
     * ASCII letter is shifted down by 32 to upper case, an upper-case letter is kept, and anything
     * else, including an empty string, becomes "#". For example "z" (122) minus 32 gives 90, "Z",
     * while "3" becomes "#".
     */
    private String replaceFirstCharacterWithUppercase(String spelling){
        String newFirst="#";
        if (!TextUtils.isEmpty(spelling)){
            char first = spelling.charAt(0);
            if (first >= 'a' && first <= 'z') {
                first -= 32;
            }
            String head = "" + (first);
            if (head.matches("[A-Z]")) {//只对首字母是字母的名字作处理
                spelling= spelling.replaceFirst(String.valueOf(spelling.charAt(0)), String.valueOf(first));
            }else {
                spelling=newFirst;
            }
        }else {
            spelling=newFirst;
        }
        return spelling;
    }

    /**
     * An empty argument gives "". A Chinese character yields the
     * first letter of its first pinyin reading, lower case. Any other character is returned as-is.
     */
    public String getPinYinFirstLetter(String str){

        // Emptied first because the buffer is a field shared by every call.
        sb.setLength(0);
        if (TextUtils.isEmpty(str)) {
            return sb.toString();
        }
        char word = str.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if(pinyinArray != null) {
            // For a Chinese character such as 张 the first reading is "zhang1", so 'z' is appended.
            sb.append(pinyinArray[0].charAt(0));
        } else {
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Builds the side-bar letters. The HashMap keeps one entry per distinct letter, and the sort
     * orders them ascending with "#" last: the comparator flips the order whenever either side is
     * "#", and "#" sorts below every letter as a character. With letters A, #, B, A the result is
     * [A, B, #].
     */
    private List<String> intPinyinLetter() {
        List<String> strings=new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (RongUsersEntity u: mFriendList
                ) {
            map.put(u.getLetters(),u.getLetters());
        }
        List<Map.Entry<String, String>> listMap = new ArrayList<Map.Entry<String, String>>(
                map.entrySet());
        Collections.sort(listMap, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                if(o1.getValue().equals("#")||o2.getValue().equals("#")){
                    return o2.getValue().compareTo(o1.getValue());
                }else {
                    return o1.getValue().compareTo(o2.getValue());
                }
            }
        });
        for (Map.Entry<String, String> entry: listMap
                ) {
            strings.add(entry.getKey());
        }

        return strings;
    }

    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // Nothing happens without a selection or before the adapter exists.
                if (choiceFriendsAdapter!=null&&choiceFriendsAdapter.getChoice().size()!=0){
                    List<Long> integerList=new ArrayList<>();
                    for (RongUsersEntity e: choiceFriendsAdapter.getChoice()
                         ) {
                        // The request carries relationship_uid values, not IM ids.
                        integerList.add(e.getRelationship_uid());
                    }
                    AddGroupMembers add=new AddGroupMembers();
                    add.setUid(ContextParameter.getUsersInfo().getId_());
                    add.setGroup_id(targetId);
                    add.setUser_list(integerList);
                    addMembers(add);
                }

                break;
        }
    }

    private void addMembers(AddGroupMembers add) {
        // A 200 code posts RefreshGroupMemberMessage on the EventBus and closes the screen; any
        // other code or an error response only shows the server message and keeps the screen open.
        RXUtils.requestPost(this, add, "addMembers", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (response.getCode()==200){
                    EventBus.getDefault().post(new RefreshGroupMemberMessage());
                    ChoiceFriendsActivity.this.finish();
                }else {
                    T.show(ChoiceFriendsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(ChoiceFriendsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

}
