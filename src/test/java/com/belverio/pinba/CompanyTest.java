package com.belverio.pinba;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.belverio.pinba.ui.BusinessHoursActivity;
import com.belverio.pinba.ui.ChatEditActivity;
import com.belverio.pinba.ui.ChoiseCompanyActivity;
import com.belverio.pinba.ui.ChoiseIndustryActivity;
import com.belverio.pinba.ui.ChoiseSpecialtyActivity;
import com.belverio.pinba.ui.CityActivity;
import com.belverio.pinba.ui.CompanyAuthenticationActivity;
import com.belverio.pinba.ui.CompanyImageActivity;
import com.belverio.pinba.ui.CompanyInfoActivity;
import com.belverio.pinba.ui.CompanySizeActivity;
import com.belverio.pinba.ui.ConfiguresActivity;
import com.belverio.pinba.ui.CountryActivity;
import com.belverio.pinba.ui.EditActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MapActvity;
import com.belverio.pinba.ui.MyCompanyActivity;
import com.belverio.pinba.ui.ProvinceActivity;
import com.belverio.pinba.ui.SexActivity;
import com.belverio.pinba.ui.UniqueAdvantagesActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.junit.Test;

import static com.belverio.pinba.ProfileTest.item;
import static com.belverio.pinba.ProfileTest.row;
import static com.belverio.pinba.ProfileTest.text;
import static org.robolectric.Shadows.shadowOf;

/** J6 company centre and company profile, J7 company verification. */
public class CompanyTest extends AppTest {

