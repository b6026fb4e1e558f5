/*
 * Collects search filters (sex, location, and either education, work experience and function, or
 * an industry) and hands them to whichever screen listens for a TermsSearchMessage. Each filter
 * row opens a picker activity. The picker reports its choice over EventBus, and the matching
 * handler stores the entity in a field and shows its name. The "searchType" extra chooses the
 * mode: 1 hides education and experience and sends the function row to the industry picker, while
 * 2 keeps every row and uses the function picker. Registration in onCreate and unregistration in
 * onDestroy let picker results reach this instance while it exists.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.AllSiteEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.EducationMessage;
import com.belverio.pinba.evenbusMessage.FunctionMessage;
import com.belverio.pinba.evenbusMessage.IndustryMessage;
import com.belverio.pinba.evenbusMessage.SexMessage;
import com.belverio.pinba.evenbusMessage.TermsSearchMessage;
import com.belverio.pinba.evenbusMessage.WorkExperienceMessage;
import com.belverio.pinba.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TermsSearchActivity extends BaseActivity {

	@BindView(R.id.header_left_icon)
	ImageView headerLeftIcon;
	@BindView(R.id.header_title)
	TextView headerTitle;
	@BindView(R.id.header_layout)
	LinearLayout headerLayout;
	@BindView(R.id.sex_layout)
	RelativeLayout sexLayout;
	@BindView(R.id.sex)
	TextView sex;
	@BindView(R.id.city_layout)
	RelativeLayout cityLayout;
	@BindView(R.id.city)
	TextView city;
	@BindView(R.id.education_layout)
	RelativeLayout educationLayout;
	@BindView(R.id.education)
	TextView education;
	@BindView(R.id.work_experience_layout)
	RelativeLayout workExperienceLayout;
	@BindView(R.id.work_experience)
	TextView workExperience;
	@BindView(R.id.function_layout)
	RelativeLayout functionLayout;
	@BindView(R.id.function)
	TextView function;
	@BindView(R.id.search)
	Button search;
	@BindView(R.id.title1)
	TextView title1;
	/**
	 * Selected filter values. Each stays null until its picker posts a result, and a null field is
	 * passed as it is in the search message.
	 */
	private ConfiguresEntity educationEntity, workExperienceEntity, functionEntity;
	private SexMessage sexMessage;
	private AllSiteEntity allSiteEntity;
	private IndustryEntity industryEntity;
	/**
	 * Overwritten in onCreate by the "searchType" extra. Bundle.getInt yields 0 when the key is
	 * missing; then the function row click does nothing, and the search button takes the industry
	 * branch.
	 */
	private int searchType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_search);
		ButterKnife.bind(this);
		headerLeftIcon.setImageResource(R.mipmap.back_white);
		headerTitle.setText(R.string.SearchActivity_terms_search);
		headerLayout.setBackgroundColor(AppUtils.getColor(this));
		search.setBackground(getDrawable(AppUtils.getIconbtnBg()));
		searchType = getIntent().getExtras().getInt("searchType");
		// Registered before any picker can be opened so their results are not missed; paired with
		// the unregister in onDestroy.
		EventBus.getDefault().register(this);

		// In mode 1 the row under title1 becomes a skill/industry choice instead of a job
		// function.
		if (searchType == 1) {
			educationLayout.setVisibility(View.GONE);
			workExperienceLayout.setVisibility(View.GONE);
			title1.setText(R.string.Expert_skill);
		}
	}

	@OnClick({ R.id.sex_layout, R.id.city_layout, R.id.education_layout, R.id.work_experience_layout,
			R.id.function_layout, R.id.header_left_icon, R.id.search })
	public void onViewClicked(View view) {
		// A fresh bundle for each click. Its extras tell each shared picker which list to show and
		// which message type to post back.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.header_left_icon:
			finish();
			break;
		case R.id.sex_layout:
			bundle.putInt("activity_type", 2);
			AppUtils.toActivity(TermsSearchActivity.this, SexActivity.class, bundle);
			break;
		case R.id.city_layout:
			bundle.putInt("type", 2);
			AppUtils.toActivity(TermsSearchActivity.this, CountryActivity.class, bundle);
			break;
		case R.id.education_layout:
			bundle.putInt("type", 4);
			bundle.putInt("activity_type", 1);
			AppUtils.toActivity(TermsSearchActivity.this, ConfiguresActivity.class, bundle);
			break;
		case R.id.work_experience_layout:
			bundle.putInt("type", 3);
			bundle.putInt("activity_type", 1);
			AppUtils.toActivity(TermsSearchActivity.this, ConfiguresActivity.class, bundle);
			break;
		case R.id.function_layout:
			// The same row feeds industryEntity in mode 1 and functionEntity in mode 2, and both
			// handlers write into the same TextView.
			if (searchType == 1) {
				bundle.putInt("type", 5);
				AppUtils.toActivity(TermsSearchActivity.this, ChoiseIndustryActivity.class, bundle);
			} else if (searchType == 2) {
				bundle.putInt("activity_type", 1);
				AppUtils.toActivity(TermsSearchActivity.this, FunctionActivity.class, bundle);
			}
			break;

		case R.id.search:
			TermsSearchMessage termsSearchMessage = new TermsSearchMessage();
			termsSearchMessage.setSexMessage(sexMessage);
			termsSearchMessage.setAllSiteEntity(allSiteEntity);

			// Only the fields for the current mode are copied, so a value chosen for the other
			// mode never reaches the listener. For example, searchType 1 sends sex, location and
			// industry only.
			if (searchType == 2) {
				termsSearchMessage.setEducationEntity(educationEntity);
				termsSearchMessage.setWorkExperienceEntity(workExperienceEntity);
				termsSearchMessage.setFunctionEntity(functionEntity);
			} else {
				termsSearchMessage.setIndustryEntity(industryEntity);
			}
			// Posted before finish so the listening screen receives the filters as this one
			// closes.
			EventBus.getDefault().post(termsSearchMessage);
			finish();
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(FunctionMessage functionMessage) {
		functionEntity = functionMessage.getConfiguresEntity();
		function.setText(functionEntity.getName());
	}

	@Subscribe
	public void onEventMainThread(SexMessage sexMessage) {
		this.sexMessage = sexMessage;
		sex.setText(sexMessage.getSex());
	}

	@Subscribe
	public void onEventMainThread(EducationMessage educationMessage) {
		educationEntity = educationMessage.getConfiguresEntity();
		education.setText(educationEntity.getName());
	}

	@Subscribe
	public void onEventMainThread(WorkExperienceMessage workExperienceMessage) {
		workExperienceEntity = workExperienceMessage.getConfiguresEntity();
		workExperience.setText(workExperienceEntity.getName());
	}

	@Subscribe
	public void onEventMainThread(IndustryMessage industryMessage) {
		industryEntity = industryMessage.getIndustryEntity();
		function.setText(industryEntity.getName());
	}

	@Subscribe
	public void onEventMainThread(AllSiteEntity allSiteEntity) {
		this.allSiteEntity = allSiteEntity;
		// Shown as the province name, a space, then the city name.
		city.setText(allSiteEntity.getProvince().getName() + " " + allSiteEntity.getCity().getName());
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
