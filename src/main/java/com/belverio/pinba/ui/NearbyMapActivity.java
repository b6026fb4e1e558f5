/*
 * Shows a map centred on the device's location and pins nearby records fetched from a backend:
 * experts, resumes or demands, depending on the user's role and the selected header tab. onCreate
 * picks the record type from the role and binds the map, then either calls initMap at once or
 * waits for the location permission. initMap sets up the location dot, marker listeners and the
 * location client. The first successful fix centres the camera, stores the query point and
 * triggers a fetch, and every finished camera move or search fetches again. Each reply clears the
 * map and adds one red pin per record, with the record attached for the info window and detail
 * screens. The fields type, lat/lon, key, res and current_mark are shared by these paths.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.DemandMarkAdapter;
import com.belverio.pinba.adapter.ExpertMarkAdapter;
import com.belverio.pinba.adapter.PersonnalMarkAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.LocationEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * As LocationSource, the map hands this class the listener that draws the location dot. As
 * AMapLocationListener, it receives fixes from the location client. As OnCameraChangeListener, it
 * refetches whenever panning or zooming stops.
 */
public class NearbyMapActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, LocationSource, AMapLocationListener, AMap.OnCameraChangeListener {
    @BindView(R.id.map)
    MapView map;
    /**
     * True while the expert/personal tab is active and false while the demand tab is active; each
     * header click only acts when it switches to the other tab, then flips this flag.
     */
    private boolean res = true;
    private AMap aMap;
    @BindView(R.id.my_location)
    ImageView locationButton;

    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * True until the first successful fix has been handled; tapping the my-location button sets it
     * again so the next fix re-centres the map and refetches.
     */
    private boolean isFirstLoc = true;
    private MyLocationStyle myLocationStyle;
    private LocationEntity locationEntity;
    private Handler handler = new Handler();
    private LatLng myLocation = null;
    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.expert_line)
    View expertLine;
    @BindView(R.id.demand_line)
    View demandLine;
    private boolean isMovingMarker = false;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.key_word)
    EditText keyWord;
    @BindView(R.id.search)
    TextView search;
    /**
     * Search keyword passed as the first argument of every fetch; it is null until the search
     * button is first tapped.
     */
    private String key;
    private LoadingDialog loadingDialog;
    @BindView(R.id.header_demand)
    LinearLayout headerDemand;
    @BindView(R.id.header_expert)
    LinearLayout headerExpert;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Query point for every fetch: set from the first fix, then replaced by the camera target each
     * time a camera move ends.
     */
    private double lat,lon;
    private ValueAnimator animator = null;
    /**
     * The reply handlers refill these three lists from scratch, so each holds only the latest
     * response's records.
     */
    private List<ResumeEntity> resumeEntities=new ArrayList<>();
    private List<UserBaseInfo> users=new ArrayList<>();
    private List<DemandEntity> demands=new ArrayList<>();
    private DemandEntity demandEntity;
    private Gson gson=new Gson();
    private BitmapDescriptor red=BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red);
    private BitmapDescriptor blue=BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_blue);
    /**
     * Type 3 is only reached through the demand tab. Roles other than 1 or 2 leave type at 0, so
     * every switch on it does nothing and no records are fetched until a tab is tapped.
     */
    private int type=0;//1:Expert 2.Resume 3.MyDemand
    /**
     * Pin whose info window was opened most recently; its icon is turned back to red when a
     * different pin is opened.
     */
    private Marker current_mark=null;
    private Marker centerMarker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_map_activiyt);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        search.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Role 1 lists experts and role 2 lists resumes; the title text follows the same choice.
        if (ContextParameter.getUsersInfo().getRole()==1) {
            leftTitle.setText(R.string.Nearby_expert);
            type=1;
        }else if (ContextParameter.getUsersInfo().getRole()==2) {
            leftTitle.setText(R.string.Nearby_personnal);
            type=2;
        }
        loadingDialog=new LoadingDialog(this);
        // MapView needs its lifecycle forwarded, starting here, before getMap returns a usable
        // AMap; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        map.onCreate(savedInstanceState);
        aMap=map.getMap();
        // Registering this class makes the map call activate with its dot listener, which
        // onLocationChanged later uses on the first fix.
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        // If both permissions are already held, initMap runs now. Otherwise the request result
        // reaches onPermissionsGranted or onPermissionsDenied through onRequestPermissionsResult.
        String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

        //初始化mapview
        if (EasyPermissions.hasPermissions(this, perms)) {
            initMap();
        } else {
            EasyPermissions.requestPermissions(this, "", 0, perms);
        }


    }
    /**
     * Configures the dot style, the info window adapter for the current type and the two marker
     * listeners. The location client is started last, so fixes only arrive once the map is ready
     * to use them.
     */
    private void initMap(){
        aMap.getUiSettings();
        // 自定义定位蓝点图标
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        // The dot refreshes every 2000 ms, the same interval the location client uses in
        // location().
        myLocationStyle.interval(2000);
        // A fill colour of 0 (fully transparent ARGB) and a stroke width of 0 keep the accuracy
        // circle from being drawn.
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);
        switch (type){
            case 1:
                aMap.setInfoWindowAdapter(new ExpertMarkAdapter(this));
                break;
            case 2:
                aMap.setInfoWindowAdapter(new PersonnalMarkAdapter(this));
                break;
            case 3:
                aMap.setInfoWindowAdapter(new DemandMarkAdapter(this));
                break;
        }
        // Each tap toggles the tapped pin: an open info window is hidden and the pin turns red, a
        // closed one is shown and the pin turns blue. Returning true consumes the tap, so the
        // map's default marker handling is skipped.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isInfoWindowShown()){
                    marker.hideInfoWindow();
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
                }else {
                    marker.showInfoWindow();
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_blue));
                    // Example: tap A, and A turns blue with current_mark = A; tap B, and B turns
                    // blue, A turns red and current_mark = B; tap B again, and B hides and turns
                    // red while current_mark stays B.
                    if (current_mark!=null){
                        current_mark.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
                    }
                    current_mark=marker;
                }
                return true;
            }
        });
        // The attached object is cast according to the current type, so it relies on the pins
        // having been added for that same type. Tab switches clear the map before changing type
        // for this reason.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Bundle bundle=new Bundle();
                switch (type){
                    case 1:
                        UserBaseInfo userBaseInfo = (UserBaseInfo) marker.getObject();
                        bundle.putSerializable("user",userBaseInfo);
                        AppUtils.toActivity(NearbyMapActivity.this,ExpertDetailsActivity.class,bundle);
                        break;
                    case 2:
                        ResumeEntity resumeEntity= (ResumeEntity) marker.getObject();
                        bundle.putSerializable("resume",resumeEntity);
                        AppUtils.toActivity(NearbyMapActivity.this,PersonnalDetailsActivity.class,bundle);
                        break;
                    case 3:
                        DemandEntity demandEntity= (DemandEntity) marker.getObject();
                        bundle.putInt("activity_type",1);
                        bundle.putSerializable("demand",demandEntity);
                        AppUtils.toActivity(NearbyMapActivity.this,DemandDetailsActivity.class,bundle);
                        break;
                }
            }
        });
        // The my-location button only appears once the map is initialised, which needs the
        // location permission.
        locationButton.setVisibility(View.VISIBLE);
        location();
    }
    /**
     * Requests continuous high-accuracy fixes every 2000 ms with address details and mock
     * locations disabled; each fix is delivered to onLocationChanged.
     */
    private void location(){
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationClient.setLocationListener(NearbyMapActivity.this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * Only coarse location is checked before initialising, so the map starts even if the
     * phone-state permission was refused.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        L.e("","????");
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            initMap();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission is permanently denied, the system settings dialog is offered. In every
        // denied case the map stays uninitialised and nothing is fetched.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Only fixes with error code 0 are used; other codes are logged with their error info.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            L.e("",aMapLocation.getErrorCode()+"???");
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                locationEntity=new LocationEntity();
                // The address parts are joined with no separators, for example country, province,
                // city, district, street and number run together as one string.
                locationEntity.setLocation(aMapLocation.getCountry()+aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict() +aMapLocation.getStreet()+aMapLocation.getStreetNum());
				locationEntity.setLatitude(aMapLocation.getLatitude());
				locationEntity.setLongitude(aMapLocation.getLongitude());
				// Only the first fix after startup, or after a my-location tap, moves the camera,
				// feeds the dot listener, stores the query point and fetches. Later fixes only
				// rebuild locationEntity.
				if(isFirstLoc){
                    // Zooming first and then recentring leaves the view at level 17 centred on the
                    // fix.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                    lon=aMapLocation.getLongitude();
                    lat=aMapLocation.getLatitude();
                    // Cleared before the fetch so that the next periodic fixes do not re-centre
                    // the map again.
                    isFirstLoc=false;
                    switch (type){
                        case 1:
                            getExpert();
                            break;
                        case 2:
                            getResume();
                            break;
                        case 3:
                            getMyDemand();
                            break;
                    }
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                L.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map supplies this listener when the location layer is enabled; deactivate drops it
        // again.
        mListener = onLocationChangedListener;
    }


    @Override
    public void deactivate() {
        mListener = null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        // The client only exists once initMap has run, so it is stopped and released only if
        // permission was granted.
        if(null != mLocationClient){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Each time a pan or zoom ends, the camera target becomes the query point, the pins are
     * cleared and the list for the current type is fetched again.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        lat=cameraPosition.target.latitude;
        lon=cameraPosition.target.longitude;
        aMap.clear();
        switch (type){
            case 1:
                getExpert();
                break;
            case 2:
                getResume();
                break;
            case 3:
                getMyDemand();
                break;
        }
    }


    @OnClick({R.id.search, R.id.header_expert, R.id.header_demand, R.id.my_location,R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search:
                // The keyword is kept in key, so every later fetch reuses it, including those from
                // camera moves. An empty field gives an empty string.
                key=keyWord.getText().toString();
                aMap.clear();
                switch (type){
                    case 1:
                        getExpert();
                        break;
                    case 2:
                        getResume();
                        break;
                    case 3:
                        getMyDemand();
                        break;
                }
                break;
            case R.id.header_expert:
                // This acts only while the demand tab is active. Unlike onCreate, any role other
                // than 1 falls back to the resume list here.
                if (!res) {
                    if (current_mark!=null){
                        if (current_mark.isInfoWindowShown()){
                            current_mark.hideInfoWindow();
                            current_mark.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
                        }
                        // The open pin is hidden, reset to red, removed and forgotten before the
                        // map is cleared, so current_mark never points at a pin from the other
                        // list.
                        current_mark.remove();
                        current_mark=null;
                    }
                    aMap.clear();
                    res = !res;
                    if (ContextParameter.getUsersInfo().getRole()==1){
                        type=1;
                        aMap.setInfoWindowAdapter(new ExpertMarkAdapter(this));
                        getExpert();
                    }else {
                        type=2;
                        aMap.setInfoWindowAdapter(new PersonnalMarkAdapter(this));
                        getResume();
                    }
                    expertLine.setVisibility(View.VISIBLE);
                    demandLine.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.header_demand:
                // This acts only while the expert/personal tab is active; it switches to demand
                // mode with its own info window adapter before fetching.
                if (res) {
                    if (current_mark!=null){
                        if (current_mark.isInfoWindowShown()){
                            current_mark.hideInfoWindow();
                            current_mark.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
                        }
                        current_mark.remove();
                        current_mark=null;
                    }
                    aMap.clear();
                    map.invalidate();
                    res = !res;
                    type=3;
                    expertLine.setVisibility(View.INVISIBLE);
                    demandLine.setVisibility(View.VISIBLE);
                    aMap.setInfoWindowAdapter(new DemandMarkAdapter(this));
                    getMyDemand();
                }
                break;
            case R.id.my_location:
                if (mLocationClient!=null){
                    // Setting the flag again makes the next successful fix re-centre the camera
                    // and refetch around the device.
                    isFirstLoc=true;
                    mLocationClient.startLocation();
                }
                break;
            case R.id.header_img:
                finish();
        }
    }

    /**
     * Calls the remote method getNearbyResumeList through RXUtils. The six argument types line up
     * with the six values key, 0, 1, 30, lon and lat, so both arrays must stay the same length.
     */
    private void getResume(){
        loadingDialog.show();
        RXUtils.request(this, new Class[]{Object.class,Object.class,Object.class,Object.class,Object.class,Object.class}, new Object[]{key,0,1,30,lon,lat}, "getNearbyResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
            @Override
            public void onNext(Response<DataList<ResumeEntity>> response) {
                loadingDialog.dismiss();
                // The list and the pins are cleared when each reply arrives, so only the latest
                // response is pinned. If the response has no data, no markers are added.
                aMap.clear();
                resumeEntities.clear();
                if (response.getData()!=null){
                    if (response.getData().getRecords()!=null){
                        resumeEntities.addAll(response.getData().getRecords());
                    }
                    resumemark();
                }
            }
        });

    }
    /**
     * Adds one red pin per resume at its coordinates, anchored at its centre with an empty title.
     * The record is attached as the marker object for the info window adapter and the detail click
     * handler.
     */
    private void resumemark(){
        for (ResumeEntity r : resumeEntities) {
            gson.toJson(r);
            Marker marker=aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f,0.5f)
                    .position(new LatLng(r.getLatitude(), r.getLongitude()))
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red)));
            marker.setObject(r);
        }
    }
    /**
     * Same flow as getResume, but it calls getNearbyExpertList with five values (key, 1, 30, lon,
     * lat) and five matching types.
     */
    private void getExpert(){
        loadingDialog.show();
        RXUtils.request(this, new Class[]{Object.class,Object.class,Object.class,Object.class,Object.class}, new Object[]{key,1,30,lon,lat}, "getNearbyExpertList", new SupportSubscriber<Response<DataList<UserBaseInfo>>>() {
            @Override
            public void onNext(Response<DataList<UserBaseInfo>> response) {
                loadingDialog.dismiss();
                aMap.clear();
                users.clear();
                if (response.getData()!=null){
                    if (response.getData().getRecords()!=null){
                        users.addAll(response.getData().getRecords());
                    }
                    expertmark();
                }
            }
        });

    }
    /**
     * Adds one red, centre-anchored pin per expert with the user record attached, then logs how
     * many markers are on screen.
     */
    private void expertmark(){
        for (UserBaseInfo u : users) {
            Marker marker;
            gson.toJson(u);
            marker=aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f,0.5f)
                    .position(new LatLng(u.getLatitude(), u.getLongitude()))
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red)));
            marker.setObject(u);
        }
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        L.e("mapScreenMarkers",""+mapScreenMarkers.size());

    }
    /**
     * Same arguments and flow as getResume, but it calls getNearbyDemand and fills the demand
     * list.
     */
    private void getMyDemand(){
        loadingDialog.show();
        RXUtils.request(this, new Class[]{Object.class,Object.class,Object.class,Object.class,Object.class,Object.class}, new Object[]{key,0,1,30,lon,lat}, "getNearbyDemand", new SupportSubscriber<Response<DataList<DemandEntity>>>() {
            @Override
            public void onNext(Response<DataList<DemandEntity>> response) {
                loadingDialog.dismiss();
                aMap.clear();
                demands.clear();
                if (response.getData()!=null){
                    if (response.getData().getRecords()!=null){
                        demands.addAll(response.getData().getRecords());
                    }
                    demandmark();
                }
            }
        });
    }
    /**
     * Adds one red, centre-anchored pin per demand with the record attached, which the demand
     * detail screen receives when the info window is tapped.
     */
    private void demandmark(){
        for (DemandEntity d : demands) {
            Marker marker;
            gson.toJson(d);
            marker=aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f,0.5f)
                    .position(new LatLng(d.getLatitude(), d.getLongitude()))
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red)));
            marker.setObject(d);
        }
    }
}
