/*
 * Lists which of the phone's contacts are also users of the service, sending the contacts' numbers
 * to the server in chunks of 100. onCreate builds the list and adapter first, then checks
 * READ_CONTACTS. When the permission is granted, either at once or later through the
 * EasyPermissions callbacks, init reads every phone row from the contacts provider into two
 * parallel lists and asks for the first chunk. Each successful response moves page forward and
 * appends the returned friends. The adapter's load-more listener requests the next chunk until
 * isLastPage is set.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.AddressBookAdapter;
import com.belverio.pinba.entity.AddressBookFriendsEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.AddressBookFriend;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddressBookActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.rcey)
    RecyclerView rcey;

    /**
     * name and phone are filled together in init, so index i of each comes from the same contact
     * row; phone keeps the raw number text, spaces included, and that text is what gets sent.
     */
    private List<String> name = new ArrayList<>();
    private List<String> phone = new ArrayList<>();

    private AddressBookAdapter adatper;
    /**
     * page is 1-based and names the next chunk to send. The chunk for page p is
     * phone[(p-1)*pageNum, min(p*pageNum, size)), and isLastPage is set once a chunk reaches the
     * end of the list.
     */
    private int page = 1;
    private int pageNum = 100;
    private boolean isLastPage = false;
    private List<AddressBookFriendsEntity> entities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.mail_list);

        String[] perms = {Manifest.permission.READ_CONTACTS};
        // initlist has to run before init, because init hands names to adatper and getFriend's
        // callbacks use it.
        initlist();
        //检查权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            init();
        } else {
            // The rationale is empty and the request code is 0. The user's answer arrives in
            // onRequestPermissionsResult, which passes it on to onPermissionsGranted or
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "", 0, perms);
        }
    }

    private void init() {
        // Declared outside the try so that finally can close the cursor even when reading a row
        // throws.
        Cursor cursor = null;
        try {
            // 查询联系人数据
            cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            if (cursor == null) {
                return;
            }

            // 循环遍历
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Only spaces are stripped before comparing with the user's own number, so "138
                // 0000 0000" matches a stored "13800000000" and is left out. Null numbers are
                // skipped together with their names, which keeps the two lists aligned.
                if (number != null && !number.replace(" ", "").equals(ContextParameter.getUsersInfo().getPhone())){
                    phone.add(number);
                    // 获取联系人姓名
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    name.add(displayName);
                }
            }

            adatper.setList(name);
            // Only the first chunk is sent from here; later chunks are requested by the load-more
            // listener.
            getFriend();
        } catch (Exception e) {
            // An exception is only printed. If it happens while rows are read, no names reach the
            // adapter and no request is sent.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 列表
     */
    private void initlist() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        rcey.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets a 1dp gap below it, and the first row also gets one above, which
                // draws thin separators.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dip2px(AddressBookActivity.this, 1);
                    outRect.bottom = AppUtils.dip2px(AddressBookActivity.this, 1);
                } else {
                    outRect.bottom = AppUtils.dip2px(AddressBookActivity.this, 1);
                }
            }
        });

        rcey.setLayoutManager(layoutManager);
        adatper = new AddressBookAdapter(R.layout.item_address_book_list, entities,this);
        rcey.setAdapter(adatper);
        adatper.setEnableLoadMore(true);

        adatper.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                getFriend();
            }
        }, rcey);
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取好友
     */
    private void getFriend(){
        // When no numbers were collected, nothing is requested.
        if (phone.size() != 0) {
            List<String> list = new ArrayList<>();
            // Example with 250 numbers and pageNum 100: page 1 sends 0..100 and page 2 sends
            // 100..200. On page 3, 300 >= 250, so it sends 200..250 and sets isLastPage.
            if (page * pageNum >= phone.size()) {
                list.addAll(phone.subList((page - 1) * pageNum, phone.size()));
                isLastPage = true;
            } else {
                list.addAll(phone.subList((page - 1) * pageNum, page * pageNum));
            }

            AddressBookFriend addressBookFriend = new AddressBookFriend();
            addressBookFriend.setUid(ContextParameter.getUsersInfo().getId_());
            addressBookFriend.setPhone_list(list);
            RXUtils.requestPost(this, addressBookFriend, "getAddressBookFriend", new SupportSubscriber<Response<DataList<AddressBookFriendsEntity>>>() {
                @Override
                public void onNext(Response<DataList<AddressBookFriendsEntity>> response) {
                    if (response.getData() != null){
                        // page moves on only when data came back, so after a failure the next
                        // load-more sends the same chunk again.
                        page++;
                        adatper.addData(response.getData().getRecords());

                        if (isLastPage) {
                            // loadMoreEnd stops further load-more calls, while loadMoreComplete
                            // allows the next chunk to be requested.
                            adatper.loadMoreEnd();
                        } else {
                            adatper.loadMoreComplete();
                        }
                    } else {
                        adatper.loadMoreFail();
                    }
                }

                @Override
                public void onResponseError(Response response) {
                    super.onResponseError(response);
                    adatper.loadMoreFail();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将处理权限回调给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //获取权限
        init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //处理权限被拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
