/*
 * Lets the user either pick a location or view a given one on an AMap map, depending on whether
 * the intent carries a non-zero latitude. In picking mode a repeating location client keeps
 * locationEntity at the latest device fix. A map tap, through reverse geocoding, or a result from
 * the POI search screen, through an EventBus PoiSearchMessage, fills searchLocationEntity.
 * Confirming does one of three things and then closes: it writes the chosen location into a demand
 * or company and saves it on the server, sends it as a chat location message, or posts it on the
 * EventBus. In viewing mode the map is centred on the given point with a marker and a popup
 * window, and the MapView lifecycle follows the activity's own.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.LocationEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.evenbusMessage.PoiSearchMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateDemandMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.view.OtherMapwindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is also the map's LocationSource, the location client's listener and the geocoder's
 * listener, so location fixes and reverse-geocode results all arrive as callbacks on this object.
 */
public class MapActvity extends BaseActivity implements EasyPermissions.PermissionCallbacks, LocationSource,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.key_word)
    EditText keyWord;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.my_location)
    ImageView myLocation;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Whichever of demandEntity and companyEntity arrives with a non-zero id decides what
     * confirming saves; the demand is checked first.
     */
    private DemandEntity demandEntity;
    private CompanyEntity companyEntity;
    /**
     * Chat target and conversation type; when neither entity applies, a non-empty targetId makes
     * confirm send a chat location message.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;

    private AMap aMap;
    private MyLocationStyle myLocationStyle;

    /**
     * Created only in picking mode by location(), so it stays null when viewing, and both the
     * my-location button and onDestroy check for null before using it.
     */
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Supplied by the map through activate() once the my-location layer is enabled, and cleared by
     * deactivate(); fixes passed to it update the map's own position marker.
     */
    private OnLocationChangedListener mListener = null;
    /**
     * True until the first successful fix after the client starts or after the my-location button
     * is pressed, so only that fix recentres the camera.
     */
    private boolean isFirstLoc = true;
    private OtherMapwindow otherMapwindow;
    /**
     * Bundle.getDouble returns 0 for a missing key, so an intent without coordinates leaves lat at
     * 0 and selects picking mode.
     */
    private double lat, lng;
    private String poi;
    /**
     * Point of the current marker; it is set to null when the marker is tapped away, and
     * onRegeocodeSearched then drops any late result.
     */
    private LatLng current_latlng;
    /**
     * Distance in pixels that the content layout slides up before the search screen opens, kept so
     * onActivityResult can slide it back by the same amount.
     */
    private int y = 0;
    /**
     * Latest device fix, replaced on every successful location callback.
     */
    private LocationEntity locationEntity;
    /**
     * Location chosen by a map tap or a POI search; confirm prefers it over locationEntity.
     */
    private LocationEntity searchLocationEntity;
    private GeocodeSearch geocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_actvity);
        ButterKnife.bind(this);
        demandEntity = (DemandEntity) getIntent().getExtras().getSerializable("demand");
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
        targetId = getIntent().getExtras().getString("targetId");
        conversationType = (Conversation.ConversationType) getIntent().getExtras().get("conversationType");
        lat = getIntent().getExtras().getDouble("lat");
        lng = getIntent().getExtras().getDouble("lng");
        poi = getIntent().getExtras().getString("poi");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        search.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        map.onCreate(savedInstanceState);
        aMap = map.getMap();
        // Registering this as LocationSource makes the map call activate() when initMap runs
        // setMyLocationEnabled(true).
        aMap.setLocationSource(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The map is set up only once coarse location permission is held; otherwise setup waits
        // for onPermissionsGranted, and it never runs if the permission is refused.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            initMap();
        } else {
            EasyPermissions.requestPermissions(this, "", 0, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Registered whatever the permission outcome, so PoiSearchMessage events can reach the
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts an asynchronous reverse geocode of the tapped point; the answer comes back in
     * onRegeocodeSearched, which reads current_latlng rather than this argument.
     */
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Search radius of 500 around the point, with the coordinates given in AMap's own
        // coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    private void initMap() {
        aMap.getUiSettings();
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        // The 2000 ms refresh interval of the position marker matches the 2000 ms interval set on
        // the location client.
        myLocationStyle.interval(2 * 1000);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // A lat of 0 means no coordinates were passed, so the screen becomes a picker; any other
        // value only displays the given point.
        if (lat == 0) {
            location();
            headerRightText.setText(R.string.confrim);
            // A tap replaces any earlier marker with one at the tapped point and asks for its
            // address. searchLocationEntity is set only when the geocode answer arrives, so until
            // then confirm still uses the earlier value or the device fix.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    current_latlng = latLng;
                    aMap.clear();
                    MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(latLng
                            .latitude, latLng.longitude)).title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
                    aMap.addMarker(markerOptions);
                    getAddressByLatlng(latLng);
                }
            });
            // Tapping the marker removes it and forgets the picked point, so confirm falls back to
            // the device fix; returning true marks the click as handled.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.remove();
                    current_latlng = null;
                    searchLocationEntity = null;
                    return true;
                }
            });
            searchLayout.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
        } else {
            // The popup opened from header_img carries the passed coordinates and poi text.
            headerImg.setImageResource(R.mipmap.icon_three_points);
            otherMapwindow = new OtherMapwindow(this);
            otherMapwindow.setmLatitude(lat);
            otherMapwindow.setmLongitude(lng);
            otherMapwindow.setAddress(poi);

            // Zoom is set first and the centre second, both as immediate camera moves.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 地图缩放等级
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(lat, lng)));

            //获取定位的经度和纬度，这里可以作为地图的中点
            //在地图上指定位置添加小图标
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(new com.amap.api.maps.model
                    .LatLng(lat, lng))
                    //用于指定图片
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
            aMap.addMarker(markerOptions);
        }
    }

    /**
     * Starts high-accuracy fixes every 2000 ms with address lookup turned on. Each result arrives
     * in onLocationChanged until onDestroy stops the client.
     */
    private void location() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
