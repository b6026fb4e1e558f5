/*
 * Lets the user search either their stored chat contacts or a list of groups by name, then open a
 * conversation with the chosen result. The intent extra "type" picks the mode: 1 searches users
 * loaded from the local database, 3 searches groups passed in through the "groups" extra, and any
 * other value leaves the result list empty. Pressing Enter in the search box calls search. search
 * rebuilds the name/url maps the adapter draws, plus a parallel list of matched entities, so a
 * tapped row's position indexes straight into that list when the chat is started.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.RoundImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * 文件名：ContactsSearchActivity
 * 描    述：搜索页
 */
public class ContactsSearchActivity extends BaseActivity implements View.OnKeyListener {
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.search_listview)
    ListView searchListview;
    @BindView(R.id.activity_contacts_search)
    LinearLayout activityContactsSearch;
    @BindView(R.id.cancle)
    Button cancle;
    /**
     * Search mode read from the intent in onCreate; only 1 (users) and 3 (groups) are handled by
     * search and by the item click listener.
     */
    private int type = 0;
    /**
     * Rows the adapter shows, each a map with keys "name" and "url"; rebuilt on every search and
     * kept index-aligned with usersInfos or matchedGroups.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Users matched by the last type 1 search, in row order, so the click handler can read the
     * chat id and nickname for a position.
     */
    private List<RongUsersEntity> usersInfos = new ArrayList<>();
    /**
     * Every group passed in for type 3; search only reads it and never changes it.
     */
    private List<GroupEntity> groupEntities = new ArrayList<>();
    // groups shown in the result list, in the same order as list
    private List<GroupEntity> matchedGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 3) {
            // Only group mode reads the group list; in user mode the field keeps its empty
            // default.
            groupEntities = (List<GroupEntity>) getIntent().getSerializableExtra("groups");
        }
        // Results are driven by the key listener, not by text changes, so typing alone does not
        // update them.
        searchEdit.setOnKeyListener(this);
        cancle.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        adapter = new SearchAdapter();
        searchListview.setAdapter(adapter);
        searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position is used directly as an index into the current mode's matched list,
                // which holds because search adds to that list and to list in the same order.
                switch (type) {
                    case 1:
                        RongIM.getInstance().startPrivateChat(ContactsSearchActivity.this, usersInfos.get(position).getRelation_rongcloud_id(), usersInfos.get(position).getNickname());
                        finish();
                        break;
                    case 3:
                        // The chat title is the group name followed by its member count formatted
                        // through the brackets string resource.
                        String format = String.format(ContactsSearchActivity.this.getString(R.string.brackets), "" + matchedGroups.get(position).getTotal_member());
                        RongIM.getInstance().startGroupChat(ContactsSearchActivity.this, matchedGroups.get(position).getGroup_rong_id(), matchedGroups.get(position).getGroup_name() + format);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the soft keyboard for the search box each time the screen comes to the
        // foreground; onPause hides it again.
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    private SearchAdapter adapter;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key-up runs one search per Enter press instead of one for the down event
        // and one for the up event.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard so the results list is not covered.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            L.e("success");
            String key = searchEdit.getText().toString();
            // An empty query runs no search, so the previous results stay on screen.
            if (!StringUtils.isEmpty(key))
                search(key);
        }
        // Returning false leaves the key event unconsumed, so the EditText still gets its normal
        // handling.
        return false;
    }

    private void search(String key) {
        // Clearing list first means a mode other than 1 or 3, or a database error, ends with an
        // empty result list.
        list.clear();
        if (type == 1) {
            try {
                // Loads every stored user except the logged-in one, matched on the friend's user id
                // (id_ is the friendship row's own id).
                List<RongUsersEntity> users = MyApplication.dbManager.selector(RongUsersEntity.class).where("relationship_uid", "!=", ContextParameter.getUsersInfo().getId_()).findAll();
                if (users != null) {
                    usersInfos.clear();
                    Map<String, String> map;
                    // Matching is a case-sensitive substring test with String.contains: query "an"
                    // matches "Dan" but not "DAN". Users with an empty nickname are skipped.
                    for (RongUsersEntity usersInfo : users) {
                        if (!StringUtils.isEmpty(usersInfo.getNickname())) {
                            //匹配
                            if (usersInfo.getNickname().contains(key)) {
                                //添加到list
                                usersInfos.add(usersInfo);
                                map = new HashMap<>();
                                map.put("name", usersInfo.getNickname());
                                map.put("url", usersInfo.getHead_img());
                                list.add(map);
                            }
                        }
                    }
                }
            } catch (DbException e) {
                // The error is only printed; the screen then shows no results.
                e.printStackTrace();
            }
        } else if (type == 3) {
            matchedGroups.clear();
            Map<String, String> map;
            // Same matching rules as user mode, applied to group names, with matchedGroups filled
            // in row order.
            for (GroupEntity groupEntity : groupEntities) {
                if (!StringUtils.isEmpty(groupEntity.getGroup_name())) {
                    //匹配
                    if (groupEntity.getGroup_name().contains(key)) {
                        //添加到list
                        matchedGroups.add(groupEntity);
                        map = new HashMap<>();
                        map.put("name", groupEntity.getGroup_name());
                        map.put("url", groupEntity.getGroup_image());
                        list.add(map);
                    }
                }
            }
        }
        // One refresh after the rebuild redraws all rows for the new results.
        adapter.notifyDataSetChanged();
    }


    /**
     * Draws each map in list as a friend_item row, with the image taken from "url" and the text
     * from "name".
     */
    class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row data; the click handler does its own
            // lookup.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view stores its looked-up children in a ViewHolder tag so
            // reused views skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ContactsSearchActivity.this)
                        .inflate(R.layout.friend_item, parent, false);
                viewHolder.iv_function = (RoundImageView) convertView
                        .findViewById(R.id.frienduri);
                viewHolder.tv_function = (TextView) convertView
                        .findViewById(R.id.friendname);
                viewHolder.catalog = convertView.findViewById(R.id.catalog);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The catalog header of friend_item is hidden on every bind, since search results are
            // not grouped.
            viewHolder.catalog.setVisibility(View.GONE);
            // The image is cached on disk in all forms, and a failed load falls back to the
            // default user image.
            GlideApp.with(ContactsSearchActivity.this).asBitmap().load(list.get(position).get("url")).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_user_male).into(viewHolder.iv_function);
            viewHolder.tv_function.setText(list.get(position).get("name"));
            return convertView;
        }
    }

    class ViewHolder {
        private TextView catalog;
        private ImageView icon_right;
        private TextView tv_function;
        private RoundImageView iv_function;
    }

    @OnClick(R.id.cancle)
    public void onViewClicked() {
        finish();
    }
}
