/*
 * Shows a paged list of harvest entries in a pull-to-refresh list and lets the user praise an
 * entry. onCreateView requests page 1. Pulling down reloads from page 1, and pulling up asks for
 * currentPage + 1; both go through loadData to NetManger.getHarvest. Each GetHarvest handler
 * remembers whether it served an initial or a load-more request, merges the returned items into
 * the shared globeData list, updates currentPage and rebinds the adapter. Location callbacks keep
 * the latest AMap fix that has a city.
 */
package com.calnetor.education.fragment;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragment;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindSharePlayAdapter;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.GetHarvestModel;
import com.calnetor.education.model.GetHarvestResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SharePlayFragment extends BaseFragment implements
        AMapLocationListener,PullToRefreshBase.OnRefreshListener2,
        FindSharePlayAdapter.PraiseListener {

    /**
     * Pull-to-refresh wrapper whose inner ListView is held in find_share_playlist.
     */
    private PullToRefreshListView freshListview;

    /**
     * Set to true only by a location fix with error code 0 and a non-null city, at the same moment
     * globeLocation is stored.
     */
    private boolean isLocatedFinished = false;
    private AMapLocation globeLocation;
    /**
     * Last page loaded successfully. An initial load resets it to 1, and a load-more advances it
     * by one only when the returned page has items.
     */
    private int currentPage = 1;

    public static final int REQUEST_INIT = 101;
    public static final int REQUEST_LOADMORE = 102;
    /**
     * Items gathered across all loaded pages; each successful response rebinds the adapter to this
     * same list.
     */
    private List<GetHarvestModel> globeData = new ArrayList<>();
    private ListView find_share_playlist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.share_play_fragment, container,
                false);
        freshListview = (PullToRefreshListView) root.findViewById(R.id.lv_playmain);
        // BOTH enables both gestures, so pull-down reaches onPullDownToRefresh and pull-up reaches
        // onPullUpToRefresh.
        freshListview.setMode(PullToRefreshBase.Mode.BOTH);
        freshListview.setOnRefreshListener(this);
        find_share_playlist = freshListview.getRefreshableView();
        find_share_playlist.setVerticalScrollBarEnabled(false);
        // The first fetch is an initial request, so its result replaces globeData and sets
        // currentPage to 1.
        loadData(1, REQUEST_INIT);
        return root;
    }

    private void setData(List<GetHarvestModel> mList){
        // A new adapter is built on every call instead of notifying the old one, so the list
        // always shows the whole of globeData.
        freshListview.setAdapter(new FindSharePlayAdapter(SharePlayFragment.this.getActivity(), mList, this));
    }
    /**
     * Starts an asynchronous fetch of the given page; the handler keeps requestCode so the
     * response knows whether to replace or append.
     */
    public void loadData(int currentPage,int requestCode){
        NetManger mNetManger = NetManger.getNetManger(getActivity());
        mNetManger.getHarvest(currentPage, new GetHarvest(requestCode));
    }
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getListMore(REQUEST_INIT);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getListMore(REQUEST_LOADMORE);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts as usable only when the AMap error code is 0; a non-null fix with any other
        // code is just logged.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            if (aMapLocation.getCity()!=null){
                globeLocation = aMapLocation;
                isLocatedFinished = true;
            }
        } else if (aMapLocation != null) {
            Log.e("AmapErr", "Location ERR:" + aMapLocation.getAMapException().getErrorCode());

        }
    }

    /**
     * Picks the page to request from requestCode. For example, with currentPage 3 a pull-up
     * requests page 4, but currentPage becomes 4 only if that page returns items, so after an
     * empty page the next pull-up asks for page 4 again.
     */
    void getListMore(int requestCode){
        LoginUserProvider provider=new LoginUserProvider();
        UserModel userModel=provider.getcurrentUserBean(mContext);
        int startPage=1;
        if (requestCode==REQUEST_INIT){
            startPage=1;
        }else {
            startPage=currentPage+1;
        }
        loadData(startPage,requestCode);
    }

    @Override
    public void OnPraiseClick(String id) {
        LoginUserProvider provider=new LoginUserProvider();
        UserModel userModel=provider.getcurrentUserBean(SharePlayFragment.this.getActivity());
        NetManger manger=NetManger.getNetManger(SharePlayFragment.this.getActivity());
        manger.getActivityPraise(id,userModel.getId(),new GetPraise());
    }
    private class GetHarvest extends BaseJsonHandler<GetHarvestResponse> {
        int requestCode;

        public GetHarvest(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected GetHarvestResponse parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, GetHarvestResponse.class);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, so the refresh indicator is always dismissed.
            freshListview.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawJsonResponse, GetHarvestResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                List<GetHarvestModel> data = response.getData();
                // Null data leaves globeData, currentPage and the adapter untouched.
                if (data == null)
                    return;
                // An initial or pull-down response replaces the whole list and restarts paging at
                // 1.
                if(requestCode == REQUEST_INIT){
                    globeData.clear();
                    globeData .addAll(data);
                    currentPage=1;
                }else if (requestCode == REQUEST_LOADMORE) {
                    // An empty load-more page keeps currentPage and shows a toast that the end has
                    // been reached, yet the list is still rebound.
                    if (data.size() > 0) {
                        currentPage++;
                        globeData.addAll(data);
                    } else {
                        ToastUtils.showToast("到底了");
                    }
                }
                setData(globeData);

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, String rawJsonData,
                              GetHarvestResponse errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
        }
    }

    private class GetPraise extends BaseJsonHandler<BaseJson> {
        @Override
        protected BaseJson parseResponse(String rawJsonData,
                                                 boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseJson.class);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The praise handler also ends the refresh indicator, which stops any pull gesture in
            // progress when the praise request finishes.
            freshListview.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                int code=response.getCode();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, String rawJsonData,
                              BaseJson errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
        }
    }
}
