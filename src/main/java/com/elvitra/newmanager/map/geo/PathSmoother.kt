/*
 * Smooths a track of AMap coordinates in three passes under one lock. The first drops points 10 m
 * or more off the line from the last kept point to the next raw point. The second is a per-axis
 * Kalman-style filter that pulls each point toward the previous filtered one. The third drops
 * points within 1 m of that line. Both distance passes keep the first and last point and differ
 * only in which side of the threshold keeps a point. The filter's noise, error and gain live in
 * instance fields that carry from point to point, so they are only touched while the lock is held.
 */
package com.elvitra.newmanager.map.geo

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

class PathSmoother {

    // 距离过滤阈值
    private var minDistance = 1f
    /**
     * In meters, as AMapUtils.calculateLineDistance measures them: simplify keeps a point 9.9 m
     * off the segment but drops one at 10 m, while minDistance drops anything at 1 m or less.
     */
    private var maxDistance = 10f

    // 迭代次数
    private var iterations = 3

    // 中转变量
    private var nextLat = 0.0
    private var nextLng = 0.0
    private var prevLat = 0.0
    private var prevLng = 0.0
    // 滤波
    private var noiseLat = 0.0
    private var noiseLng = 0.0
    /**
     * Carried from one kalmanUpdate to the next, so each point's gain depends on every update
     * before it in the run; resetNoise restores them at the start of each kalmanFilter run.
     */
    private var errorLat = 0.0
    private var errorLng = 0.0
    private var gainLat = 0.0
    private var gainLng = 0.0

    // 上一次滤波后的值
    private var filteredLat = 0.0
    private var filteredLng = 0.0

    // 上一次预测的方差
    private var predictedLatVar = 0.0
    private var predictedLngVar = 0.0

    // 修正值
    private var gainBias = 0.0
    private var varianceBias = 0.0

    /**
     * 设置迭代次数，迭代次数：1~5，默认3次
     */
    fun setIterations(iterations: Int) {
        // Stored as given; kalmanStep clamps it, and smooth reads it once per run when it calls
        // kalmanFilter.
        this.iterations = iterations
    }

    /**
     * 过滤偏离前后点连线过远的点
     */
    fun simplify(list: List<LatLng>?): List<LatLng>? {
        // Uses maxDistance, so it is the first pass of smooth and can also be called on its own.
        return keepNearPoints(list, maxDistance)
    }

    /**
     * 轨迹平滑
     */
    fun smooth(params: List<LatLng>?): List<LatLng>? {
        // All three passes share the filter fields, so the whole run holds the lock, and the
        // nested synchronized blocks re-enter it on the same thread. A list of two or fewer points
        // comes back unchanged, as every pass returns such a list as it is.
        return synchronized(this) {
            // 初步过滤
            var list = simplify(params)
            // 滤波处理
            list = kalmanFilter(list, iterations)
            // 加强过滤
            keepFarPoints(list, minDistance)
        }
    }

    /**
     * 距离较小过滤
     */
    private fun keepFarPoints(list: List<LatLng>?, threshold: Float): List<LatLng>? {
        synchronized(this) {
            if (list == null || list.size <= 2)
                return list
            var res = ArrayList<LatLng>()
            // Measures each middle point against the last point kept in res and the next raw
            // point, so a dropped point never becomes the next start; with A, B, C, D and B
            // dropped, C is measured on the segment A to D.
            list.forEachIndexed { index, item ->
                val prev = lastOf(res)
                // res is empty only at index 0, so the first point is always kept; the last-index
                // check keeps the last point and keeps list[index + 1] in range.
                if (prev == null || index == list.size - 1) {
                    res.add(item)
                } else {
                    val next = list[index + 1]
                    val value = pointToSegmentDistance(item, prev, next)
                    // Keeps only points more than threshold off the line, so with the 1 m
                    // minDistance a point 0.5 m off a straight stretch is dropped.
                    if (value > threshold)
                        res.add(item)
                }
            }
            return res
        }
    }

    /**
     * 获取点集合中最后一个点
     */
    private fun lastOf(prevPoints: List<LatLng>?): LatLng? {
        // Null only for an empty list, which in the distance passes means nothing has been kept
        // yet.
        return if (prevPoints == null || prevPoints.size == 0)
            null
        else
            prevPoints[prevPoints.size - 1]
    }

    /**
     * 卡尔曼过滤
     */
    private fun kalmanFilter(list: List<LatLng>?, iterations: Int): List<LatLng> {
        return synchronized(this) {
            val res = ArrayList<LatLng>()
            // Two or fewer points are copied unchanged into a new list, with an empty list for
            // null input.
            if (list == null || list.size <= 2) {
                list?.let { res.addAll(it) }
                return res
            }
            // Starts every run from the same noise and error, not from what the previous run left
            // in the fields.
            resetNoise()

            // 上一次的点
            var prev = list[0]
            res.add(prev)
            (1 until list.size)
                    .forEach {
                        // Filters each raw point against the previous filtered point, not the
                        // previous raw one, so the smoothing builds up along the track.
                        val next = kalmanStep(prev, list[it], iterations)
                        if (next != null) {
                            res.add(next)
                            prev = next
                        }
                    }

            res
        }
    }

