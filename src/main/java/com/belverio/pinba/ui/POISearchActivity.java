/*
 * Searches for places by typed text near a LocationEntity passed in the intent extra "entity".
 * Each non-empty edit sends an AMap input-tip query, and the keyboard's search action sends a
 * keyword POI search limited to 50 results. Both answers are turned into LocationEntity rows in
 * the shared datas list that the adapter displays. Tapping a row posts a PoiSearchMessage carrying
 * that entity on the default EventBus and closes the screen. querySeq links tip answers to the
 * newest request, and the soft keyboard is shown in onResume and hidden in onPause.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.PoiSearchAdatper;
import com.belverio.pinba.entity.LocationEntity;
import com.belverio.pinba.evenbusMessage.PoiSearchMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class POISearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.cancle)
    TextView cancle;
    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.dates)
    RecyclerView dates;

    private PoiSearchAdatper adatper;

    /**
     * This one list object is handed to the adapter, and both search callbacks refill it in place,
     * so clearing it and then notifying changes what is on screen.
     */
    private List<LocationEntity> datas = new ArrayList<>();

    PoiSearch.Query query;

    /**
     * The origin read from the intent; its coordinates are used only to bias the tip queries.
     */
    private LocationEntity entity;
    /**
     * Bumped by each tip or POI search; a tip answer for an older one is dropped.
     */
    private int querySeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        ButterKnife.bind(this);

        entity = (LocationEntity) getIntent().getSerializableExtra("entity");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, for example after the field is cleared, starts no query and leaves
                // the current rows as they are.
                if (!StringUtils.isEmpty(s.toString())) {
                    textChangeSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other editor action returns false and
                // gets the default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchLocationPoi();
                    flag = true;
                }
                return flag;
            }
        });


        init();

    }

    private void init() {
        adatper = new PoiSearchAdatper(this);
        adatper.setList(datas);
        adatper.setListener(new PoiSearchAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                PoiSearchMessage msg = new PoiSearchMessage();
                // position indexes datas, which is the list the adapter is showing.
                msg.setEntity(datas.get(position));
                EventBus.getDefault().post(msg);
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dates.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 1dp gap under every row, which serves as a separator.
                outRect.bottom = AppUtils.dip2px(POISearchActivity.this,1);

            }
        });
        dates.setLayoutManager(manager);
        dates.setAdapter(adatper);
    }


    @OnClick(R.id.cancle)
    public void onViewClicked() {

        finish();
    }


    /**
     * 输入提示查询重新定位
     */
    private void textChangeSearch() {
        // The list is emptied up front and the adapter is notified at once.
        datas.clear();
        adatper.notifyDataSetChanged();
        // seq is captured as final so the callback can compare it with the field after later
        // requests have raised it. For example, typing "ab" and then "abc" gives seq 1 and then 2.
        // If the answer for 1 arrives after querySeq has reached 2, that answer is ignored.
        final int seq = ++querySeq;

        String newText = searchEdit.getText().toString().trim();
        //第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
        InputtipsQuery inputquery = new InputtipsQuery(newText, "");
        // Uses the origin entity, so the activity depends on the "entity" extra being present.
        inputquery.setLocation(new LatLonPoint(entity.getLatitude(),entity.getLongitude()));//调用输入提示定位功能后才有效
        Inputtips inputTips = new Inputtips(this, inputquery);


        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                // Only code 1000 with a non-null list for the latest search refreshes the rows.
                if (seq == querySeq && rCode == 1000 && list != null) {
                    // The rows are replaced, not appended to, so only the newest answer is listed.
                    datas.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // This local entity shadows the field, so the origin position is left
                        // unchanged.
                        LocationEntity entity = new LocationEntity();
                        Tip tip = list.get(i);
                        // Tips that have no point are skipped, so there can be fewer rows than
                        // tips. For example, 10 tips where 3 have no point give 7 rows.
                        if (tip.getPoint() != null) {
                            entity.setLongitude(tip.getPoint().getLongitude());
                            entity.setLatitude(tip.getPoint().getLatitude());
                            entity.setLocation(tip.getAddress());
                            entity.setPoi(tip.getName());
                            datas.add(entity);
                        }

                    }
                    adatper.setList(datas);
                    adatper.notifyDataSetChanged();

                }
            }
        });
        //异步搜索
        inputTips.requestInputtipsAsyn();

    }

    /**
     * 搜索poi数据
     */
    private void searchLocationPoi() {
        String newText = searchEdit.getText().toString().trim();
        // Raising the counter marks any tip answer still in flight as stale, so that answer cannot
        // overwrite the POI results later.
        querySeq++;
        L.e("content", newText);
        // No type and no city are given, and unlike the tip query no location is set, so this
        // search is not biased toward the origin.
        query = new PoiSearch.Query(newText, "", "");
        query.setPageSize(50);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // searchEdit is set by ButterKnife.bind in onCreate; the check only guards the case where
        // that binding is absent.
        if (searchEdit != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            // This is in addition to showSoftInput and asks the system to force the keyboard open
            // as the screen resumes.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchEdit != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hiding uses the field's window token, so the keyboard closes when the screen leaves
            // the foreground.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }


    /**
     * This answer is applied without comparing querySeq and without checking the code i, so it
     * replaces whatever rows are currently shown.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // a failed search delivers no result
        if (poiResult == null) {
            return;
        }
        ArrayList<PoiItem> items = poiResult.getPois();
        datas.clear();
        // Each PoiItem becomes one row: the snippet is used as the address and the title as the
        // place name.
        for (PoiItem item : items) {
            LatLonPoint point = item.getLatLonPoint();

            LocationEntity entity = new LocationEntity();
            entity.setLongitude(point.getLongitude());
            entity.setLatitude(point.getLatitude());
            entity.setLocation(item.getSnippet());
            entity.setPoi(item.getTitle());
            datas.add(entity);
        }

        // The same datas reference is passed again, so the adapter still shares the list that the
        // click handler indexes.
        adatper.setList(datas);
        adatper.notifyDataSetChanged();
    }

    /**
     * Required by the listener interface; this screen does nothing with single-item answers.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
