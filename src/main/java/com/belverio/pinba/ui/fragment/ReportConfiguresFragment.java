/*
 * Shows a list of report options fetched from the server. Tapping one hands it to an optional
 * ChoiceReport callback and swaps in the activity's edit fragment. onCreateView binds the views,
 * sets up the RecyclerView and its click handling in init, then starts the request in getConfigs.
 * The response refills the list field, which the adapter is given and which click positions index
 * into. The host activity must be a ComplaintActivity, because the click handler casts to it.
 */
package com.belverio.pinba.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belverio.pinba.R;
import com.belverio.pinba.adapter.ReportConfiguresAdatper;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.ComplaintActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

public class ReportConfiguresFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.recy)
    RecyclerView recy;
    private ReportConfiguresAdatper adatper;
    private List<ConfiguresEntity> list = new ArrayList<>();
    /**
     * Optional receiver of the tapped entry. Set it before any click: when it is null, only the
     * callback is skipped and the navigation still happens.
     */
    private ChoiceReport choiceReport;

    public ChoiceReport getChoiceReport() {
        return choiceReport;
    }

    public void setChoiceReport(ChoiceReport choiceReport) {
        this.choiceReport = choiceReport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_configeures, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        getConfigs();
        return view;
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Item 0 gets 1dp above and below, and every later item gets only 1dp below. Rows are
        // therefore separated by a single 1dp gap, and the list is framed at top and bottom.
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = AppUtils.dip2px(getContext(), 1);
                    outRect.bottom = AppUtils.dip2px(getContext(), 1);
                } else {
                    outRect.bottom = AppUtils.dip2px(getContext(), 1);
                }
            }
        });
        recy.setLayoutManager(linearLayoutManager);
        adatper = new ReportConfiguresAdatper(getContext());
        recy.setAdapter(adatper);
        adatper.setListener(new ReportConfiguresAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                if (choiceReport != null) {
                    // The position indexes this fragment's list, which getConfigs hands to the
                    // adapter, so both hold the same entries in the same order.
                    choiceReport.choice(list.get(position));
                }
                ComplaintActivity activity = (ComplaintActivity) getActivity();
                // Replaces whatever is in R.id.content and adds the step to the back stack, so
                // Back returns to this list. The edit fragment instance comes from the activity
                // rather than being created here.
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content, activity.getReportEditFragment()).commit();

            }
        });
    }

    /**
     * Callback through which the chosen entry is handed out before the edit screen opens.
     */
    public interface ChoiceReport {
        void choice(ConfiguresEntity configuresEntity);
    }

    private void getConfigs() {
        RXUtils.request(getContext(), new Class[]{Object.class}, new Object[]{0}, "getReport", new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
            @Override
            public void onNext(Response<DataList<ConfiguresEntity>> response) {
                // A response without data leaves the current list and adapter untouched.
                if (response.getData() != null) {
                    // Clearing first means a repeated response replaces the entries instead of
                    // appending duplicates.
                    list.clear();
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // After the base handling, the server's message is shown as a short toast.
                T.show(getContext(), response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. recy is null afterwards, so nothing may touch it once the view
        // is destroyed.
        unbinder.unbind();
    }
}
