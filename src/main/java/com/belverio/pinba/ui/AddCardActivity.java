/*
 * Lets the user pick the source for a new card. onCreate checks the logged-in user's role. Role 1
 * loads the user's resumes, and any other role loads the user's companies, each through a named
 * remote call made with RXUtils. The result fills one of two lists, which is handed to the shared
 * adapter, and tapping a row sends that row's entity to EditCardActivity. If the server returns no
 * data or no record list, a dialog offers to jump to creating a resume or company, or to cancel
 * and close this screen.
 */
package com.belverio.pinba.ui;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.AddCardAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCardActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.add_card)
    RecyclerView addCard;
    /**
     * One adapter serves both roles. Which list it shows depends on whether setResumeEntities or
     * setCompanyEntityList was called.
     */
    private AddCardAdatper addCardAdatper;
    /**
     * Page and page size for the resume request. Nothing here changes them, so a single page of up
     * to 100 is requested.
     */
    private int page = 1;
    private int pageNum = 100;
    /**
     * These lists belong to the activity and are passed to the adapter, so row positions index
     * directly into them.
     */
    private List<ResumeEntity> resumeEntityList = new ArrayList<>();
    private List<CompanyEntity> companyEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.add_card);
        // init runs before the request so the adapter already exists when onNext delivers data.
        init();
        // The role is read again in the click listener. It must give the same branch as here,
        // otherwise the click would index the other, empty list.
        if (ContextParameter.getUsersInfo().getRole() == 1) {
            getResume();
        } else {
            getCompanyList();
        }
    }

    private void init() {
        addCard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first row gets 1dp above and below, and later rows get only 1dp below, so
                // there is a single 1dp gap at the top and between rows. For example, position 0
                // gets top=1dp and bottom=1dp, while position 3 gets bottom=1dp only.
                if (position == 0) {
                    outRect.bottom = AppUtils.dip2px(AddCardActivity.this, 1);
                    outRect.top = AppUtils.dip2px(AddCardActivity.this, 1);
                } else {
                    outRect.bottom = AppUtils.dip2px(AddCardActivity.this, 1);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addCard.setLayoutManager(linearLayoutManager);
        addCardAdatper = new AddCardAdatper(this);
        addCardAdatper.setListener(new AddCardAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                Bundle bundle = new Bundle();
                if (ContextParameter.getUsersInfo().getRole() == 1) {
                    // The adapter's position is used as an index into the list it was given. The
                    // entity travels to EditCardActivity as a Serializable under "entity".
                    bundle.putSerializable("entity", resumeEntityList.get(position));
                } else {
                    bundle.putSerializable("entity", companyEntityList.get(position));
                }
                AppUtils.toActivity(AddCardActivity.this, EditCardActivity.class, bundle);
            }
        });
        addCard.setAdapter(addCardAdatper);
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }

    private void getResume() {
        // The remote method is named by a string, and its four arguments are typed as Object: the
        // user id twice, then page and page size.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getId_(), page, pageNum}, "getMyResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
            @Override
            public void onNext(Response<DataList<ResumeEntity>> dataListResponse) {
                // A response whose record list is present but empty gives an empty list and no
                // dialog. The prompt appears only when data or records is null.
                if (dataListResponse.getData() != null && dataListResponse.getData().getRecords() != null) {
                    // Clearing before adding makes a repeated response replace the rows instead of
                    // appending duplicates.
                    resumeEntityList.clear();
                    resumeEntityList.addAll(dataListResponse.getData().getRecords());
                    addCardAdatper.setResumeEntities(resumeEntityList);
                    addCardAdatper.notifyDataSetChanged();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(AddCardActivity.this).setTitle(R.string.remain).setMessage(R.string.add_card_no_resume).setPositiveButton(R.string.jump, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed but this activity is not finished, so it
                            // stays beneath the resume screen.
                            AppUtils.toActivity(AddCardActivity.this, ResumeActivity.class, new Bundle());
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling closes the screen, since there is nothing to build a card
                            // from.
                            finish();
                        }
                    }).create();
                    alertDialog.show();
                }

            }
        });
    }

    private void getCompanyList() {
        // The arguments are the user id, page 1, size 100 and an empty string, in that order, for
        // the "getComanyList" call.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), 1, 100, ""}, "getComanyList", new SupportSubscriber<Response<DataList<CompanyEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanyEntity>> dataListResponse) {
                if (dataListResponse.getData() != null && dataListResponse.getData().getRecords() != null) {
                    companyEntityList.clear();
                    companyEntityList.addAll(dataListResponse.getData().getRecords());
                    addCardAdatper.setCompanyEntityList(companyEntityList);
                    addCardAdatper.notifyDataSetChanged();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(AddCardActivity.this).setTitle(R.string.remain).setMessage(R.string.add_card_no_company).setPositiveButton(R.string.jump, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            // CompanyInfoActivity receives activity_type 2 as an int extra.
                            bundle.putInt("activity_type", 2);
                            AppUtils.toActivity(AddCardActivity.this, CompanyInfoActivity.class, bundle);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // As in the resume branch, cancelling leaves this screen because no
                            // company exists to base a card on.
                            finish();
                        }
                    }).create();
                    alertDialog.show();
                }
            }
        });
    }

}