// 设置定位监听
        mLocationClient.setLocationListener(this);
// 设置定位参数
        mLocationOption = new AMapLocationClientOption();
// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
//设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    @OnClick({R.id.key_word, R.id.my_location, R.id.header_img, R.id.header_left_icon, R.id
            .header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Confirm does nothing until a device fix or a picked point exists.
            case R.id.header_right_text:
                if (locationEntity != null || searchLocationEntity != null) {
                    LocationEntity entity = null;
                    if (searchLocationEntity != null) {
                        entity = searchLocationEntity;
                    } else {
                        entity = locationEntity;
                    }
                    // Editing an existing demand (non-zero id) takes priority over a company. Both
                    // branches copy the location text and coordinates, then save, and close only
                    // when the save succeeds.
                    if (demandEntity != null && demandEntity.getId_() != 0) {
                        demandEntity.setLocation(entity.getLocation());
                        demandEntity.setLatitude(entity.getLatitude());
                        demandEntity.setLongitude(entity.getLongitude());
                        update();
                    } else if (companyEntity != null && companyEntity.getId_() != 0) {
                        companyEntity.setLocation(entity.getLocation());
                        companyEntity.setLongitude(entity.getLongitude());
                        companyEntity.setLatitude(entity.getLatitude());
                        updateCompany();
                    } else {  //发送位置消息
                        // With no entity to edit, a chat target means the point is sent as a
                        // location message. The activity finishes right away without waiting for
                        // the send callbacks, all of which are empty.
                        if (!StringUtils.isEmpty(targetId)) {
                            LocationMessage locationMessage = LocationMessage.obtain(entity.getLatitude(), entity
                                    .getLongitude(), entity.getPoi(), getMapUrl(entity.getLatitude(), entity
                                    .getLongitude()));
                            Message message = Message.obtain(targetId, conversationType, locationMessage);
                            RongIM.getInstance().sendLocationMessage(message, getResources().getString(R.string
                                    .location_message), "", new IRongCallback.ISendMediaMessageCallback() {
                                @Override
                                public void onProgress(Message message, int i) {
                                }

                                @Override
                                public void onCanceled(Message message) {
                                }

                                @Override
                                public void onAttached(Message message) {
                                }

                                @Override
                                public void onSuccess(Message message) {
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                }
                            });
                            finish();
                        } else {
                            L.e("??", "为啥");
                            // Without a chat target, the chosen entity goes to whoever subscribes
                            // to the EventBus LocationMessage.
                            EventBus.getDefault().post(new com.belverio.pinba.evenbusMessage.LocationMessage(entity));
                            finish();
                        }

                    }
                }

                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // The popup exists only in viewing mode, where lat is non-zero.
                if (lat != 0) {
                    otherMapwindow.showAtLocation(headerImg);
                }
                break;
            case R.id.my_location:
                // Only the picker has a location client; resetting isFirstLoc makes the next fix
                // recentre the camera and update the position marker.
                if (null != mLocationClient) {
                    //当前本地定位

                    isFirstLoc = true;
                    mLocationClient.startLocation();
                }
                break;
            case R.id.key_word:
                // The search screen opens only once some location is known.
                if (locationEntity != null || searchLocationEntity != null) {
                    // The slide distance is the search button's top plus AppUtils.dip2px(this,
                    // 50).
                    y = search.getTop() + AppUtils.dip2px(this, 50);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                            0.0f, -y);
                    translateAnimation.setDuration(200);
                    // setFillAfter keeps the layout shifted up after the 200 ms slide, until
                    // onActivityResult slides it back.
                    translateAnimation.setFillAfter(true);

                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The search screen opens only after the slide finishes, under request
                            // code 1000, which onActivityResult checks to undo the slide. It
                            // receives the device fix, which is null when only a picked point
                            // exists.
                            Intent intent = new Intent(MapActvity.this, POISearchActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("entity", locationEntity);
                            startActivityForResult(intent, 1000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    layout.startAnimation(translateAnimation);
                }

                break;
        }
    }

    /**
     * Sends the edited demand to the updateDemand request. On success it tells listeners the
     * demand changed and closes; on an error response only the base handling runs and the activity
     * stays open.
     */
    private void update() {
        RXUtils.requestPost(this, demandEntity, "updateDemand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                EventBus.getDefault().post(new UpdateDemandMessage(demandEntity));
                EventBus.getDefault().post(new DemandChangeMessage());
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
            }
        });
    }


    /**
     * 权限的处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 同意授权
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The map setup held back in onCreate runs once permission is granted.
        initMap();
    }

    /**
     * 拒绝授权
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent refusal sends the user to the app settings dialog; a plain refusal
        // leaves the map set up without initMap.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
//如果权限永久拒绝
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            L.e("", aMapLocation.getErrorCode() + "???");
            // Error code 0 marks a successful fix; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                //获取定位信息
                locationEntity = new LocationEntity();
                locationEntity.setLocation(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation
                        .getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation
                        .getStreetNum());
                locationEntity.setLatitude(aMapLocation.getLatitude());
                locationEntity.setLongitude(aMapLocation.getLongitude());
                locationEntity.setPoi(aMapLocation.getPoiName());
                // Only the first fix after starting, or after the my-location button, moves the
                // camera to zoom 17 at the fix and hands it to the map's location listener.
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 地图缩放等级
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng
                            (aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude())));
                    mListener.onLocationChanged(aMapLocation);

                    StringBuffer buffer = new StringBuffer();
                    buffer.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() +
                            aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() +
                            aMapLocation.getStreetNum());
                    isFirstLoc = false;
                }
            } else {
//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                L.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map when its location layer turns on; onLocationChanged forwards fixes
        // through this listener.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        map.onDestroy();
        // The location client exists only in picking mode, so it is stopped and released only when
        // it was created.
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()，实现地图生命周期管理
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时，执行mMapView. onSaveInstanceState (outState)，
        // 实现地图生命周期管理
        map.onSaveInstanceState(outState);
    }


    /**
     * Builds the static-map image address used as the chat message's preview. x is latitude and y
     * is longitude, and the query lists longitude first: x = 31.2 and y = 121.5 give
     * location=121.5,31.2, with a marker at the same point at zoom 17.
     */
    private Uri getMapUrl(double x, double y) {
        String url = "http://restapi.amap.com/v3/staticmap?location=" + y + "," + x +
                "&zoom=17&scale=2&size=1024*1024&markers=mid,,A:" + y + "," + x + "&key=YOUR_AMAP_WEB_API_KEY";
        return Uri.parse(url);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A result is dropped when the marker was removed in the meantime (current_latlng is null)
        // or when the lookup failed.
        if (current_latlng == null || rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        // The entity gets the formatted address and the coordinates of current_latlng, but no poi.
        searchLocationEntity = new LocationEntity();
        searchLocationEntity.setLocation(address);
        searchLocationEntity.setLatitude(current_latlng.latitude);
        searchLocationEntity.setLongitude(current_latlng.longitude);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the POI search screen. Whatever its result code, the layout slides back
        // over 520 ms from -y, the offset saved before the screen opened.
        if (requestCode == 1000) {

            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                    -y, 0.0f);
            translateAnimation.setDuration(520);
            translateAnimation.setFillAfter(true);
            layout.startAnimation(translateAnimation);

        }
    }


    @Subscribe
    public void onEventMainThread(PoiSearchMessage message) {
        // A search result becomes both the device-fix fallback and the picked point, so confirm
        // uses it either way; the map is then cleared and a single marker placed at it.
        locationEntity = message.getEntity();
        searchLocationEntity = message.getEntity();
        current_latlng = new LatLng(message.getEntity().getLatitude(), message.getEntity().getLongitude());
        keyWord.setText(locationEntity.getLocation());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 地图缩放等级
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(current_latlng));
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                (new LatLng(current_latlng.latitude, current_latlng.longitude)).title
                ("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_pin_red));
        aMap.addMarker(markerOptions);
    }


    private void updateCompany() {
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // On success the saved user info takes the company's nickname before the three
                // messages are posted, and the activity closes; error responses get only the
                // SupportSubscriber default handling.
                UserBaseInfo userBaseInfo = ContextParameter.getUsersInfo();
                userBaseInfo.setNickname(companyEntity.getUser_nickname());
                UserInfoSp.setUserInfo(userBaseInfo);
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                EventBus.getDefault().post(new UpdateUserInfoMessage());
                finish();
            }
        });
    }
}
