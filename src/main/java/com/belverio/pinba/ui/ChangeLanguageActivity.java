/*
 * Lets the user choose Chinese or English using two check marks, then applies the choice. is_cn
 * mirrors which check mark is visible; it is seeded from the stored language in onCreate and flips
 * only on taps that change the selection. Confirming stores the choice through LanguageSp,
 * switches the resources locale, and restarts MainActivity in a fresh task so every screen reloads
 * its strings.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.Language;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.LanguageSp;
import com.belverio.pinba.utils.StringUtils;

import java.util.Locale;

public class ChangeLanguageActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.cn_select)
    ImageView cnSelect;
    @BindView(R.id.en_select)
    ImageView enSelect;

    /**
     * True while the Chinese row is selected. change() reads it to pick the language code.
     */
    private boolean is_cn=true;
    private Language language=new Language();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.Setting_change_language);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getResources().getDrawable(AppUtils.getIconbtnBg()));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        cnSelect.setImageResource(AppUtils.getIconSelect());
        enSelect.setImageResource(AppUtils.getIconSelect());
        // Only a stored type of exactly en selects English. A blank or any other value starts on
        // Chinese.
        if (!StringUtils.isBlank(ContextParameter.getLanguage().getLanguageType())&&ContextParameter.getLanguage().getLanguageType().equals("en")){
            is_cn=false;
            enSelect.setVisibility(View.VISIBLE);
            cnSelect.setVisibility(View.INVISIBLE);
        }else {
            enSelect.setVisibility(View.INVISIBLE);
            cnSelect.setVisibility(View.VISIBLE);
            is_cn=true;
        }
    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.cn, R.id.en})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.confrim:
                change();
                break;
            case R.id.cn:
                // A tap on the row that is already selected does nothing, keeping the flag and the
                // check marks in step.
                if (!is_cn){
                    enSelect.setVisibility(View.INVISIBLE);
                    cnSelect.setVisibility(View.VISIBLE);
                    is_cn=true;
                }
                break;
            case R.id.en:
                if (is_cn){
                    is_cn=false;
                    enSelect.setVisibility(View.VISIBLE);
                    cnSelect.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Saves zh or en, then sets the locale from the language read back through ContextParameter
     * rather than from is_cn.
     */
    private void change() {
        if (is_cn){
            //中文
            language.setLanguageType("zh");
        }else {
            //英文
            language.setLanguageType("en");
        }
        LanguageSp.setLanguageInfo(language);
        if (!StringUtils.isBlank(ContextParameter.getLanguage().getLanguageType())){
            if (ContextParameter.getLanguage().getLanguageType().equals("en")){
                //更改语言的代码(英文)
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Changing the configuration affects only resources loaded from now on. Views
                // already shown keep their text, which is why the restart below follows.
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
            }else {
                //更改语言的代码(中文)
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                config.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(config, dm);
            }
        }
        Intent intent=new Intent(this,MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included, so the
        // app restarts at MainActivity with the new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
