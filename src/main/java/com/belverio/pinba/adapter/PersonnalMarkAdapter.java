/*
 * Builds the custom info window that the AMap map shows for a marker whose attached object is a
 * ResumeEntity. Each call to getInfoWindow inflates a new view, binds the annotated fields to it
 * through ButterKnife, and fills the avatar, name, function, situation text and certification
 * badge.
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
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.view.RoundImageView;

public class PersonnalMarkAdapter implements AMap.InfoWindowAdapter {
    @BindView(R.id.portrait)
    RoundImageView portrait;
    @BindView(R.id.authentication)
    ImageView authentication;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.time_to_post)
    TextView timeToPost;
    private Context context;
    public PersonnalMarkAdapter(Context context){
        this.context=context;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        Gson gson=new Gson();
        // The marker's object must be a ResumeEntity. Any other type fails this cast, and a null
        // object fails at the first getter below.
        ResumeEntity resumeEntity=(ResumeEntity) marker.getObject();
        View view= LayoutInflater.from(context).inflate(R.layout.mark_personnal_layout,null);
        // Binding on every call points the fields at the newly inflated view, so they always refer
        // to the most recent window.
        ButterKnife.bind(this,view);

        GlideApp.with(context).asBitmap().load(resumeEntity.getHead_img()).diskCacheStrategy(DiskCacheStrategy.ALL).into(portrait);
        nickName.setText(resumeEntity.getName());
        function.setText(resumeEntity.getFunction());
        timeToPost.setText(resumeEntity.getSituation());
        authentication.setImageResource(AppUtils.getIconCertified());
        // INVISIBLE, unlike GONE, keeps the badge's space in the layout when is_proof is not 100.
        if(resumeEntity.getIs_proof()==100){
            authentication.setVisibility(View.VISIBLE);
        }else {
            authentication.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Returning null here means no separate contents view is supplied, so the window comes from
     * getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
