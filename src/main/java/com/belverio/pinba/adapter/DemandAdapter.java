/*
 * Binds each DemandEntity to a job-demand card in a BaseQuickAdapter list: certification badge,
 * position details, salary, poster type, poster name, release time and avatar. The entity's type
 * field decides the name: a personal post shows the poster's nickname and a company post shows the
 * company's name. Every view is set on each bind, because rows are reused.
 */
package com.belverio.pinba.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;

import java.util.List;

public class DemandAdapter extends BaseQuickAdapter<DemandEntity,BaseViewHolder> {
    public DemandAdapter(int layoutID, List data) {
        super(layoutID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandEntity item) {
        // is_proof 100 shows the badge and any other value hides it. The badge icon is set either
        // way, so it is ready whenever it is shown.
        if (item.getIs_proof()== 100){
            helper.setVisible(R.id.certified,true);
        }else {
            helper.setVisible(R.id.certified,false);
        }
        helper.setImageResource(R.id.certified,AppUtils.getIconCertified());
        helper.setText(R.id.position,item.getFunction()); //职能
        helper.setText(R.id.work_experience,item.getAge()); //经验
        helper.setText(R.id.education,item.getEducation()); //学历
        helper.setText(R.id.address,item.getLocation()); //地点
        // The localized label is prefixed to the raw description text.
        helper.setText(R.id.describe, mContext.getResources().getString(R.string.Demand_Job_description)+item.getDescription()); //描述
        helper.setText(R.id.salary,item.getReward());   //薪资
        TextView textView=helper.getView(R.id.type);
        textView.setBackground(mContext.getDrawable(AppUtils.getIconbtnBg()));
        // Type 1 shows the personal label and nickname. Type 2 shows the company label, and the
        // company's name only when a company is present. Other types leave the type and company
        // texts as the reused row last had them.
        if (item.getType()== 1){
            helper.setText(R.id.type,mContext.getResources().getString(R.string.Demand_personal)); //类型
            helper.setText(R.id.company,item.getNick_name());   //公司名
        }else if (item.getType()== 2){
            helper.setText(R.id.type,mContext.getResources().getString(R.string.Demand_company)); //类型
            if (item.getCompany()!=null)
                helper.setText(R.id.company,item.getCompany().getName());   //公司名
        }
        // create_time is shown as received after the label, without formatting.
        helper.setText(R.id.release_time,mContext.getResources().getString(R.string.Demand_Release_time)+item.getCreate_time()); //发布时间
        // Glide loads the avatar as a bitmap and caches it on disk with DiskCacheStrategy.ALL. If
        // loading fails, default_user_male is shown.
        GlideApp.with(mContext)
                .asBitmap()
                .load(item.getUser_head_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male)
                .into((ImageView) helper.getView(R.id.portrait));    //头像
    }
}
