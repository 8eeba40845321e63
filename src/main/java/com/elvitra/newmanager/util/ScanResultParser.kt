/*
 * Turns a scanned URL-like string "…?k1=v1&k2=v2" into a MarkerInfoVO. It collects the query pairs
 * in a LinkedHashMap, writes the map as JSON and reads that JSON back into the bean. The two
 * methods follow the same rules. parseScanResult shows a toast on each rejection, and
 * parseScanResultQuietly returns null silently.
 */
package com.elvitra.newmanager.util

import com.syvara.core.config.AppConfig
import com.syvara.core.util.JsonUtils
import com.syvara.core.util.ToastUtils
import com.elvitra.newmanager.data.bean.map.MarkerInfoVO

object ScanResultParser {

    fun parseScanResult(scanResult: String): MarkerInfoVO?{
        val separator = "&"
        val map = LinkedHashMap<String, String>()
        // Trace: "x?id=7&name=a" gives the query "id=7&name=a", then the map {id=7, name=a}, then
        // the JSON {"id":"7","name":"a"}. Every value is a string.
        return if (scanResult.contains("?")) {
            // Only the text between the first and second "?" is used.
            var query = scanResult.split("?")[1]
            // A query without "&" is rejected, so a single pair such as "x?id=7" returns null.
            if (query.contains(separator)){
                query.split(separator).map {
                    if (it.contains("=")) {
                        // Only the text before the second "=" counts as the value, so "a=b=c"
                        // stores a→b. A duplicate key keeps its last value.
                        val dataSplit : List<String> = it.split("=")
                        map.put(dataSplit[0], dataSplit[1])
                    } else {
                        ToastUtils.showToast(AppConfig.getInstance().getContext(), "未匹配到分割符")
                        // This return leaves the whole function, not just the lambda. The first
                        // pair without "=" makes the result null.
                        return null
                    }
                }
                val jsonObject: String = JsonUtils.toJson(map)
                JsonUtils.fromJson(jsonObject, MarkerInfoVO::class.java)
            } else {
                ToastUtils.showToast(AppConfig.getInstance().getContext(), "未匹配到分割符")
                null
            }
        } else {
            ToastUtils.showToast(AppConfig.getInstance().getContext(), "未匹配到分割符")
            null
        }
    }


    /**
     * Same parsing as parseScanResult, without toasts, for callers that handle a null themselves.
     */
    fun parseScanResultQuietly(scanResult: String): MarkerInfoVO?{
        val separator = "&"
        val map = LinkedHashMap<String, String>()
        return if (scanResult.contains("?")) {
            val query = scanResult.split("?")[1]
            if (query.contains(separator)){
                query.split(separator).map {
                    if (it.contains("=")) {
                        val dataSplit : List<String> = it.split("=")
                        map.put(dataSplit[0], dataSplit[1])
                    } else {
                        return null
                    }
                }
                val jsonObject: String = JsonUtils.toJson(map)
                JsonUtils.fromJson(jsonObject, MarkerInfoVO::class.java)
            } else {
                null
            }
        } else {
            null
        }
    }
}
