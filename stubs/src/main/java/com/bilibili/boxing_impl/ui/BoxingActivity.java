// Stand-in for Boxing's BoxingActivity (boxing-impl): a single-image picker listing the device's images from
// MediaStore; the pick is returned as is, or first cropped through the registered IBoxingCrop.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends FragmentActivity {
    private static final int COLUMNS = 3;
    private static final int REQUEST_CROP = 9087;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new PickerFragment()).commit();
        }
    }

    public static class PickerFragment extends Fragment implements AdapterView.OnItemClickListener {
        private final List<String> paths = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            loadImages();
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            TextView title = new TextView(getContext());
            title.setText(paths.isEmpty() ? "No pictures found" : "Choose a picture");
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setPadding(padding, padding, padding, padding);
            root.addView(title);
            final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, paths) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView image = (ImageView) convertView;
                    if (image == null) {
                        image = new ImageView(getContext());
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    }
                    BoxingMediaLoader.getInstance().displayThumbnail(image, getItem(position), size, size);
                    return image;
                }
            });
            grid.setOnItemClickListener(this);
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }

        /**
         * Images are read from MediaStore in one query on the main thread, newest first, with no
         * album filter or paging. Boxing's picker loads them in the background, page by page and
         * by album.
         */
        private void loadImages() {
            paths.clear();
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
                cursor.close();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String path = paths.get(position);
            Uri destination = getActivity().getIntent().getParcelableExtra(Boxing.EXTRA_CROP_DESTINATION);
            IBoxingCrop crop = BoxingCrop.getInstance().getCrop();
            if (destination != null && crop != null) {
                crop.onStartCrop(getActivity(), this, new BoxingCropOption(destination), path, REQUEST_CROP);
            } else {
                finishWith(path);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            IBoxingCrop crop = BoxingCrop.getInstance().getCrop();
            if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK && crop != null) {
                Uri cropped = crop.onCropFinish(resultCode, data);
                if (cropped != null) {
                    finishWith(cropped.getPath());
                }
            }
        }

        private void finishWith(String path) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            getActivity().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, result));
            getActivity().finish();
        }
    }
}
