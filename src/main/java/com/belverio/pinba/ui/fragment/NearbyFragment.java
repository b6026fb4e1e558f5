/*
 * Builds the nearby header and a two-page ViewPager of child fragments, choosing the first page by
 * the signed-in user's role. Header taps only change the current item, and the page listener moves
 * the underline to match. A tap and a swipe therefore update the header the same way. The role is
 * read once per view creation and drives the title, the first page and the search type.
 */
package com.belverio.pinba.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.ui.NearbyMapActivity;
import com.belverio.pinba.ui.SearchActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * 附近: two pages under header tabs, experts (role 1) or personnel (role 2) and demands. The left
 * icon searches the current page's kind, the right icon opens the map.
 */
public class NearbyFragment extends Fragment {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.expert_line)
    View expertLine;
    @BindView(R.id.header_expert)
    LinearLayout headerExpert;
    @BindView(R.id.demand_line)
    View demandLine;
    @BindView(R.id.header_demand)
    LinearLayout headerDemand;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.nearby_frameLayout)
    ViewPager nearbyFrameLayout;
    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    Unbinder unbinder;
    private int role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Any role other than 2 gets the expert title, the expert page and search type 1.
        role = ContextParameter.getUsersInfo().getRole();
        headerLayout.setBackgroundColor(AppUtils.getColor(getContext()));
        headerLeftIcon.setImageResource(R.mipmap.nearby_search);
        headerImg.setImageResource(R.mipmap.nearby_map);
        leftTitle.setText(role == 2 ? R.string.Nearby_personnal : R.string.Nearby_expert);
        // The child fragment manager makes the pages belong to this fragment rather than directly
        // to the activity.
        nearbyFrameLayout.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    return new DemandFragment();
                }
                // Position 0 gives PersonnalFragment for role 2 and ExpertFragment otherwise.
                // getItem runs only when the adapter has no fragment for that position yet.
                return role == 2 ? new PersonnalFragment() : new ExpertFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        nearbyFrameLayout.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // INVISIBLE rather than GONE keeps each underline's space, so the header does not
                // shift when pages change.
                expertLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                demandLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views, because the fragment object can outlive its view.
        unbinder.unbind();
    }

    @OnClick({R.id.header_left_icon, R.id.header_expert, R.id.header_demand, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                // SearchActivity types: 1 experts, 2 resumes, 3 demands.
                Bundle bundle = new Bundle();
                // Searching from the demand page always uses type 3. On page 0, role 2 gives 2,
                // and role 1, for example, gives 1.
                if (nearbyFrameLayout.getCurrentItem() == 1) {
                    bundle.putInt("type", 3);
                } else {
                    bundle.putInt("type", role == 2 ? 2 : 1);
                }
                AppUtils.toActivity(getContext(), SearchActivity.class, bundle);
                break;
            case R.id.header_expert:
                // Setting the item fires onPageSelected, which updates the underlines; this click
                // does not touch them.
                nearbyFrameLayout.setCurrentItem(0);
                break;
            case R.id.header_demand:
                nearbyFrameLayout.setCurrentItem(1);
                break;
            case R.id.header_img:
                AppUtils.toActivity(getContext(), NearbyMapActivity.class);
                break;
        }
    }
}
