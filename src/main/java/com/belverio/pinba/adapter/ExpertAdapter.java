/*
 * Binds each UserBaseInfo to a row through BaseQuickAdapter. A row shows a certification badge, an
 * avatar loaded by Glide with a default image on error, the nickname and a single specialty label.
 * Once setW has set a nonzero width, the avatar gets square layout params of that size.
 */
package com.belverio.pinba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.StringUtils;

import java.util.List;

public class ExpertAdapter extends BaseQuickAdapter<UserBaseInfo,BaseViewHolder> {
    /**
     * A width of 0 leaves the avatar's layout params as the layout defines them.
     */
    private int width=0;

    public ExpertAdapter(int layoutID, List<UserBaseInfo> data) {
        super(layoutID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBaseInfo item) {
        View view=helper.getView(R.id.expert_item_layout);

        helper.setImageResource(R.id.authentication,AppUtils.getIconCertified());
        if(item.getIs_proof()==100){
            helper.setVisible(R.id.authentication,true);
        }else{
            helper.setVisible(R.id.authentication,false);
        }

        int height=view.getWidth();
        TextView spec=helper.getView(R.id.specialty);
        if(width!=0){
            // Square params of width by width. The avatar's parent is expected to be a
            // LinearLayout.
            LinearLayout.LayoutParams img_expert_LayoutParams=new LinearLayout.LayoutParams(width,width);
            helper.getView(R.id.expert_img).setLayoutParams(img_expert_LayoutParams);
        }

        GlideApp.with(mContext)
                .asBitmap()
                .load(item.getHead_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.icon_user_default)
                .into((ImageView) helper.getView(R.id.expert_img));
        helper.setText(R.id.name,item.getNickname());
        // The label is cleared first because rows are recycled. Without it, a previous row's
        // specialty could stay, and the empty-text fallback check below would be skipped.
        spec.setText("");
        // The specialty list must be non-null here, because there is no null check before
        // iterating. The first entry with is_main equal to 100 wins.
        for(Specialty s:item.getSpecialty_list()){
            if(s.getIs_main()==100){
                spec.setText(s.getName());
                break;
            }
        }
        // Fallback to the first entry. Example: with [A(is_main 0), B(is_main 100)] B is shown.
        // With [A(0), C(0)] A is shown. An empty list leaves the label blank.
        if(item.getSpecialty_list().size()>0&&StringUtils.isEmpty(spec.getText().toString())){
            spec.setText(item.getSpecialty_list().get(0).getName());
        }
    }
    /**
     * Sets the square avatar size used by later binds. Rows already bound keep their old size
     * until they are rebound.
     */
    public void setW(int width){
        this.width=width;
    }
}