    private void edit(Activity form, int layout, String value) throws InterruptedException {
        click(form, layout);
        EditActivity edit = follow(EditActivity.class);
        type(edit, R.id.editText, value);
        click(edit, R.id.confrim);
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = signIn(2);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Fragment me = ProfileTest.mine(main);
        System.out.println("C nick=" + text(me, R.id.nick_name) + " company=" + text(me, R.id.company));
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        System.out.println("C toast=" + toast());
        me.getView().findViewById(R.id.change_company).performClick();
        settle(300);
        MyCompanyActivity my = follow(MyCompanyActivity.class);
        click(my, R.id.header_img);
        CompanyInfoActivity form = follow(CompanyInfoActivity.class);
        edit(form, R.id.position_layout, "CEO");
        edit(form, R.id.full_name_layout, "Pinba Ltd");
        edit(form, R.id.email_layout, "hi@pinba.cn");
        click(form, R.id.company_size_layout);
        CompanySizeActivity size = follow(CompanySizeActivity.class);
        item(size, R.id.company_size_list, 1);
        click(size, R.id.header_right_text);
        click(form, R.id.unique_advantages_layout);
        UniqueAdvantagesActivity ua = follow(UniqueAdvantagesActivity.class);
        ((com.donkingliang.labels.LabelsView) ua.findViewById(R.id.labels)).getChildAt(1).performClick();
        click(ua, R.id.confrim);
        click(form, R.id.scope_layout);
        ChoiseIndustryActivity ind = follow(ChoiseIndustryActivity.class);
        ListView il = ind.findViewById(R.id.choise_industry_list);
        il.performItemClick(il.getAdapter().getView(0, null, il), 0, 0);
        settle(300);
        ChoiseSpecialtyActivity sp = follow(ChoiseSpecialtyActivity.class);
        item(sp, R.id.choise_specialty_list, 0);
        click(sp, R.id.header_right_text);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("Q " + i);
        click(form, R.id.Business_Hours_layout);
        BusinessHoursActivity bh = follow(BusinessHoursActivity.class);
        click(bh, R.id.mon_layout);
        click(bh, R.id.header_right_text);
        click(form, R.id.location_layout);
        MapActvity map = follow(MapActvity.class);
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(22.54);
        loc.setLongitude(114.06);
        loc.setCountry("中国");
        loc.setProvince("广东省");
        loc.setCity("深圳市");
        map.onLocationChanged(loc);
        click(map, R.id.header_right_text);
        System.out.println("FORM pos=" + text(form, R.id.position) + " name=" + text(form, R.id.full_name) + " size=" + text(form, R.id.company_size)
                + " adv=" + text(form, R.id.unique_advantages) + " scope=" + text(form, R.id.scope) + " loc=" + text(form, R.id.location) + " email=" + text(form, R.id.email));
        click(form, R.id.confrim);
        System.out.println("ADD finishing=" + form.isFinishing() + " toast=" + toast() + " rows=" + ((ListView) my.findViewById(R.id.my_company_list)).getAdapter().getCount());
        System.out.println("LOCAL company_id=" + ContextParameter.getUsersInfo().getCompany_id() + " me company=" + text(me, R.id.company));
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        System.out.println("C2 toast=" + toast());
        CompanyInfoActivity info = follow(CompanyInfoActivity.class);
        System.out.println("INFO nick=" + text(info, R.id.nick_name) + " name=" + text(info, R.id.full_name) + " pos=" + text(info, R.id.position) + " scope=" + text(info, R.id.scope) + " loc=" + text(info, R.id.location));
        edit(info, R.id.nick_name_layout, "Boss Li");
        click(info, R.id.sex_layout);
        SexActivity sex = follow(SexActivity.class);
        click(sex, R.id.female_layout);
        click(sex, R.id.header_right_text);
        edit(info, R.id.position_layout, "CTO");
        settle(600);
        System.out.println("INFO2 nick=" + text(info, R.id.nick_name) + " sex=" + text(info, R.id.sex) + " pos=" + text(info, R.id.position) + " me nick=" + text(me, R.id.nick_name) + " me pos=" + text(me, R.id.function) + " local sex=" + ContextParameter.getUsersInfo().getSex() + " nick=" + ContextParameter.getUsersInfo().getNickname());
        // second company
        click(my, R.id.header_img);
        form = follow(CompanyInfoActivity.class);
        edit(form, R.id.position_layout, "Boss");
        edit(form, R.id.full_name_layout, "Second Co");
        click(form, R.id.confrim);
        ListView rows = my.findViewById(R.id.my_company_list);
        System.out.println("ROWS " + rows.getAdapter().getCount());
        android.view.View r1 = rows.getAdapter().getView(1, null, rows);
        System.out.println("ROW1 " + ((android.widget.TextView) r1.findViewById(R.id.title)).getText() + " main=" + ((android.widget.TextView) r1.findViewById(R.id.main)).getText());
        android.view.View r0 = rows.getAdapter().getView(0, null, rows);
        r0.findViewById(R.id.delete).performClick();
        settle(600);
        System.out.println("DEL main toast=" + toast());
        r1.findViewById(R.id.main).performClick();
        settle(1500);
        System.out.println("MAIN local=" + ContextParameter.getUsersInfo().getCompany_id() + " me company=" + text(me, R.id.company));
        r0 = rows.getAdapter().getView(0, null, rows);
        System.out.println("ROW0 " + ((android.widget.TextView) r0.findViewById(R.id.title)).getText() + " main=" + ((android.widget.TextView) r0.findViewById(R.id.main)).getText());
        r0.findViewById(R.id.layout).performClick();
        settle(300);
        CompanyInfoActivity three = follow(CompanyInfoActivity.class);
        edit(three, R.id.full_name_layout, "First Co Renamed");
        System.out.println("THREE name=" + text(three, R.id.full_name) + " row0=" + ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.title)).getText());
        r0 = rows.getAdapter().getView(0, null, rows);
        r0.findViewById(R.id.delete).performClick();
        settle(600);
        System.out.println("DEL rows=" + rows.getAdapter().getCount() + " toast=" + toast());
        // images
        me.getView().findViewById(R.id.corporate_image).performClick();
        settle(300);
        CompanyImageActivity img = follow(CompanyImageActivity.class);
        ProfileTest.gallery("g".getBytes());
        click(img, R.id.confrim);
        ProfileTest.pickAndCrop(img, null);
        click(img, R.id.confrim);
        ProfileTest.pickAndCrop(img, null);
        android.support.v7.widget.RecyclerView grid = img.findViewById(R.id.company_img_list);
        System.out.println("IMG count=" + grid.getAdapter().getItemCount());
        click(img, R.id.header_img);
        row(img, R.id.company_img_list, 0);
        click(img, R.id.header_img);
        System.out.println("IMG after delete=" + grid.getAdapter().getItemCount());
        // J7
        me.getView().findViewById(R.id.enterprise_certification).performClick();
        settle(300);
        ChoiseCompanyActivity choise = follow(ChoiseCompanyActivity.class);
        click(choise, R.id.header_right_text);
        CompanyAuthenticationActivity ca = follow(CompanyAuthenticationActivity.class);
        System.out.println("CA name=" + text(ca, R.id.name));
        click(ca, R.id.location_layout);
        CountryActivity country = follow(CountryActivity.class);
        row(country, R.id.recy, 0);
        ProvinceActivity prov = follow(ProvinceActivity.class);
        row(prov, R.id.recy, 1);
        CityActivity city = follow(CityActivity.class);
        click(city, R.id.header_right_text);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("Q3 " + i);
        click(ca, R.id.address_layout);
        ChatEditActivity ce = follow(ChatEditActivity.class);
        type(ce, R.id.editText, "1 Keji Road");
        click(ce, R.id.confrim);
        click(ca, R.id.certificates_layout);
        ConfiguresActivity conf = follow(ConfiguresActivity.class);
        item(conf, R.id.company_size_list, 0);
        click(conf, R.id.header_right_text);
        click(ca, R.id.business_license_layout);
        ce = follow(ChatEditActivity.class);
        type(ce, R.id.editText, "91440300MA5XXXX");
        click(ce, R.id.confrim);
        click(ca, R.id.camera);
        ProfileTest.pickAndCrop(ca, "licence".getBytes());
        System.out.println("CA loc=" + text(ca, R.id.location) + " addr=" + text(ca, R.id.address) + " cert=" + text(ca, R.id.certificates) + " lic=" + text(ca, R.id.business_license));
        click(ca, R.id.confrim);
        System.out.println("CA toast=" + toast());
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null; ) { System.out.println("Q4 " + i); break; }
        Thread.sleep(3100);
        shadowOf(app).clearNextStartedActivities();
        choise = open(ChoiseCompanyActivity.class, null);
        click(choise, R.id.header_right_text);
        ca = follow(CompanyAuthenticationActivity.class);
        System.out.println("CA2 loc=" + text(ca, R.id.location) + " lic=" + text(ca, R.id.business_license) + " layout=" + ca.findViewById(R.id.layout).getVisibility());
        main.getSupportFragmentManager();
        MainActivity main2 = start(MainActivity.class, new Intent(app, MainActivity.class));
        Fragment me2 = ProfileTest.mine(main2);
        System.out.println("CERT " + me2.getView().findViewById(R.id.certificates).getVisibility() + " company=" + text(me2, R.id.company));
    }
}
