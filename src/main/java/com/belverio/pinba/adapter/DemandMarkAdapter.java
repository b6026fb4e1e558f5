/*
 * Builds the custom info window for an AMap marker whose attached object is a DemandEntity. Each
 * call inflates a fresh mark_demand layout and binds its views into this adapter's fields with
 * ButterKnife. It then fills in a name, the function, the reward and a certification badge.
 * getInfoContents returns null, and getInfoWindow supplies the whole window.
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
import com.google.gson.Gson;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.utils.AppUtils;

public class DemandMarkAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    @BindView(R.id.function) TextView function;
    @BindView(R.id.salary) TextView salary;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.authentication)
    ImageView authentication;

    public DemandMarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Gson gson = new Gson();
        // The marker's object must have been set to a DemandEntity. Any other type throws
        // ClassCastException, and a null object fails at getType below.
        DemandEntity demandEntity= (DemandEntity) marker.getObject();
        View view= LayoutInflater.from(context).inflate(R.layout.mark_demand,null);
        // Rebinding on every call points the fields at the view just inflated, so they always
        // refer to the most recent window.
        ButterKnife.bind(this,view);
        // Type 1 shows the nickname. Every other type reads the company name when a company is
        // present.
        if (demandEntity.getType()==1){
            name.setText(demandEntity.getNick_name());
        }else if (demandEntity.getCompany() != null) {
            name.setText(demandEntity.getCompany().getName());
        }


        function.setText(demandEntity.getFunction());
        salary.setText(demandEntity.getReward());

        authentication.setImageResource(AppUtils.getIconCertified());
        // Only 100 shows the badge. Any other value hides it with INVISIBLE, which keeps its space
        // in the layout.
        if(demandEntity.getIs_proof()==100){
            authentication.setVisibility(View.VISIBLE);
        }else{
            authentication.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
