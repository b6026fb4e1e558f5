/*
 * Pages through the image URLs passed in the intent, building one full-screen ImageView per page
 * and loading it with Glide. A position counter is kept in step with the page shown.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 查看大图: shows the images of "image_urls" (a List of URLs) full size, one per page; a tap
 * closes the screen.
 */
public class PhotoShowActivity extends BaseActivity {
    @BindView(R.id.photo_pager)
    ViewPager photoPager;
    @BindView(R.id.photo_index)
    TextView photoIndex;
    private List<String> urls = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        ButterKnife.bind(this);
        // The extra must be a serializable List of strings. When it is absent the list stays
        // empty, the pager has no pages and the counter is hidden.
        List<String> list = (List<String>) getIntent().getSerializableExtra("image_urls");
        if (list != null) {
            urls.addAll(list);
        }
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds its own ImageView. ViewPager keeps only the pages near the
                // current one, and destroyItem removes the others from the container.
                ImageView imageView = new ImageView(PhotoShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The load is tied to this activity through GlideApp.with, so it follows the
                // activity's lifecycle.
                GlideApp.with(PhotoShowActivity.this).load(urls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire for the first page, so the counter is set once by hand.
        showIndex(0);
    }

    private void showIndex(int position) {
        // A single image needs no counter.
        photoIndex.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // The counter is one-based: for the second of five images, position 1, it is formatted
        // with 2 and 5.
        photoIndex.setText(getString(R.string.PhotoShow_index, position + 1, urls.size()));
    }
}
