/*
 * Shows the user's "interested" lists in a ViewPager, with one or two pages depending on the
 * user's role. Role 1 hides the tab header and gets only the demand page. Other roles get two
 * pages, with header tabs and underline bars tinted in the theme color. Swipes and header taps
 * both move the underline. A shared boolean, res, records which of the two pages is showing so a
 * tap on the current tab does nothing.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.ui.fragment.InterestedDemandFragment;
import com.belverio.pinba.ui.fragment.InterestedPersonnalFragment;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;

import java.util.ArrayList;
import java.util.List;

public class InterestedActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.expert_line)
    View expertLine;
    @BindView(R.id.demand_line)
    View demandLine;
    @BindView(R.id.header_demand)
    LinearLayout headerDemand;
    @BindView(R.id.interested_frameLayout)
    ViewPager interestedFrameLayout;
    @BindView(R.id.expert_or_demand)
    LinearLayout expertOrDemand;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.right_title)
    TextView rightTitle;

    /**
     * Starts true for page 0 and flips on every page selection; with two pages each selection
     * alternates, so true means the first page is showing.
     */
    private boolean res = true;
    /**
     * List order is page order, read by the adapter below.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interested);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_interested);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // Role 1 gets one page and no tab header, so the underline and tap logic below is never
        // used for it.
        if (ContextParameter.getUsersInfo().getRole() == 1) {
            expertOrDemand.setVisibility(View.GONE);
            mFragment.add(new InterestedDemandFragment());
        } else {
            leftTitle.setTextColor(AppUtils.getColor(this));
            rightTitle.setTextColor(AppUtils.getColor(this));
            expertLine.setBackground(getDrawable(AppUtils.getIconFilletBg()));
            demandLine.setBackground(getDrawable(AppUtils.getIconFilletBg()));
            mFragment.add(new InterestedPersonnalFragment());
            mFragment.add(new InterestedDemandFragment());
        }

        // FragmentPagerAdapter serves the prebuilt fragments by index; the page count is the list
        // size, one or two.
        interestedFrameLayout.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        });
        interestedFrameLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Flipped before the switch, so a header tap that calls setCurrentItem lands here
                // and keeps res in step with the page.
                res = !res;
                switch (position) {
                    case 0:
                        expertLine.setVisibility(View.VISIBLE);
                        demandLine.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        expertLine.setVisibility(View.INVISIBLE);
                        demandLine.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.header_left_icon, R.id.header_expert, R.id.header_demand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_expert:
                // A tap on the expert tab while page 0 already shows is ignored; otherwise it
                // moves to page 0, and onPageSelected flips res back to true.
                if (!res) {
                    expertLine.setVisibility(View.VISIBLE);
                    demandLine.setVisibility(View.INVISIBLE);
                    interestedFrameLayout.setCurrentItem(0);
                }
                break;
            case R.id.header_demand:
                // A tap on the demand tab acts only from page 0, moving to page 1.
                if (res) {
                    expertLine.setVisibility(View.INVISIBLE);
                    demandLine.setVisibility(View.VISIBLE);
                    interestedFrameLayout.setCurrentItem(1);
                }
                break;
        }
    }
}
