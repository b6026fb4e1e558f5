/*
 * List adapter for incoming friend requests, where each row can be swiped to reveal a delete
 * action. Rows show a nickname, a portrait and an accept button whose look follows is_accept.
 * Delete removes the entity from the local database and then from the list. Accept sends an
 * acceptFriends request while a loading dialog is shown. On a 200 reply it marks the entity
 * accepted, saves it and posts FriendsAcceptMessage on EventBus.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.FriendsRequestEntity;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.AcceptFriends;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class FriendsRequestAdatper extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter. setList copies the given items into it.
     */
    private List<FriendsRequestEntity> list=new ArrayList<>();
    /**
     * Shown while an accept request is in flight, and dismissed on both the success and the error
     * callback.
     */
    private LoadingDialog loadingDialog;

    public FriendsRequestAdatper(Context context) {
        this.context = context;
        loadingDialog=new LoadingDialog(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_friend_request,null);
            viewHolder.nickName= convertView.findViewById(R.id.friendname);
            viewHolder.is_accept= convertView.findViewById(R.id.is_accept);
            viewHolder.swipeview= convertView.findViewById(R.id.swipeview);
            // LayDown keeps the revealed delete view still under the row while the surface slides
            // away.
            viewHolder.swipeview.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.img= convertView.findViewById(R.id.frienduri);
            viewHolder.delete= convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Listeners are reset on every bind so they capture the row's current position. After a
        // removal, notifyDataSetChanged rebinds the rows with their new positions.
        viewHolder.delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // The database delete runs first. If it throws DbException, the row stays in
                    // the list and the error is only printed.
                    MyApplication.dbManager.delete(list.get(position));
                    list.remove(position);
                    notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // is_accept 1 shows the grey already-accepted text. Any other value shows the accept text
        // in the app's color.
        if(list.get(position).getIs_accept()==1){
            viewHolder.is_accept.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
            viewHolder.is_accept.setText(R.string.is_accept);
        }else{
            viewHolder.is_accept.setTextColor(AppUtils.getColor(context));
            viewHolder.is_accept.setText(R.string.accept);
        }
        viewHolder.is_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 0 sends a request. A value such as 2 shows the accept text, but
                // tapping it does nothing.
                if(list.get(position).getIs_accept()==0){
                    accept(position,viewHolder.is_accept);
                }
            }
        });

        viewHolder.nickName.setText(list.get(position).getNick_name());
        // Portrait, with default_user_male shown if loading fails.
        GlideApp.with(context).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(list.get(position).getPortrait())
                .error(R.mipmap.default_user_male)
                .into(viewHolder.img);
        return convertView;
    }

    public List<FriendsRequestEntity> getList() {
        return list;
    }

    public void setList(List<FriendsRequestEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views so getView can skip lookups when a row is recycled.
     */
    class ViewHolder{
        private SwipeLayout swipeview;
        private TextView nickName;
        private TextView is_accept;
        private RoundImageView img;
        private LinearLayout delete;
    }

    /**
     * The row's TextView is passed in so success can restyle it directly, without a full list
     * refresh.
     */
    private void accept(final int position, final TextView textView){
        loadingDialog.show();
        AcceptFriends acceptFriends=new AcceptFriends();
        // The request carries status 200, the current user's id as uid, and the requester's
        // rong_id as relationship_uid.
        acceptFriends.setStatus(200);
        acceptFriends.setUid(ContextParameter.getUsersInfo().getId_());
        acceptFriends.setRelationship_uid(list.get(position).getRong_id());
        RXUtils.requestPost(context, acceptFriends, "acceptFriends", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                // A response code of 200 is success. Any other code shows the server's msg as a
                // toast and leaves the entity unchanged.
                if(response.getCode()==200){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
                    textView.setText(R.string.is_accept);
                    // The in-memory flag is set before the database save. If saveOrUpdate throws,
                    // the row still shows as accepted, but no FriendsAcceptMessage is posted.
                    list.get(position).setIs_accept(1);
                    try {
                        MyApplication.dbManager.saveOrUpdate(list.get(position));
                        EventBus.getDefault().post(new FriendsAcceptMessage());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }else{
                    T.show(context,response.getMsg(),Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onResponseError(Response response) {
                // The base handling runs first, then the dialog is dismissed and the server's
                // message is shown.
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(context,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
}
