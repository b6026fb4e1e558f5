/*
 * Shows the members of one group as a list sorted by pinyin initial, with a side letter bar for
 * jumping. onCreate reads the group id from the intent and registers on EventBus. It then builds
 * an empty list and adapter, and fetches members through the "groupMembers" request. A successful
 * response goes to updateFriendsList, which tags each member with an uppercase initial, sorts the
 * shared list and rebuilds the side bar letters from it. A RefreshGroupMemberMessage repeats the
 * fetch until onDestroy unregisters the activity.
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
import com.belverio.pinba.adapter.GroupMemberAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.GroupMemberEntity;
import com.belverio.pinba.evenbusMessage.RefreshGroupMemberMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.MemberPinyinComparator;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupMembersActivity extends BaseActivity {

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
     * Created once, inside the first updateFriendsList call, over groupMemberEntities itself;
     * later updates reuse it through updateListView.
     */
    private GroupMemberAdapter adapter;
    /**
     * The single list instance behind the adapter; each update clears and refills it in place
     * instead of replacing it.
     */
    private List<GroupMemberEntity> groupMemberEntities;
    private MemberPinyinComparator mPinyinComparator;
    //群ID
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.GroupChatSetting_member_list);
        // The launching intent must carry extras with a "targetId" string; the id is reused by the
        // member request and the invitation screen.
        targetId = getIntent().getExtras().getString("targetId");
        EventBus.getDefault().register(this);
        initView();
        initData();

        // Called after initData because the response callback needs the list and comparator that
        // initData creates.
        getMembers();

    }

    private void initView() {
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no member starts with the touched letter, so the list stays where it
                // is.
                if (position != -1) {
                    contactListview.setSelection(position);
                }
            }
        });

    }
    private void initData(){
        groupMemberEntities = new ArrayList<>();
        contactListview.setAdapter(adapter);
        mPinyinComparator = MemberPinyinComparator.getInstance();
        // Passing null clears and sorts an empty list, shows an empty letter bar and creates the
        // adapter, so the side bar listener has an adapter before any data arrives.
        updateFriendsList(null);

    }

    /**
     * 更新列表
     */
    private void updateFriendsList(List<GroupMemberEntity> friends) {
        //初始化groupMemberEntities列表
        groupMemberEntities.clear();
        // A null or empty argument leaves the list empty, and initials are assigned only when
        // there is data.
        if (friends != null && friends.size() > 0) {
            groupMemberEntities.addAll(friends);
        }
        if (friends != null) {
            if (friends.size() > 0) {
                handleFriendDataForSort();
            }
        }
        //对数据源进行排序，升序排列
        Collections.sort(groupMemberEntities, mPinyinComparator);
        //由首字母列表调整右侧字母列表
        sidrbar.setList(intPinyinLetter());
        if (adapter == null) {
            adapter = new GroupMemberAdapter(this, groupMemberEntities);
        }
        // This call is needed even for a fresh adapter, because the adapter always receives the
        // refilled shared list here.
        adapter.updateListView(groupMemberEntities);
        sidrbar.setVisibility(View.VISIBLE);
        contactListview.setAdapter(adapter);
    }

    /**
     * 为成员数据设置排序用的首字母
     */
    private void handleFriendDataForSort() {
        // Example: "张三" gives pinyin "zhang…" and initial "Z"; "alice" gives "A"; "7x" gives "#".
        for (GroupMemberEntity entity : groupMemberEntities) {
            //获取拼音首字母，并且判断首字母是否是大写的特殊字符，如果是则替换
            String letters = replaceFirstCharacterWithUppercase(getPinYinFirstLetter(entity.getMember_name()));
            entity.setLetters(letters);
        }
    }

    /**
     * 将首字母转为大写，首字符不是字母时返回#
     */
    private String replaceFirstCharacterWithUppercase(String chinese) {

        // "#" is returned for an empty input and for any first character that is not an ASCII
        // letter after case conversion.
        String returnStr = "#";
        if (!TextUtils.isEmpty(chinese)) {
            char fstLetter = chinese.charAt(0);
            char newLetter = fstLetter;
            if (fstLetter >= 'a' && fstLetter <= 'z') {
                // ASCII lowercase sits 32 above uppercase, so 'z' (122) becomes 'Z' (90).
                newLetter -= 32;
            }
            if (("" + newLetter).matches("[A-Z]")) {
                // The input is the single character from getPinYinFirstLetter, so this swaps that
                // character: "z" becomes "Z".
                returnStr = chinese.replaceFirst(String.valueOf(fstLetter), String.valueOf(newLetter));
            }
        }
        return returnStr;
    }

    /**
     * Shared buffer reused by getPinYinFirstLetter and cleared at the start of every call.
     */
    private StringBuffer sb = new StringBuffer();

    public String getPinYinFirstLetter(String name) {
        sb.setLength(0);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        char letter = name.charAt(0);
        // For a Chinese character this yields its readings, and the first one's first letter is
        // used; for characters with no reading it returns null and the raw character is kept.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(letter);
        if (pinyinArray != null) {
            sb.append(pinyinArray[0].charAt(0));
        } else {
            sb.append(letter);
        }
        return sb.toString();
    }

    /**
     * 生成拼音首字母的字符串数组
     */
    private List<String> intPinyinLetter() {

        List<String> intPyStrList = new ArrayList<>();
        //将数据源的首字母放入map中。界面会根据map的key来刷新右侧的选择字母，并排序
        Map<String, String> map = new HashMap<>();
        for (GroupMemberEntity sortModel : groupMemberEntities) {
            map.put(sortModel.getLetters(), sortModel.getLetters());
        }

        List<Map.Entry<String, String>> listMap = new ArrayList<>(map.entrySet());
        //对map的值进行排序
        Collections.sort(listMap, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> arg0, Map.Entry<String, String> arg1) {
                String v0FstLetterStr = arg0.getValue();
                String v1FstLetterStr = arg1.getValue();
                // When either side is "#" the comparison is reversed so "#" sorts after the
                // letters even though '#' (35) is below 'A' (65): comparing "#" with "A" returns
                // "A".compareTo("#") > 0.
                if (v0FstLetterStr.equals("#") || v1FstLetterStr.equals("#")) {
                    return v1FstLetterStr.compareTo(v0FstLetterStr);
                }
                return v0FstLetterStr.compareTo(v1FstLetterStr);
            }
        });

        for (Map.Entry<String, String> letterEntry : listMap) {
            intPyStrList.add(letterEntry.getKey());
        }

        return intPyStrList;
    }

    @OnClick({R.id.header_left_icon,R.id.invitation_layout, R.id.header_left_text})
    public void onViewClicked(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.invitation_layout:
                bundle = new Bundle();
                // The invitation screen gets the same group id this list was loaded for.
                bundle.putString("targetId",targetId);
                AppUtils.toActivity(this,ChoiceFriendsActivity.class,bundle);
                break;
            case R.id.header_left_text:
                break;
        }
    }
    private void getMembers(){
        // Sends targetId as the only argument, declared as Object, to the "groupMembers" request.
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{targetId}, "groupMembers", new SupportSubscriber<Response<DataList<GroupMemberEntity>>>() {
            @Override
            public void onNext(Response<DataList<GroupMemberEntity>> response) {
                if (response.getCode() == 200) {
                    // A 200 response without data or records leaves the current list unchanged and
                    // shows nothing.
                    if (response.getData() != null && response.getData().getRecords() != null)
                        updateFriendsList(response.getData().getRecords());
                } else {
                    // A non-200 code shows the server message as a short toast.
                    T.show(GroupMembersActivity.this,response.getMsg(),Toast.LENGTH_SHORT);

                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(GroupMembersActivity.this,response.getMsg(),Toast.LENGTH_SHORT);

            }
        });
    }
    @Subscribe
    public void onEventMainThread(RefreshGroupMemberMessage refreshGroupMemberMessage){
        // Reloads the whole member list from the server rather than patching it.
        getMembers();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // refresh messages.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