    /**
     * 卡尔曼滤波
     * @param prev：前一个点
     * @param current：当前点
     * @param iterations：迭代次数：取值为[1,5]
     */
    private fun kalmanStep(prev: LatLng?, current: LatLng?, iterations: Int): LatLng? {
        if (noiseLng == 0.0 || noiseLat == 0.0)
            resetNoise()
        if (prev == null || current == null)
            return null
        var res: LatLng? = null
        // 迭代次数 ： 1~5
        var loop = iterations
        // Clamps to 1..5, so 0 runs one pass and 9 runs five.
        if (loop < 1)
            loop = 1
        if (loop > 5)
            loop = 5

        var item = current
        // 第i次平滑
        for (i in 0 until loop) {
            // Each pass moves the result toward prev again by the current gain; with the reset
            // values the first gain is about 0.75, so prev 10 and current 12 give 11.5 after one
            // pass, and later passes bring it closer to 10.
            item = kalmanUpdate(prev.longitude, item!!.longitude, prev.latitude, item.latitude)
            res = item
        }
        return res
    }

    /**
     * 初始化噪音参数
     */
    private fun resetNoise() {
        noiseLng = 0.001
        noiseLat = 0.001
        errorLng = 0.0005698402909980532
        errorLat = 0.0005698402909980532
    }

    /**
     * 计算该点到两点构成的线段的最短距离
     */
    private fun pointToSegmentDistance(point: LatLng, startPoint: LatLng, endPoint: LatLng): Double {
        // Projects point onto the line through startPoint and endPoint in raw degrees: k is the
        // foot's fraction of the segment, with below 0 snapping to startPoint and above 1 to
        // endPoint; for start (0,0), end (0,2) and point (1,1) as lat,lng, k is 0.5 and the foot
        // is (0,1). Only the returned distance is in meters.
        val d1 = point.longitude - startPoint.longitude
        val d3 = point.latitude - startPoint.latitude
        val d2 = endPoint.longitude - startPoint.longitude
        val d4 = endPoint.latitude - startPoint.latitude
        val k = (d1 * d2 + d3 * d4) / (d2 * d2 + d4 * d4)
        // Equal endpoints would make k 0/0, so they fall back to startPoint.
        val latLng: LatLng = if (k < 0 || startPoint.longitude == endPoint.longitude && startPoint.latitude == endPoint.latitude) {
            startPoint
        } else if (k > 1) {
            endPoint
        } else {
            LatLng(startPoint.latitude + k * (endPoint.latitude - startPoint.latitude), startPoint.longitude + k * (endPoint.longitude - startPoint.longitude))
        }
        return AMapUtils.calculateLineDistance(point, latLng).toDouble()
    }

    /**
     * 距离较大过滤
     */
    private fun keepNearPoints(list: List<LatLng>?, threshold: Float): List<LatLng>? {
        synchronized(this) {
            if (list == null || list.size <= 2)
                return list
            var res = ArrayList<LatLng>()
            list.forEachIndexed { index, item ->
                val prev = lastOf(res)
                if (prev == null || index == list.size - 1) {
                    res.add(item)
                } else {
                    val next = list[index + 1]
                    val value = pointToSegmentDistance(item, prev, next)
                    // Keeps only points less than threshold off the line, so with the 10 m
                    // maxDistance a 30 m spike between two points on a straight walk is dropped.
                    if (value < threshold)
                        res.add(item)
                }
            }
            return res
        }
    }

    /**
     * 获取下一个最优点，卡尔曼算法
     */
    private fun kalmanUpdate(longitude1: Double, longitude2: Double, latitude1: Double, latitude2: Double): LatLng {
        // Runs the same update on longitude, then on latitude. Each axis takes a predicted spread
        // from its noise and carried error, then a gain from the root of predicted² over
        // predicted² plus noise². The filtered value is prev plus gain times the step, and the new
        // error comes from the share (1 - gain). With zero bias fields the gain stays below 1, so
        // the result lies between prev and the new value.
        nextLng = longitude2
        prevLng = longitude1
        predictedLngVar = Math.sqrt(noiseLng * noiseLng + errorLng * errorLng) + varianceBias
        gainLng = Math.sqrt(predictedLngVar * predictedLngVar / (predictedLngVar * predictedLngVar + noiseLng * noiseLng)) + gainBias
        filteredLng = prevLng + gainLng * (nextLng - prevLng)
        val value = Math.sqrt((1.0 - gainLng) * predictedLngVar * predictedLngVar)
        errorLng = value

        nextLat = latitude2
        prevLat = latitude1
        predictedLatVar = Math.sqrt(noiseLat * noiseLat + errorLat * errorLat) + varianceBias
        gainLat = Math.sqrt(predictedLatVar * predictedLatVar / (predictedLatVar * predictedLatVar + noiseLat * noiseLat)) + gainBias
        filteredLat = prevLat + gainLat * (nextLat - prevLat)
        val value1 = Math.sqrt((1.0 - gainLat) * predictedLatVar * predictedLatVar)
        errorLat = value1
        // LatLng takes latitude first, the reverse of this method's parameter order.
        return LatLng(filteredLat, filteredLng)
    }
}
