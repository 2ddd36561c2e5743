/*
 * Shows kindergartens near the device in a searchable list and can hand them to a map screen.
 * onCreate wires up the list, the search box and the map button, then init asks for a network
 * location fix. The AMapLocation callback sends the first request with an empty keyword. Each
 * SchoolListBack response refills the shared schools list through setData and keeps the same list
 * in mapSchools. Until a location callback has arrived, loadData sends nothing and the map button
 * does nothing.
 */
package com.calnetor.education.find;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.PublicNumberDetailActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindGartenAdapter;
import com.calnetor.education.model.NearBySchool;
import com.calnetor.education.model.School;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 幼儿园查找
 */
public class FindKindergarten extends BaseActivity implements OnClickListener, AMapLocationListener {

    private ImageView titleRight;
    private InputMethodManager inputMethodManager;
    private EditText query;
    private TextView titleText;
    private ListView find_gartenlist;
    private FindGartenAdapter findGartenAdapter;
    private  LocationManagerProxy mLocationManagerProxy;

    /**
     * A value of -1 means no fix yet; onClick checks for it, but loadData sends it unchanged.
     */
    private Double lat=-1D;//纬度
    private Double lng=-1D;//经度
    /**
     * Set by the first location callback, whether or not it succeeded; it gates both searching and
     * the map button.
     */
    private boolean locatedFinish = false;
    /**
     * Last non-null list received; it is the same object passed to setData, not a copy of it.
     */
    private List<School> mapSchools;//存幼儿园数据
    /**
     * This same instance goes to FindGartenAdapter in onCreate, so setData refills it in place
     * instead of assigning a new list.
     */
    private List<School> schools = new ArrayList<School>();//幼儿园数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_kendergarten);
        find_gartenlist = (ListView)findViewById(R.id.find_gartenlist);

        titleText = (TextView)findViewById(R.id.title_tv111);
        titleText.setText("附近幼儿园");
        titleRight = (ImageView)findViewById(R.id.title_right_tv111);
        titleRight.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        findGartenAdapter = new FindGartenAdapter(FindKindergarten.this, schools);
        find_gartenlist.setAdapter(findGartenAdapter);
        find_gartenlist.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard, unless the window's soft input mode is the
                // hidden state or nothing has focus.
                if (FindKindergarten.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && FindKindergarten.this.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(FindKindergarten.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and takes
                // item clicks.
                return false;
            }
        });

        query = (EditText) findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches pass the text on, so clearing the box sends an empty keyword and
                // reloads the unfiltered list. Every change sends a request.
                if (!TextUtils.isEmpty(s.toString())) {
                    loadData(s.toString());
                }else {
                    loadData("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also catches Enter from a hardware keyboard. Unlike the text watcher, a
                // blank or all-space key is ignored here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String key = query.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        loadData(key);
                    }
                }
                // Returning false lets the default editor action run too.
                return false;
            }
        });

        init();

    }

    private void init() {
        mLocationManagerProxy  = LocationManagerProxy .getInstance(this);

        // 第一个参数为定位provider，第三个参数距离间隔单位是米，第四个参数是定位监听者
        mLocationManagerProxy.setGpsEnable(false);
        // GPS is turned off just above, so only the network-based "lbs" provider can answer; this
        // listener gets the result.
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
    }

    private void setData(final List<School> mList) {
        // Old rows are dropped, so each response replaces the list rather than adding to it.
        if (schools != null) schools.clear();
        schools.addAll(mList);
        // Clicks index into mList, which matches the adapter rows only because schools was just
        // copied from it in the same order.
        find_gartenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,PublicNumberDetailActivity.class);
                intent.putExtra("public_id",mList.get(position).getId());//幼儿园ID
                intent.putExtra("type", "1");
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });

        // The adapter is told only after the list has been refilled, so it redraws with the
        // complete new data.
        findGartenAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_tv111:
                // Nothing happens until a location callback has come and at least one response
                // with non-null data has arrived.
                if (locatedFinish && mapSchools!=null){
                    Intent intent = new Intent(FindKindergarten.this,ShowMapActivity.class);
                    // The cast succeeds only if the list object that came from parsing is itself
                    // Serializable.
                    intent.putExtra("list",(Serializable)mapSchools);
                    // After a failed fix the map opens without the Lat and Lng extras.
                    if(lat!=-1D && lng!=-1D){
                        intent.putExtra("Lat",lat);
                        intent.putExtra("Lng",lng);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; this listener's results arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // A fix counts only when it is non-null and its error code is 0; the exception is read
        // only after the null check.
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
            lat = aLocation.getLatitude();
            lng = aLocation.getLongitude();
            Log.v("TAG",aLocation.getLatitude()+ " AND " + aLocation.getLongitude());
            UserModel currentUserBean = LoginUserProvider.getcurrentUserBean(this);
            // The first search uses an empty keyword and takes the user id and key from
            // LoginUserProvider. Longitude is passed before latitude.
            NetManger.getNetManger(this).getFindKindergarten(currentUserBean.getId(),currentUserBean.getKey(),aLocation.getLongitude(),aLocation.getLatitude(),"",new SchoolListBack());

        } else {
            Log.e("AmapErr", "Location ERR:" + (aLocation == null ? "null" : aLocation.getAMapException().getErrorCode()));
        }
        // Set even when the fix failed, so searches are allowed from then on; lat and lng then
        // still hold -1 and are sent as they are.
        locatedFinish = true;

    }

    public void loadData(String key){
        // Keys typed before the first location callback are dropped, not queued.
        if(locatedFinish){
            // Longitude comes first, as in the first request. Here the id and key come from
            // UserUtils.
            NetManger.getNetManger(this).getFindKindergarten(UserUtils.getUserId(),UserUtils.getKey(),lng,lat,key,new SchoolListBack());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is requested only from onCreate, so it is released only here: a fix that is
        // due while another screen is on top still arrives.
        mLocationManagerProxy.removeUpdates(this);
        // Releases the proxy after the listener is removed.
        mLocationManagerProxy.destroy();
    }

    private class SchoolListBack extends BaseJsonHandler<NearBySchool> {

        @Override
        public void onStart() {

        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NearBySchool response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // A response that fails checkResponse, or carries null data, leaves the rows already
            // shown in place.
            if (checkResponse(response)) {
            List<School> data = response.getData();
                if (data!=null){
                    setData(data);
                    // The map screen gets exactly the list that the click listener indexes into.
                    mapSchools = data;
                }
            }
        }

        @Override
        protected NearBySchool parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // The whole body is parsed into NearBySchool the same way whether or not isFailure is
            // set.
            return mGson.fromJson(rawJsonData, NearBySchool.class);
        }
    }
}
