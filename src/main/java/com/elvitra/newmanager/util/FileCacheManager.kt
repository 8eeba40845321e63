/*
 * Keeps offline patrol scan records as separate JSON files and later merges them back into one
 * OfflineParam grouped by task. writeToNewFile writes one record per file. loadOfflineParam reads
 * every file in patrolCacheDataPath through readFiles and readFileContent, joins them into a JSON
 * array, parses OriginalData and groups the entries by taskKey. deleteFolder clears a directory
 * tree. Both lazy path properties need MyApplication.application set before their first access.
 */
package com.elvitra.newmanager.util

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.syvara.core.util.Logger
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.task.OfflineData
import com.elvitra.newmanager.data.bean.task.OfflineDataItem
import com.elvitra.newmanager.data.bean.task.OfflineParam
import com.elvitra.newmanager.data.bean.task.OriginalData
import com.elvitra.newmanager.global.MyApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter

object FileCacheManager {

    /**
     * Resolved on first access, and MyApplication.application must be non-null by then or the
     * !! throws.
     */
    val patrolCacheDataPath: String by lazy{
        getAppDirectory(MyApplication.application!!).absolutePath + "/" + "patrolCacheData"
    }

    /**
     * The first access creates the apkFolder directory under filesDir, and the path is then
     * reused.
     */
    val apkPath: String by lazy{
        getApkFolder(MyApplication.application!!).absolutePath
    }

    fun writeToNewFile(path: String, input: String){
        try{
            createDirectory(path)

            // each call writes a new file named by the current time followed by a random number
            val currentTime = System.currentTimeMillis()
            // The random part is a Double written in full, so a time of 1000 and a random value of
            // 12.5 give the file name "100012.5". It keeps two writes in the same millisecond from
            // sharing a name.
            val fileName = currentTime.toString() + "${Math.random() * 100}"
            val pathName = "$path/$fileName"
            val fileWriter = FileWriter(pathName)
            val pw = PrintWriter(fileWriter)
            pw.write(input);
            // readFileContent drops line breaks, so each file is read back as one JSON value.
            pw.println()
            fileWriter.close()
            pw.close()
        }catch (e: Exception){
            // Any failure, including a missing parent directory, is only logged, and the record is
            // not written.
            Logger.log("异常了")
        }
    }

    fun deleteFolder(folderPath: String){
        try{
            // 删除完里面所有内容
            deleteRecursively(folderPath)
            // 删除空文件夹
            val file = File(folderPath)
            file.delete()
        } catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Empties the directory at path but leaves the directory itself in place. It returns false if
     * the path is missing or is not a directory. Otherwise the result comes from the last entry
     * handled: the delete result if that entry was a file, or true if it was a directory. For a
     * directory with no entries it stays false.
     */
    fun deleteRecursively(path: String): Boolean{
        val file = File(path)
        if (!file.exists()){
            return false
        }

        if (!file.isDirectory){
            return false
        }
        var result = false

        // list() returns null when the directory can't be read, and then !! throws.
        file.list()!!.apply {
            for (i in this.indices) {
                val deleteFile =
                    if (path.endsWith(File.separator)) File(path + this[i]) else File(path + File.separator  + this[i])

                if (deleteFile.isFile) {
                    result = deleteFile.delete()
                }

                if (deleteFile.isDirectory) {
                    deleteRecursively(path + "/" + this[i])
                    // deleteFolder runs the recursion again on the now-empty subfolder and then
                    // removes the subfolder itself.
                    deleteFolder(path + "/" + this[i])
                    result = true
                }
            }
        }

        return result
    }

    /**
     * Returns one string per file, in the order File.list gives. If something throws, it returns
     * what was read so far, so a missing directory gives an empty list.
     */
    fun readFiles(path: String): List<String>{
        val datas = ArrayList<String>()
        try{
            val files = File(path).list()
            files!!.apply {
                for (i in this.indices) {
                    val buffer = StringBuffer()
                    readFileContent(buffer, path + "/" + this[i])
                    datas.add(buffer.toString())
                }
            }
        }catch (e: Exception){
            return datas
        }
        return datas
    }

    fun loadOfflineParam(): OfflineParam?{
        return try{
            val datas = readFiles(patrolCacheDataPath)
            val jsonArrayBuffer = StringBuffer()
            jsonArrayBuffer.append("[")
            // Joins the file contents with commas, so a, b and c become "[a,b,c]". With no files
            // the range 0..-1 is empty and the result is "[]".
            for (i in 0 ..(datas.size - 1)){
                if (i != (datas.size - 1)){
                    jsonArrayBuffer.append(datas[i])
                    jsonArrayBuffer.append(",")
                }else{
                    jsonArrayBuffer.append(datas[i])
                }
            }
            jsonArrayBuffer.append("]")
            val jsonString: String = jsonArrayBuffer.toString()
            // One malformed file makes the whole parse throw, and the method then returns null.
            val originalDataList = JSON.parseArray(jsonString, OriginalData::class.java)

            Logger.logBlank()
            // Groups scans by taskKey and keeps file order inside each task. For example, (T1,q1),
            // (T2,q2) and (T1,q3) give T1:[q1,q3] and T2:[q2]. HashMap leaves the order of the
            // tasks themselves unspecified.
            val map = HashMap<String, ArrayList<OfflineDataItem>>()
            for (data in originalDataList){
                if (map.containsKey(data.taskKey)){
                    var list = map[data.taskKey]
                    list!!.add(OfflineDataItem(data.qrCodeKey, data.scanTime))
                }else{
                    val list = ArrayList<OfflineDataItem>()
                    list.add(OfflineDataItem(data.qrCodeKey, data.scanTime))
                    map[data.taskKey] = list
                }
            }
            val list = ArrayList<OfflineData>()
            val offlineParam = OfflineParam(list)
            for (entry in map.entries) {
                val key = entry.key
                val value = entry.value
                list.add(OfflineData(key, value))
            }
            offlineParam
        } catch (e: Exception){
            null
        }
    }

    @Throws(IOException::class)
    fun readFileContent(buffer: StringBuffer, filePath: String){
        val fis = FileInputStream(filePath)
        val inputStreamReader = InputStreamReader(fis)
        val bufferedReader = BufferedReader(inputStreamReader)

        var lineTxt = bufferedReader.readLine()
        while (lineTxt != null){
            buffer.append(lineTxt)
            lineTxt = bufferedReader.readLine()
        }
        bufferedReader.close()
        fis.close()
    }

    /**
     * mkdir creates only the last path segment, so the parent must already exist. For
     * patrolCacheDataPath, getAppDirectory creates that parent.
     */
    fun createDirectory(filePath: String) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdir()
            }
        } catch (e: java.lang.Exception) {
            Log.i("error:", e.toString() + "")
        }
    }

    fun getAppDirectory(context: Context): File {
        // The folder is named by the app_name string resource under filesDir, and mkdirs creates
        // any missing parents.
        val file = File(context.filesDir.absolutePath + "/" + context.resources.getString(R.string.app_name))
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getApkFolder(context: Context): File {
        val file = File(context.filesDir.absolutePath + File.separator + "apkFolder")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}
