/*
 * Shows one list from a resume (work, education or project experience) as a read-only
 * RecyclerView. The "type" int extra picks the list, and the ResumeEntity comes in as the
 * serializable "resume" extra. onCreate binds the views, fills a ReadOnlyAdapter with the matching
 * list and sets the header title. init then attaches the layout manager, the row spacing and the
 * adapter, and the back icon closes the screen.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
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
import com.belverio.pinba.adapter.ReadOnlyAdapter;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.utils.AppUtils;

/**
 * 教育经历、项目经历、工作经历
 */

public class ReadOnlyExperienceActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.experience)
    RecyclerView experience;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    private ReadOnlyAdapter adapter;

    /**
     * 1 is work, 2 is education, 3 is project. Any other value sets no list on the adapter and
     * leaves the header title unchanged.
     */
    private int type;
    private ResumeEntity resumeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_experience);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        // A missing extras bundle throws here. A missing "resume" entry does not fail until one of
        // the switch cases calls a method on it.
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        type = getIntent().getExtras().getInt("type");
        // Created before the switch because each case hands its list to this adapter, which also
        // receives type.
        adapter = new ReadOnlyAdapter(this, type);
        switch (type) {
            case 1://工作经历
                adapter.setWorks(resumeEntity.getWorks());
                headerTitle.setText(R.string.ExpertDetails_work_experience);
                break;
            case 2://教育经历
                adapter.setEducations(resumeEntity.getEducations());
                headerTitle.setText(R.string.ExpertDetails_Educational_experience);
                break;
            case 3://项目经历
                adapter.setProjects(resumeEntity.getProjects());
                headerTitle.setText(R.string.ExpertDetails_Project_experience);
                break;
        }
        // Runs after the adapter holds its list, so setAdapter attaches an already filled adapter.
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        experience.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Called for every item on each layout pass. Each row gets 10 dp on the left and
                // right and 1 dp below it, converted to pixels per call.
                outRect.left = AppUtils.dip2px(ReadOnlyExperienceActivity.this, 10);
                outRect.right = AppUtils.dip2px(ReadOnlyExperienceActivity.this, 10);
                outRect.bottom = AppUtils.dip2px(ReadOnlyExperienceActivity.this, 1);
            }
        });
        experience.setLayoutManager(layoutManager);
        experience.setAdapter(adapter);
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        // Closing the activity is the only action of the back icon. It is wired through the click
        // binding.
        finish();
    }
}
