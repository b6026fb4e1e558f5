/*
 * Lets the user pick one group member, either to hand group ownership to (type 1) or to @-mention
 * (type 2). onCreate first runs an empty update so the adapter and side bar exist. It then
 * requests the member list for the group id and reruns the update with the returned records, which
 * assigns index letters, sorts and rebuilds the side bar. Confirming uses the adapter's first
 * chosen member. In mode 1 it posts a transfer request and, on success, records the new controller
 * in the passed GroupEntity and broadcasts it. In mode 2 it passes the member to
 * RongMentionManager and closes.
 */
package com.belverio.pinba.ui;

import android.net.Uri;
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
import com.belverio.pinba.adapter.ChoiceMemberAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.entity.GroupMemberEntity;
import com.belverio.pinba.evenbusMessage.UpdateGroupMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.GroupTransfer;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.MemberPinyinComparator;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.SideBar;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;

public class ChoiceGroupMmberActivity extends BaseActivity {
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
     * Shown only while the transfer request is in flight and dismissed on both outcomes.
     */
    private LoadingDialog loadingDialog;
    private MemberPinyinComparator mPinyinComparator;
    private List<GroupMemberEntity> groupMemberEntities;
    private ChoiceMemberAdapter adapter;
    /**
     * Scratch buffer reused by getPinYinFirstLetter, emptied at the start of each call.
     */
    private StringBuffer sb=new StringBuffer();

