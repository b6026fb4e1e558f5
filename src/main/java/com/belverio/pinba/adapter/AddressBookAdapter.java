/*
 * BaseQuickAdapter for address-book contacts: each row shows an avatar, a display name taken from
 * a parallel string list, and an action label. A row whose user_id is 0 gets an invite action that
 * opens the SMS app with the invite text plus the current user's invite code. A contact with no
 * relation yet gets an add action that asks for confirmation, then posts an addFriends request
 * through RXUtils. The names list is read by adapter position, so setList must supply it in the
 * same order and at least the same length as the entity data before rows are bound.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.AddressBookFriendsEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends BaseQuickAdapter<AddressBookFriendsEntity, BaseViewHolder> {

        /**
         * Display names, one per data row by position; setList stores the caller's list itself
         * rather than copying it.
         */
        private List<String> list = new ArrayList<>();
private Context context;
private LoadingDialog loadingDialog;
public AddressBookAdapter(int layoutResId, @Nullable List<AddressBookFriendsEntity> data,Context context) {
        super(layoutResId, data);
        this.context=context;
        // A single loading dialog is created per adapter and reused for every addFriends call.
        loadingDialog=new LoadingDialog(context);
        }

@Override
protected void convert(BaseViewHolder helper, AddressBookFriendsEntity item) {
    // Glide caches the avatar on disk under the ALL strategy; if the load fails, the default male
    // avatar is shown.
    GlideApp.with(mContext)
            .asBitmap()
            .load(item.getHead_img())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.default_user_male)
            .into((ImageView) helper.getView(R.id.img));
    // The name comes from the parallel list at this row's adapter position, not from the entity.
    helper.setText(R.id.name, list.get(helper.getAdapterPosition()));

    TextView  textView=helper.getView(R.id.state);
    // user_id 0 shows invite in the theme colour; relation_msg true shows already-added; otherwise
    // the row shows add; the last two use content_color.
    if(item.getUser_id()==0){
        textView.setTextColor(AppUtils.getColor(mContext));
        textView.setText(R.string.invite);
    }else if(item.isRelation_msg()){
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.content_color));
        textView.setText(R.string.already_add);
    }else {
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.content_color));
        textView.setText(R.string.add);
    }
    // The listener is set on every bind and acts on the current item; tapping an already-added row
    // does nothing.
    textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(item.getUser_id()==0){
                String phone=item.getPhone();
                // smsto: with the phone number opens a messaging app addressed to that contact;
                // sms_body prefills the invite text followed directly by the user's invite code.
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body",mContext.getString(R.string.invite_text)+ContextParameter.getUsersInfo().getInvite_code());
                mContext.startActivity(intent);
            }else if(!item.isRelation_msg()){

                // The request is sent only after the user confirms; cancel just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.add_friend)
                        .setMessage(R.string.add_friend_remaind)
                                .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        addFriends(item.getUser_id());

                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                    })
                                    .create();
                alertDialog.show();
            }

        }
    });

}
    /**
     * Builds a Friends request from the current user's id and the target's user_id and posts it to
     * the addFriends endpoint.
     */
    private void addFriends(long id){
        // The loading dialog stays up until onNext or onResponseError dismisses it.
        loadingDialog.show();
        Friends friends=new Friends();
        friends.setUid(ContextParameter.getUsersInfo().getId_());
        friends.setRelationship_uid(id);
        RXUtils.requestPost(mContext,friends,"addFriends", new SupportSubscriber<com.belverio.pinba.network.Response>() {
            @Override
            public void onNext(com.belverio.pinba.network.Response response) {
                // isShowing guards against dismissing a dialog that is no longer shown.
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                // Any code other than 200 is reported by showing the server's message instead of
                // the success text.
                if(response.getCode()==200){
                    com.belverio.pinba.utils.T.show(mContext,R.string.send_success,Toast.LENGTH_SHORT);
                }else {
                    com.belverio.pinba.utils.T.show(mContext,response.getMsg(),Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponseError(com.belverio.pinba.network.Response baseResponse) {
                // The superclass handler runs first; then the dialog is dismissed and the server's
                // message is shown.
                super.onResponseError(baseResponse);
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                      com.belverio.pinba.utils.T.show(mContext,baseResponse.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
    public List<String> getList() {
        return list;
    }

    /**
     * Replaces the reference without refreshing; set it before the data is displayed, or notify
     * the adapter afterwards.
     */
    public void setList(List<String> list) {
        this.list = list;
    }
}
