/*
 * Shows a selectable label list loaded from the server and saves the user's picks to one of three
 * places. The "type" extra decides which list is fetched: 1 for unique advantages, 2 for
 * strengths. Any other value loads nothing and leaves the title unset. When the list arrives,
 * initLabel draws it and preselects items the passed-in company or user already holds. On confirm,
 * a company gets its fortes updated on the server, a user gets its highlight ids updated and
 * cached locally, and with neither the selection is simply posted as a UniqueAdvantagesMessage.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.donkingliang.labels.LabelsView;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.PersonalLights;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.UniqueAdvantagesMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class UniqueAdvantagesActivity extends BaseActivity {

	@BindView(R.id.header_left_icon)
	ImageView headerLeftIcon;
	@BindView(R.id.header_title)
	TextView headerTitle;
	@BindView(R.id.labels)
	LabelsView labels;
	@BindView(R.id.confrim)
	Button confrim;
	@BindView(R.id.header_layout)
	LinearLayout headerLayout;
	/**
	 * Options from the server. They are appended and never cleared, and onCreate starts only one
	 * load.
	 */
	private List<ConfiguresEntity> list = new ArrayList<>();
	private int type;
	private CompanyEntity companyEntity;
	private UserBaseInfo userBaseInfo;
	/**
	 * Rebuilt on each confirm in the user path and written to the local database only after a 200
	 * response.
	 */
	private List<PersonalLights> personalLightses = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unique_advantages);
		ButterKnife.bind(this);
		type = getIntent().getExtras().getInt("type");
		// Either extra may be absent. Which of companyEntity and userBaseInfo is non-null picks
		// both the confirm path and the preselection source, and the company is checked first.
		companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
		headerLeftIcon.setImageResource(R.mipmap.back_white);
		headerLayout.setBackgroundColor(AppUtils.getColor(this));
		confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
		labels.setLabelBackgroundResource(AppUtils.getlableBg());
		userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");

		if (type == 1) {
			headerTitle.setText(R.string.CompanyInfo_unique_advantages);
			getUniqueAdvantages();
		} else if (type == 2) {
			headerTitle.setText(R.string.ImprovingPersonalData_strengths);
			getStrengths();
		}

	}

	@OnClick({ R.id.header_left_icon, R.id.confrim })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.header_left_icon:
			finish();
			break;
		case R.id.confrim:
			if (companyEntity != null) {
				companyEntity.setFortes(labels.getSelectLabelDatas());
				updateCompany();
			} else {
				if (userBaseInfo != null) {
					List<Integer> l = new ArrayList<>();
					// Cleared first so that confirming again, for example after a non-200
					// response, does not add the rows twice.
					personalLightses.clear();
					if (labels.getSelectLabelDatas() != null && labels.getSelectLabelDatas().size() > 0) {
						// Each selected option yields one id for the server and one PersonalLights
						// row whose id and lightspot_id are both the option id.
						for (ConfiguresEntity c : labels.<ConfiguresEntity>getSelectLabelDatas()) {
							l.add(c.getId());

							PersonalLights p = new PersonalLights();
							p.setId(c.getId());
							p.setLightspot_id(c.getId());
							p.setLightspot_name(c.getName());
							personalLightses.add(p);
						}
					}

					// An empty selection still goes through and sends an empty id list.
					userBaseInfo.setLightspot(l);
					updateUserInfo();
				} else {
					// Without a company or user, an empty selection does nothing and the screen
					// stays open.
					if (labels.getSelectLabelDatas() != null && labels.getSelectLabelDatas().size() > 0) {
						EventBus.getDefault().post(new UniqueAdvantagesMessage(labels.getSelectLabelDatas()));
						finish();
					}
				}
			}
			break;
		}
	}

	private void getUniqueAdvantages() {
		// Sends the named request with the single argument 0. Records are appended and labels
		// drawn only when data is present, and an error response shows its message as a toast.
		RXUtils.request(this, new Class[] { Object.class }, new Object[] { 0 }, "getUniqueAdvantages",
				new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
					@Override
					public void onNext(Response<DataList<ConfiguresEntity>> listResponse) {
						if (listResponse.getData() != null) {
							list.addAll(listResponse.getData().getRecords());
							initLabel();
						}
					}

					@Override
					public void onResponseError(Response response) {
						super.onResponseError(response);
						T.show(UniqueAdvantagesActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
					}
				});
	}

	private void getStrengths() {
		RXUtils.request(this, new Class[] { Object.class }, new Object[] { 0 }, "getStrengths",
				new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
					@Override
					public void onNext(Response<DataList<ConfiguresEntity>> listResponse) {
						if (listResponse.getData() != null) {
							list.addAll(listResponse.getData().getRecords());
							initLabel();
						}

					}

					@Override
					public void onResponseError(Response response) {
						super.onResponseError(response);
						T.show(UniqueAdvantagesActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
					}
				});
	}

	private void initLabel() {
		labels.setLabels(list, new LabelsView.LabelTextProvider<ConfiguresEntity>() {
			@Override
			public CharSequence getLabelText(TextView label, int position, ConfiguresEntity data) {
				return data.getName();
			}
		});

		// Maps stored ids back to positions in list for preselection. For example, list ids [3, 5,
		// 8] with stored ids [8, 3] give positions [0, 2]; a stored id that appears twice adds its
		// position twice.
		if (companyEntity != null) {
			List<Integer> index = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				for (ConfiguresEntity c : companyEntity.getFortes()) {
					if (c.getId() == list.get(i).getId()) {
						index.add(i);
					}
				}
			}
			labels.setSelects(index);
		} else if (userBaseInfo != null) {
			// A null lightspot list leaves every label unselected.
			if (userBaseInfo.getLightspot() != null) {
				List<Integer> index = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < userBaseInfo.getLightspot().size(); j++) {
						if (list.get(i).getId() == userBaseInfo.getLightspot().get(j)) {
							index.add(i);
						}
					}
				}
				labels.setSelects(index);
			}
		}
	}

	private void updateCompany() {
		RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				// Posted on any onNext without checking the response code. Listeners then refresh
				// the company detail and the company list, and the screen closes.
				EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
				EventBus.getDefault().post(new RefreshCompanyListMessage());
				finish();
			}
		});
	}

	private void updateUserInfo() {

		RXUtils.requestPost(this, userBaseInfo, "updateUser", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				// Only code 200 updates the cached user info, the local table and the listeners.
				// Any other code leaves the screen open with nothing saved.
				if (response.getCode() == 200) {
					UserInfoSp.setUserInfo(userBaseInfo);
					try {
						// Dropping the table before saving replaces the stored highlights with
						// exactly the new set. A DbException is printed, and the event and finish
						// still follow.
						MyApplication.dbManager.dropTable(PersonalLights.class);
						for (PersonalLights p : personalLightses) {
							MyApplication.dbManager.saveOrUpdate(p);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					EventBus.getDefault().post(new UpdateUserInfoMessage());
					finish();
				}
			}
		});
	}

}