    private int type;
    /**
     * Group id used to fetch members: the "id" extra in mention mode, otherwise the passed group's
     * group_rong_id.
     */
    private String id;
    /**
     * The group from the intent; it is only dereferenced when type is not 2, so mention mode does
     * not touch it.
     */
    private GroupEntity groupEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_friends);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // The transfer title is shown in both modes.
        headerTitle.setText(R.string.GroupChatSetting_transfer);
        type=getIntent().getExtras().getInt("type");//1 转让群主,2@某人
        headerRightText.setText(R.string.confrim);
        groupEntity= (GroupEntity) getIntent().getExtras().getSerializable("groupEntity");
        if (type==2){
            id=getIntent().getExtras().getString("id");

        }else {
            id=groupEntity.getGroup_rong_id();
        }
        loadingDialog=new LoadingDialog(this);
        initView();
        initData();
        // Runs after initData so that the adapter already exists when the member response arrives.
        getMembers();
    }

    private void initView() {
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListview.setSelection(position);
                }
            }
        });
    }

    /**
     * Starts with no members: friendsList stays null, so the update below shows an empty list and
     * an empty side bar until getMembers returns.
     */
    private void initData() {
        groupMemberEntities =new ArrayList<>();
        List<GroupMemberEntity> friendsList =null;

        // adapter is still null here; updateFriendsList below creates it and sets it on the list.
        contactListview.setAdapter(adapter);

        if (mPinyinComparator==null) {
            mPinyinComparator= MemberPinyinComparator.getInstance();
        }

        updateFriendsList(friendsList);

    }


    private void updateFriendsList(final List<GroupMemberEntity> friendsList) {
        groupMemberEntities.clear();
        if (friendsList!=null&&friendsList.size()>0){
            groupMemberEntities.addAll(friendsList);
        }
        // Letters are only computed when there are members, but the sort and the side-bar rebuild
        // run even for an empty list.
        if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
            handleFriendDataForSort();
        }
        Collections.sort(groupMemberEntities, mPinyinComparator);
        sidrbar.setList(intPinyinLetter());

        if (adapter==null) {
            // Created on the first, empty update and reused when the member list arrives; it is
            // given type 2 whatever this screen's own type is.
            adapter = new ChoiceMemberAdapter(this, groupMemberEntities);
            adapter.setType(2);
        }
        adapter.updateListView(groupMemberEntities);
        sidrbar.setVisibility(View.VISIBLE);
        contactListview.setAdapter(adapter);

    }

    /**
     * A member whose name is empty is given the letter "#".
     */
    private void handleFriendDataForSort() {
        for (GroupMemberEntity friend : groupMemberEntities) {
                String letters = replaceFirstCharacterWithUppercase(getPinYinFirstLetter(friend.getMember_name()));
                friend.setLetters(letters);

        }
    }

    /**
     * A lower-case first letter is shifted by 32 to upper case, so "l" becomes "L"; a non-letter
     * or an empty string becomes "#".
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
     * Returns the pinyin initial for a leading Chinese character, the character itself otherwise,
     * and "" for null or empty input; the shared buffer is emptied first.
     */
    public String getPinYinFirstLetter(String str){

        sb.setLength(0);
        if (TextUtils.isEmpty(str)) {
            return sb.toString();
        }
        char word = str.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if(pinyinArray != null) {
            sb.append(pinyinArray[0].charAt(0));
        } else {
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Keeps one entry per distinct letter and sorts them ascending, with "#" moved to the end
     * because the comparator flips the order whenever "#" is involved; letters #, M, C give [C, M,
     * #].
     */
    private List<String> intPinyinLetter() {
        List<String> strings=new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (GroupMemberEntity g: groupMemberEntities
                ) {
            map.put(g.getLetters(),g.getLetters());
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
                // adapter exists by now because initData's empty update created it; with no
                // selection nothing happens.
                if (adapter.getChoice().size()!=0){
                    if (type==1){
                        transfer();
                    }else if (type==2){
                        //@
                        GroupMemberEntity member = adapter.getChoice().get(0);
                        // An empty header URL gives a null portrait instead of parsing an empty
                        // Uri.
                        UserInfo userInfo = new UserInfo(member.getUser_rongid(), member.getMember_name(), StringUtils.isEmpty(member.getMember_header_url()) ? null : Uri.parse(member.getMember_header_url()));
                        RongMentionManager.getInstance().mentionMember(userInfo);
                        finish();
                    }
                }
                break;
        }
    }

    private void getMembers(){
        // Requests the members of id. A 200 with records rebuilds the list, and a 200 without data
        // leaves it as it was. Any other code or an error response only shows the server message.
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{id}, "groupMembers", new SupportSubscriber<Response<DataList<GroupMemberEntity>>>() {
            @Override
            public void onNext(Response<DataList<GroupMemberEntity>> response) {
                if (response.getCode()==200){
                    if (response.getData()!=null&&response.getData().getRecords()!=null){
                        updateFriendsList(response.getData().getRecords());
                    }
                }else {
                    T.show(ChoiceGroupMmberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(ChoiceGroupMmberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);

            }
        });
    }


    private void transfer(){
        // The dialog is dismissed on both the success and the error path below; a new path must
        // dismiss it too or it stays on screen.
        loadingDialog.show();
        GroupTransfer groupTransfer=new GroupTransfer();
        groupTransfer.setUid(ContextParameter.getUsersInfo().getId_());
        groupTransfer.setGroup_id(groupEntity.getGroup_rong_id());
        // to_uid is the chosen member's user_id, and so is the local controller below.
        groupTransfer.setTo_uid(adapter.getChoice().get(0).getUser_id());
           RXUtils.requestPost(this, groupTransfer, "groupTransfer", new SupportSubscriber<Response>() {
               @Override
               public void onNext(Response response) {
                   loadingDialog.dismiss();
                   if (response.getCode()==200){
                       //发通知
                       UpdateGroupMessage updateGroupMessage=new UpdateGroupMessage();
                       // The chosen member becomes the local group's controller, so the posted
                       // UpdateGroupMessage carries the new owner's id and name.
                       groupEntity.setGroup_controller(adapter.getChoice().get(0).getUser_id());
                       groupEntity.setGroup_controller_name(adapter.getChoice().get(0).getMember_name());
                       updateGroupMessage.setEntity(groupEntity);
                       EventBus.getDefault().post(updateGroupMessage);
                       ChoiceGroupMmberActivity.this.finish();
                   }else {
                       T.show(ChoiceGroupMmberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                   }
               }
               @Override
               public void onResponseError(Response response) {
                   super.onResponseError(response);
                   loadingDialog.dismiss();
                   T.show(ChoiceGroupMmberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
               }
           });
    }

}
