/*
 * Posts each fix to the location endpoint as a longitude, latitude and address map and ignores the
 * reply.
 */
package com.elvitra.newmanager.business.map.geo.report.impl

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.syvara.core.app.net.BaseSubscriber
import com.syvara.core.app.net.base.BaseApiClient
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.util.RxSchedulers
import com.elvitra.newmanager.api.ApiService
import com.elvitra.newmanager.business.map.geo.report.LocationReporter

/**
 * 把后台定位上报到服务端（location 接口）
 */
class LocationReporterImpl(context: Context) : BaseApiClient(), LocationReporter {

    private val apiService: ApiService = create(ApiService::class.java)

    override fun report(latLng: LatLng, address: String?) {
        val params = mutableMapOf<String, Any>()
        params["longitude"] = latLng.longitude
        params["latitude"] = latLng.latitude
        // A null address is sent as an empty string, because Map<String, Any> allows only non-null
        // values.
        params["address"] = address ?: ""
        val subscriber = apiService.submitLocation(params)
            .compose(RxSchedulers.ioMain())
            .subscribeWith(ReportSubscriber())
        addDisposable(subscriber)
    }

    /**
     * The empty handleResult drops the server's reply. There is no onErrorResumeNext here, unlike
     * AccountRepository's calls, so failures reach BaseSubscriber's own onError.
     */
    private class ReportSubscriber : BaseSubscriber<BaseResponse<Any>>() {
        override fun handleResult(response: BaseResponse<Any>) {
        }
    }
}
