/*
 * Appends formatted log lines to a text file in the app's external-storage folder. This only
 * happens when a marker file exists there. The constructor decides once whether logging is
 * enabled; if it is, the constructor starts a background HandlerThread. logAfterFilter formats
 * each entry on the caller's thread and posts the string to that thread, where WriteHandler
 * appends it.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.garbelix.sdk.jarvis.utils.JDeviceUtil
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志输入到文件的适配
 */
class JFileLogAdapter(val context: Context): JBaseLogAdapter() {
    //Handler
    private lateinit var handler:Handler
    /**
     * Stays false unless the marker file was found, and handler is only initialized in that same
     * case.
     */
    private var enable: Boolean = false


    init {
        try {
            // Replaces any filter with one that passes entries only while enable is true, so
            // logAfterFilter never touches the uninitialized handler.
            filter = object :JLogFilter{
                override fun onValid(logEntity: JLogEntity): Boolean {
                    return enable
                }
            }

            var packageName = JDeviceUtil.getAppPackageName(context)
            // An empty package name leaves enable false and file logging off.
            if (!TextUtils.isEmpty(packageName)) {
                var saveDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + packageName + File.separator

                // Logging is enabled only when jarvis_log_open.txt exists in the app's folder.
                var keyFile = saveDir + "jarvis_log_open.txt"
                var keyFileExist = File(keyFile).exists()
                if (keyFileExist) {
                    // The twelve-digit minute-resolution stamp means adapters created in different
                    // minutes write to different files, while ones created in the same minute
                    // share a file.
                    var fileDate = SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(Date())
                    var filePath = saveDir + String.format("jarvis_log_%s.txt", fileDate)
                    var handlerThread = HandlerThread("GPC_FileLogger_Thread")
                    handlerThread.start()
                    // Writes are serialized on this single looper, so appends from many threads do
                    // not interleave.
                    handler = WriteHandler(handlerThread.looper, filePath)
                    enable = true
                } else {
                    enable = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure turns logging off, which the filter then enforces.
            enable = false
        }
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        // Interceptors and formatting run on the calling thread; only the file append is deferred.
        handler.sendMessage(
            handler.obtainMessage(0, getLogMessage(logEntity))
        )
    }

    class WriteHandler(looper: Looper, var filePath: String) : Handler(looper) {
        /**
         * Opens the file in append mode for each message, writes it with a newline, and closes it.
         * If createNewFile fails, for example because the folder is missing, the outer catch drops
         * the message.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                var data = msg.obj
                var value: String = data as String
                var which = msg.what
                var fileWriter: FileWriter? = null
                var tuple = File(filePath)
                if (!tuple.exists()) {
                    tuple.createNewFile()
                }

                try {
                    fileWriter = FileWriter(tuple, true)
                    fileWriter.append(value + "\n")
                    fileWriter.flush()
                    fileWriter.close()
                } catch (e: IOException) {
                    // On a write error the writer is flushed and closed if it was opened, and the
                    // message is lost.
                    if (fileWriter != null) {
                        try {
                            fileWriter.flush()
                            fileWriter.close()
                        } catch (e: IOException) {
                        }

                    }
                }
            } catch (exception: Exception) {
            }

        }
    }
}
