/*
 * Builds the AMap info window for a marker carrying a UserBaseInfo. Each call inflates the
 * personnel layout, binds views into the fields through ExpertMarkAdapter_ViewBinding, and starts
 * a Glide load of the portrait. It then shows the nickname, the main specialty and the
 * certification badge. The post-time view is always hidden in this window.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.view.RoundImageView;

public class ExpertMarkAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    @BindView(R.id.portrait) RoundImageView portrait;

    @BindView(R.id.nick_name) TextView nickName;
    @BindView(R.id.function) TextView function;
    @BindView(R.id.time_to_post) TextView timeToPost;
    @BindView(R.id.authentication)
    ImageView authentication;

    public ExpertMarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Gson gson = new Gson();
        // The marker's object must be a UserBaseInfo, or the cast throws.
        UserBaseInfo userBaseInfo = (UserBaseInfo) marker.getObject();
        View view = LayoutInflater.from(context).inflate(R.layout.mark_personnal_layout, null);
        // Rebinding each call points the fields at the newly inflated view.
        ButterKnife.bind(this, view);
        // The portrait loads asynchronously with no error placeholder, so a failed load leaves the
        // layout's default image.
        GlideApp.with(context)
                .asBitmap()
                .load(userBaseInfo.getHead_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(portrait);
        nickName.setText(userBaseInfo.getNickname());
        // This stays empty when the specialty list is null or has no entry with is_main 100.
        // Unlike ExpertAdapter, there is no fallback to the first entry.
        String function="";
        // Null guard: a missing list skips the loop instead of throwing.
        if(userBaseInfo.getSpecialty_list()!=null)
            for (Specialty specialty:userBaseInfo.getSpecialty_list()){
                if(specialty.getIs_main()== 100) {
                    function=specialty.getName();
                    break;
                }
            }
        // Only is_proof 100 shows the badge. Any other value hides it but keeps its space.
        authentication.setImageResource(AppUtils.getIconCertified());
        if(userBaseInfo.getIs_proof()==100){
            authentication.setVisibility(View.VISIBLE);
        }else{
            authentication.setVisibility(View.INVISIBLE);
        }
        // this.function is the TextView field. The bare name function refers to the local string.
        this.function.setText(function);
        timeToPost.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
