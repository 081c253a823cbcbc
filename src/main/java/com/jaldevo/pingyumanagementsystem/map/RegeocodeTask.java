/*
 * Turns a latitude and longitude into a structured address through the AMap GeocodeSearch service
 * and passes the result to an OnLocationGetListener. The constructor registers the object as its
 * own search callback. search() then starts an asynchronous reverse-geocode query. When the reply
 * arrives, onRegeocodeSearched builds a PositionEntity and calls onRegecodeGet. The listener must
 * be set before the reply arrives, or the result is dropped without notice.
 */
package com.jaldevo.pingyumanagementsystem.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * GeocodeSearch 地理编码查询类
     */
    private GeocodeSearch mGeocodeSearch;
    /**
     * Only onRegecodeGet is called on this listener; nothing here calls onLocationGet. It stays
     * null until setOnLocationGetListener is called.
     */
    private OnLocationGetListener mOnLocationGetListener;
    /**
     * 设置逆地理编码查询的范围为 1000 米内的位置
     */
    private final static float SEARCH_RADIUS = 1000;

    public RegeocodeTask(Context context) {
        // Because the constructor registers this object as the listener, every query made through
        // mGeocodeSearch reports back to the two callbacks below.
        this.mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Returns at once; the address arrives later through onRegeocodeSearched, with the search
     * limited to 1000 metres around the point.
     */
    public void search(double latitude, double longitude) {
        // RegeocodeQuery 第一个参数表示一个 Latlng，第二个参数表示范围多少米，第三个参数表示是火星坐标系还是 GPS 原生坐标系
        RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), SEARCH_RADIUS, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(regecodeQuery);
    }


    /**
     * Returns the listener that was just stored, which is the argument itself; passing null stops
     * delivery of results.
     */
    public OnLocationGetListener setOnLocationGetListener(OnLocationGetListener listener) {
        this.mOnLocationGetListener = listener;
        return mOnLocationGetListener;
    }

    /**
     * Left empty because this class only issues reverse queries, so forward geocoding results are
     * ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int resultCode) {
        // A failure code, a null result or a missing address ends here, and the listener is never
        // told.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS && regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null) {
            if (mOnLocationGetListener != null) {
                // Any exception thrown while reading the address, such as a NullPointerException
                // from a missing part, is only printed, and the listener is not called.
                try {
                    String address = regeocodeReult.getRegeocodeAddress().getFormatAddress();
                    String citycode = regeocodeReult.getRegeocodeAddress().getCityCode();
                    // With no POI nearby the address stands for the place's name.
                    String details = regeocodeReult.getRegeocodeAddress().getPois().isEmpty() ? address
                            : regeocodeReult.getRegeocodeAddress().getPois().get(0).getTitle();
                    // For example, with POIs titled A and B, details becomes A.
                    PositionEntity positionEntity = new PositionEntity();
                    positionEntity.address = address;
                    positionEntity.cityCode = citycode;
                    positionEntity.details = details;
                    positionEntity.province = regeocodeReult.getRegeocodeAddress().getProvince();
                    positionEntity.city = regeocodeReult.getRegeocodeAddress().getCity();
                    positionEntity.district = regeocodeReult.getRegeocodeAddress().getDistrict();
                    positionEntity.street = regeocodeReult.getRegeocodeAddress().getStreetNumber().getStreet();
                    mOnLocationGetListener.onRegecodeGet(positionEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
