/*
 * Lets the user type a description and submit it as a report, then closes the host activity when
 * the server answers with code 200. The report combines the current user's id and the typed text
 * with the entry, type and target id read from the host ComplaintActivity. That activity must
 * therefore already hold a selected report before confirm is pressed. A loading dialog stays up
 * while the request runs and is dismissed on both the success and error paths.
 */
package com.belverio.pinba.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belverio.pinba.R;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Report;
import com.belverio.pinba.ui.ComplaintActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

public class ReportEditFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.describe)
    EditText describe;
    @BindView(R.id.confrim)
    Button confrim;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The button background comes from AppUtils.getIconbtnBg. Context.getDrawable(int) needs
        // API level 21 or higher.
        confrim.setBackground(getContext().getDrawable(AppUtils.getIconbtnBg()));
        loadingDialog=new LoadingDialog(getContext());
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.confrim)
    public void onViewClicked() {
        report();
    }

    private void report() {
        loadingDialog.show();
        ComplaintActivity activity = (ComplaintActivity) getActivity();
        Report report=new Report();
        report.setUid(ContextParameter.getUsersInfo().getId_());
        report.setContent(describe.getText().toString());
        // The mirror id is read from the activity's stored report entry, which must be set by now;
        // if it is null, this line throws a NullPointerException.
        report.setMirror_id(activity.getReport().getId());
        report.setTo_type(activity.getReport_type());
        report.setTo_id(activity.getId());
        RXUtils.requestPost(getContext(), report, "report", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                // Only code 200 counts as success. Any other code keeps the screen open and shows
                // the server's message.
                if (response.getCode()==200){
                    T.show(getContext(),R.string.post_success,Toast.LENGTH_SHORT);
                    getActivity().finish();
                }else {
                    T.show(getContext(),response.getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // The dialog is dismissed here too, so a failed request does not leave it on
                // screen.
                loadingDialog.dismiss();
                T.show(getContext(),response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
}
