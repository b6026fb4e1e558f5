package com.belverio.pinba;

import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Map;

import android.os.Bundle;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;

public class ShareTest extends AppTest {

    private ResumeEntity myResume() throws InterruptedException {
        ResumeEntity[] out = new ResumeEntity[1];
        int me = ContextParameter.getUsersInfo().getId_();
        RXUtils.request(app, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{me, me, 1, 20},
                "getMyResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ResumeEntity>> response) {
                        out[0] = response.getData().getRecords().get(0);
                    }
                });
        for (int i = 0; i < 100 && out[0] == null; i++) settle(50);
        return out[0];
    }

    @Test
    public void shareResumeIsCounted() throws Exception {
        signIn(1);
        ResumeEntity resume = new ResumeEntity();
        resume.setUid(ContextParameter.getUsersInfo().getId_());
        resume.setFunction_id(1);
        resume.setFunction("Java");
        assertEquals(200, post(resume, "addResume").getCode());
        resume = myResume();
        Bundle b = new Bundle();
        b.putSerializable("resume", resume);
        PersonnalDetailsActivity details = open(PersonnalDetailsActivity.class, b);
        click(details, R.id.header_img);
        Map<String, Object> shown = OnekeyShare.lastShown();
        String url = String.format(app.getString(R.string.share_url), ContextParameter.getUsersInfo().getId_() + "",
                resume.getId_() + "", "P6", ContextParameter.getUsersInfo().getInvite_code());
        assertEquals(url, shown.get("url"));
        assertEquals(app.getString(R.string.share_resume) + url, shown.get("text"));
        assertEquals(1, myResume().getShare_count());
    }
}
