/*
 * Sends HTTP GET and POST requests through HttpURLConnection and reports progress, results and
 * failures to listener callbacks. Plain POSTs send url-encoded form data. Multipart POSTs do one
 * of two things: compress each image to JPEG under a size limit and stream it in one request, or
 * split a single file into 5 MiB parts that are each sent as a separate request and checked
 * against a JSON reply. Compression in the companion first reads the image bounds, then picks a
 * sample size, applies EXIF rotation and lowers JPEG quality until the output fits. POSTs open
 * their connection through createPostConnection, which keeps the latest one in a field so cancel
 * can disconnect it.
 */
package com.garbelix.operations.service.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.garbelix.operations.migrate.bean.GeneralResponse
import com.garbelix.operations.utils.IO
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.encode
import com.garbelix.photoselector.util.PhotoSelectorHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

class HTTPRequest {
    /**
     * User-Agent value, sent on GET and POST only when non-empty; set through setUserAgent.
     */
    private var ua: String = ""
    /**
     * Holds the last connection opened by createPostConnection, and each new POST or chunk
     * replaces it, so cancel never reaches a GET request.
     */
    private var connection: HttpURLConnection? = null

    /**
     * Chunk size for split uploads: 5 × 2^20 = 5,242,880 bytes, so a 12 MiB file becomes 3 parts
     * and the last one holds 2 MiB.
     */
    val MAX_SIZE_OF_PART = (5 * (1 shl 20))

    private var quality = 0

    private var inSampleSize = 0

    companion object {
        private const val CONTENT_TYPE = "Content-Type"
        private const val MULTIPART_FORM_DATA = "multipart/form-data"
        private const val JSON_DATA = "application/json"
        /**
         * Each multipart part opens with TWO_HYPHENS + BOUNDARY + CRLF, and the body closes with
         * TWO_HYPHENS + BOUNDARY + TWO_HYPHENS; the Content-Type header carries BOUNDARY without
         * the leading hyphens.
         */
        private var CRLF = "\r\n"
        private var TWO_HYPHENS = "--"
        private var BOUNDARY = "--------operationssdk"
        private var TAG = "HTTPRequest"

        /**
         * Picks the BitmapFactory sample size from the aspect ratio and the long side, after
         * rounding odd dimensions up to even. Example: 4000×3000 gives scale 0.75 and long side
         * 4000, so 2. 1920×1080 gives scale exactly 0.5625, so the middle branch applies and gives
         * 1920/1280 = 1.
         */
        private fun computeInSampleSize(srcWidth: Int, srcHeight: Int): Int {
            var width = srcWidth
            if (width % 2 == 1) {
                width += 1
            }

            var height = srcHeight
            if (height % 2 == 1) {
                height += 1
            }
            val longSide = max(width, height)
            val shortSide = min(width, height)
            val scale = shortSide.toFloat() / longSide
            val inSampleSize: Int
            // Near-square images use fixed steps by long side; any other long side, including
            // exactly 4990 and 10240 or more, uses longSide/1280, with a minimum of 1.
            if (scale <= 1 && scale > 0.5625) {
                inSampleSize = if (longSide < 1664) {
                    1
                } else if (longSide < 4990) {
                    2
                } else if (longSide in 4991..10239) {
                    4
                } else {
                    if (longSide / 1280 == 0) 1 else longSide / 1280
                }
            } else if (scale <= 0.5625 && scale > 0.5) {
                inSampleSize = if (longSide / 1280 == 0) 1 else longSide / 1280
            } else {
                // Dividing by 1280/scale equals ceil(shortSide/1280), because longSide × scale is
                // the short side; 3000×1000 gives ceil(1000/1280) = 1.
                inSampleSize = ceil(longSide / (1280.0 / scale)).toInt()
            }
            return inSampleSize
        }

        /**
         * When degree is 0 this returns the input itself, so the caller's bitmap and the result
         * may be the same object; otherwise it returns a new, filtered, rotated bitmap.
         */
        private fun rotateImage(bitmap: Bitmap?, degree: Int): Bitmap? {
            if (degree == 0)
                return bitmap
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            return bitmap?.let { Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true) }
        }

        /**
         * Compresses the image at path or uri to JPEG of at most maxSize kilobytes and returns the
         * bytes as a stream with their size. If even the lowest quality tried is too large, it
         * throws an Exception whose message "37926" is matched by writeMultipartFormData.
         */
        fun compressImage(context: Context, path: String?, uri: String?, maxSize: Int): CompressImageResult {
            val result = CompressImageResult()
            var count = 0
            LogUtils.i(TAG, "compressImage start...")
            LogUtils.d(TAG, "compressImage file path:$path")
            LogUtils.d(TAG, "compressImage file uri:$uri")
            //摄像头返回的图片数据比较大,直接进行decode会分配过大内存,引起OOM,增加压缩配置进行decode
            val options = BitmapFactory.Options()
            // The bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // it consumes the stream, so a fresh stream is opened for the real decode.
            options.inJustDecodeBounds = true
            val inputStream = fileInputStreamProvider(context, path.toString(), uri.toString())
            //激活options.outWidth,outHeight的值
            BitmapFactory.decodeStream(inputStream, null, options)
            IO.close(inputStream)
            LogUtils.d(TAG, "compressImage srcWidth:${options.outWidth}")
            LogUtils.d(TAG, "compressImage srcHeight:${options.outHeight}")
            val inSampleSize = computeInSampleSize(options.outWidth, options.outHeight)
            LogUtils.d(TAG, "compressImage computeInSampleSize:$inSampleSize")

            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = inSampleSize

            //decode 图片数据到bitmap
            val bitmap = BitmapFactory.decodeStream(fileInputStreamProvider(context, path.toString(), uri.toString()), null, decodeOptions)
            LogUtils.d(TAG, "compressImage decode width:${decodeOptions.outWidth}")
            LogUtils.d(TAG, "compressImage decode height:${decodeOptions.outHeight}")
            // Rotation comes from the uri's EXIF data, so the decoded pixels are turned upright
            // before compression.
            val degree = PhotoSelectorHelper.getExifDegree(context, Uri.parse(uri))
            LogUtils.d(TAG, "compressImage rotate degree:$degree")
            val rotatedBitmap = rotateImage(bitmap, degree)

            //对图片进行判断,大于最大限制时，返回错误。
            val outputStream = ByteArrayOutputStream()
            // Quality steps down by 5 from 100 and the loop stops on reaching 0 without trying it,
            // so 20 levels (100 to 5) are tried. Size is compared in whole kilobytes rounded down,
            // so 2047 bytes counts as 1.
            var quality = 100
            while (true) {
                //每次压缩前清空上一次的输出
                outputStream.reset()
                LogUtils.d(TAG, "compressImage quality:$quality")
                rotatedBitmap?.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                val imageSize = outputStream.toByteArray().size / 1024
                LogUtils.d(TAG, "compressImage bitmap size: $imageSize")
                if (imageSize <= maxSize) {
                    count = 1
                    result.fileSize = imageSize
                    break
                }
                quality -= 5
                if (quality == 0) {
                    break
                }
            }
            // count stays 0 only when no quality level fit within maxSize.
            if (count == 0) {
                LogUtils.i(TAG, "bitmap is too large")
                throw Exception("37926")
            } else {
                result.stream = ByteArrayInputStream(outputStream.toByteArray())
                IO.close(outputStream)
                bitmap?.recycle()
            }
            rotatedBitmap?.recycle()
            LogUtils.i(TAG, "compressImage end...")
            return result
        }

        @Throws(FileNotFoundException::class)
        fun fileInputStreamProvider(context: Context, path: String, uri: String): InputStream? {
            // Strings starting with "content" are opened through the content resolver; any other
            // uri falls back to the plain file at path, which throws FileNotFoundException if the
            // file is absent.
            return if (uri.startsWith("content")) {
                context.contentResolver.openInputStream(Uri.parse(uri))
            } else {
                val sourceFile = File(path)
                FileInputStream(sourceFile)
            }

        }

        /**
         * Holds the compressed JPEG bytes and their size in kilobytes; destroy closes the stream.
         */
        class CompressImageResult {
            var stream: ByteArrayInputStream? = null
            var fileSize = 0

            fun destroy() {
                IO.close(stream)
            }
        }
    }

    /**
     * Opens a POST connection with caching off and both input and output enabled. It sets
     * Connection, Cache-Control, Content-Type and the User-Agent when present, and applies caller
     * headers last, so a caller header with the same name replaces the earlier value.
     */
    private fun createPostConnection(url: String,
                                     connectionMode: String,
                                     cacheControlMode: String,
                                     contentType: String,
                                     headers: Map<String, String>?): HttpURLConnection {

        val postUrl = URL(url)
        LogUtils.d(TAG, "request post:$url")

        // Stored in the field before any use so cancel can disconnect it.
        connection = postUrl.openConnection() as HttpURLConnection
        val conn = connection as HttpURLConnection
        conn.useCaches = false
        conn.doOutput = true
        conn.doInput = true
        conn.setRequestProperty("Connection", connectionMode)
        conn.setRequestProperty("Cache-Control", cacheControlMode)
        conn.setRequestProperty(CONTENT_TYPE, contentType)
        if (!TextUtils.isEmpty(ua)) {
            conn.setRequestProperty("User-Agent", ua)
        }
        if (headers != null && headers.isNotEmpty()) {
            for (key in headers.keys) {
                conn.setRequestProperty(key, headers[key])
            }
        }
        return conn
    }

    /**
     * Reads part number index of the file as up to MAX_SIZE_OF_PART bytes, or returns null past
     * the end. From Android 10 on it always reads through the uri; on earlier versions it seeks in
     * the file at getAbsolutePath.
     */
    private fun getPartData(context: Context, index: Int, dataFile: MultipartFormDataFile): ByteArray? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getPartDataWithUri(context, index, dataFile)
        } else {
            val file = File(dataFile.getAbsolutePath())
            val partData = ByteArray(MAX_SIZE_OF_PART)
            var raf: RandomAccessFile? = null
            try {
                //定位文件指针到每一块的开始位置
                raf = RandomAccessFile(file, "r")
                // Example offset: index 2 starts at byte 10,485,760; the Long multiply keeps large
                // offsets from overflowing Int.
                raf!!.seek(index.toLong() * MAX_SIZE_OF_PART)
                //读取这一数据块
                val size = raf!!.read(partData)
                return when {
                    size == MAX_SIZE_OF_PART -> {
                        partData
                    }
                    size == -1 -> null
                    else -> {
                        val data = ByteArray(size)
                        System.arraycopy(partData, 0, data, 0, size)
                        data
                    }
                }
            } catch (e: Exception) {
                // If the file cannot be opened or read, the uri is tried instead; the first
                // exception is rethrown only when that also yields null.
                getPartDataWithUri(context, index, dataFile) ?: throw e
            } finally {
                raf?.close()
            }
        }
    }

    /**
     * Same contract as the file branch: skip to index × MAX_SIZE_OF_PART, then fill at most one
     * part.
     */
    private fun getPartDataWithUri(context: Context, index: Int, dataFile: MultipartFormDataFile): ByteArray? {
        val ins = context.contentResolver.openInputStream(Uri.parse(dataFile.getUri()))
        val partData = ByteArray(MAX_SIZE_OF_PART)
        return if (ins != null) {
            try {
                //定位文件指针到每一块的开始位置
                var remaining = index.toLong() * MAX_SIZE_OF_PART
                while (remaining > 0) {
                    // skip can return 0 before the end, so one byte is read to tell end of stream
                    // apart from a stalled skip.
                    val skipped = ins.skip(remaining)
                    if (skipped > 0) {
                        remaining -= skipped
                    } else if (ins.read() == -1) {
                        break
                    } else {
                        remaining--
                    }
                }
                //读取这一数据块
                var size = 0
                // read may return fewer bytes than asked, so the loop keeps filling until the part
                // is full or the stream ends.
                while (size < MAX_SIZE_OF_PART) {
                    val n = ins.read(partData, size, MAX_SIZE_OF_PART - size)
                    if (n == -1) break
                    size += n
                }
                // Zero bytes means the offset lies past the end; mapping 0 to -1 returns null,
                // matching the file branch at end of file.
                if (size == 0) size = -1
                when {
                    size == MAX_SIZE_OF_PART -> {
                        partData
                    }
                    size == -1 -> null
                    else -> {
                        val data = ByteArray(size)
                        System.arraycopy(partData, 0, data, 0, size)
                        data
                    }
                }
            } finally {
                ins.close()
            }
        } else {
            null
        }
    }

    /**
     * Reading responseCode sends the request if it has not been sent yet and waits for the status.
     * Progress jumps to 100 before the outcome is known. Only status 200 counts as success, so
     * other 2xx codes such as 201 also reach onFailure. The body is decoded with the platform
     * default charset.
     */
    private fun processReponse(conn: HttpURLConnection, responseListener: HTTPResponseListener) {
        val responseCode = conn.responseCode
        if (conn.responseCode > 299) {
            LogUtils.e(TAG, "post responseCode:$responseCode, ${conn.responseMessage}")
        }
        responseListener.onProgress(100f)
        if (responseCode == HttpURLConnection.HTTP_OK) {
            LogUtils.d(TAG, "response:" + conn.url)
            val responseContent = String(readStream(conn.inputStream), Charset.defaultCharset())
            responseListener.onResponse(responseContent)
        } else {
            responseListener.onFailure(Exception("NetWork error!"))
        }
    }

    /**
     * 读取数据
     */
    @Throws(Exception::class)
    private fun readStream(inStream: InputStream): ByteArray {
        // Copies the stream into a byte array in 1 KB reads, then closes both streams. The closure
        // gets len, the stream and the buffer; each pass writes len bytes of the buffer until the
        // closure returns -1.
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        val len = AtomicReference<Int?>(-1)
        while (HTTPRequestReadStreamClosure(len, inStream, buffer).invoke() != -1) {
            outStream.write(buffer, 0, len.get()!!)
        }
        outStream.close()
        inStream.close()
        return outStream.toByteArray()
    }

    /**
     * Joins params as key=encoded value pairs; keys are not encoded. Two entries give "a=…&b=…"
     * once the trailing "&" is removed, and a null or empty map gives an empty string.
     */
    private fun transform(param: Map<String, String>?): String {
        val data = StringBuilder("")
        if (param != null && !param.isEmpty()) {
            for (key in param.keys) {
                data.append(key).append("=").append(encode(param[key])).append("&")
            }
        }
        //delete last "&"
        if (data.isNotEmpty()) {
            data.deleteCharAt(data.length - 1)
        }
        return data.toString()
    }

    /**
     * The whole url-encoded body is written at once, so progress goes from 0 straight to 95;
     * processReponse reports 100 afterwards.
     */
    private fun writeFormData(outputStream: DataOutputStream, params: Map<String, String>?, responseListener: HTTPResponseListener) {
        responseListener.onProgress(0f)
        val out = PrintWriter(outputStream)
        out.print(transform(params))
        out.flush()
        responseListener.onProgress(95f)
    }

    /**
     * 写入图片等文件数据时采用
     */
    @Throws(Exception::class)
    private fun writeMultipartFormData(context: Context, outputStream: DataOutputStream, params: Map<String, String>?, files: Map<String, MultipartFormDataFile>?, maxSize: Int,
                                       responseListener: HTTPResponseForFileUploadListener): Boolean {
        // Text fields are written first, then progress is 10. Files then share 85 points, so with
        // 2 files each file covers 42.5. Returns false after onFileException when a file cannot be
        // compressed under maxSize, leaving the body without its closing boundary; any other
        // exception propagates.
        val percent = AtomicReference<Float?>(0f)
        responseListener.onProgress(percent.get()!!)
        if (!params.isNullOrEmpty()) {
            for (key in params.keys) {
                outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF)
                outputStream.writeBytes("Content-Disposition: form-data; name=\"$key\"$CRLF")
                outputStream.writeBytes(CRLF)
                outputStream.write(params[key]?.toByteArray())
                outputStream.writeBytes(CRLF)
            }
        }
        percent.set(10f)
        responseListener.onProgress(percent.get()!!)

        if (!files.isNullOrEmpty()) {
            //文件照片上传分成10%~95%
            val filePartProgress = 85f / files.size
            for (key in files.keys) {
                val file = files[key]
                // A name not ending in ".jpeg" gets it appended, so "a.jpg" becomes "a.jpg.jpeg";
                // a null name is written into the header as the text null.
                var fileName = file?.getName()
                if (fileName != null) {
                    if (!fileName.endsWith(".jpeg")) {
                        fileName += ".jpeg"
                    }
                }
                outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF)
                outputStream.writeBytes("Content-Disposition: form-data; name=\"$key\";filename=\"$fileName\"$CRLF")
                outputStream.writeBytes("Content-Type: image/jpeg${CRLF}")
                outputStream.writeBytes(CRLF)
                try {
                    val inputStream = compressImage(context, files[key]?.getAbsolutePath(), files[key]?.getUri(), maxSize).stream
                            ?: throw NullPointerException()
                    // available() on a ByteArrayInputStream is the full compressed length, which
                    // serves as the total for progress.
                    val size = inputStream.available()
                    val totalUploadSize = AtomicReference<Int?>(0)
                    val readBytes = AtomicReference<Int?>(0)
                    val buffer = ByteArray(2048)
                    while (HTTPRequestWriteMultipartFormDataReadClosure(readBytes, inputStream, buffer).invoke() != -1) {
                        outputStream.write(buffer, 0, readBytes.get()!!)
                        totalUploadSize.set(totalUploadSize.get()!! + readBytes.get()!!)
                        responseListener.onProgress(HTTPRequestWriteMultipartFormDataProgressClosure(percent, filePartProgress, totalUploadSize, size).invoke())
                    }
                    inputStream.close()
                    outputStream.writeBytes(CRLF)
                } catch (e: Exception) {
                    // Only the size marker from compressImage is reported as a file problem; any
                    // other exception goes to the caller's onFailure.
                    if ("37926" == e.message) {
                        responseListener.onFileException(e.message ?: "")
                        return false
                    } else {
                        throw e
                    }
                }
            }
        }
        // The closing delimiter ends the multipart body.
        outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF)
        outputStream.flush()
        return true
    }

    /**
     * Disconnects only the connection that createPostConnection stored last.
     */
    fun cancel() {
        connection?.disconnect()
    }

    /**
     * Builds the query string like transform but with a leading "?", which is added only when
     * params are non-empty, and appends it to url unchanged. A failure in any step reaches
     * onFailure.
     */
    fun get(url: String, headers: Map<String, String>?, params: Map<String, String>?, responseListener: HTTPResponseListener) {
        try {
            val data = StringBuilder("")
            if (!params.isNullOrEmpty()) {
                data.append("?")
                for (key in params.keys) {
                    data.append(key).append("=").append(encode(params[key])).append("&")
                }
                //delete last "&"
                if (data.length > 1) {
                    data.deleteCharAt(data.length - 1)
                }
            }

            val realUrl = URL(url + data.toString())
            LogUtils.d(TAG, "url:$realUrl")

            val httpUrl = realUrl.openConnection() as HttpURLConnection

            if (headers != null && headers.isNotEmpty()) {
                for (key in headers.keys) {
                    httpUrl.setRequestProperty(key, headers[key])
                }
            }
            if (!TextUtils.isEmpty(ua)) {
                httpUrl.setRequestProperty("User-Agent", ua)
            }

            LogUtils.d(TAG, "request:" + httpUrl.url)

            httpUrl.connect()
            processReponse(httpUrl, responseListener)
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * Sends params url-encoded in the request body and reports through processReponse.
     */
    fun post(url: String, headers: Map<String, String>?, params: Map<String, String>?, responseListener: HTTPResponseListener) {
        try {
            LogUtils.d(TAG, "url:$url")

            val conn = createPostConnection(url,
                    "Keep-Alive",
                    "no-cache",
                    "application/x-www-form-urlencoded",
                    headers)
            val out = DataOutputStream(conn.outputStream)
            writeFormData(out, params, responseListener)
            processReponse(conn, responseListener)
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * 该方法不提供压缩图片功能，壓縮應該在外部實現。
     */
    fun post(context: Context, url: String, headers: Map<String, String>?, params: Map<String, String>?, dataFile: MultipartFormDataFile, responseListener: HTTPResponseForFilePartsUploadListener) {
        try {
            // Splits the file into ceil(size / MAX_SIZE_OF_PART) parts, each sent as its own
            // multipart POST with chunk (0-based) and chunks fields. It stops with onFailure on an
            // unreadable part, a non-200 status, an unsuccessful reply or an exception. onResponse
            // runs only for a reply whose chunks_done is true, and the loop does not stop there.
            val size = dataFile.getSize()
            val fileName = dataFile.getName()
            LogUtils.i(TAG, "fileSize:$size")
            LogUtils.i(TAG, "fileName:$fileName")
            //计算数据块的个数
            var partizes = size / MAX_SIZE_OF_PART
            if (size % MAX_SIZE_OF_PART != 0L) {
                partizes++
            }
            LogUtils.d(TAG, "partSize:$partizes")

            for (i in 0 until partizes) {
                val partData = getPartData(context, i.toInt(), dataFile)
                if (partData != null && partData.isNotEmpty()) {
                    LogUtils.d(TAG, "index:$i")
                    //第三步：用HttpURLConnection开启服务连接，准备传数据块到服务器
                    val conn = createPostConnection(url,
                            "Keep-Alive",
                            "no-cache",
                            "multipart/form-data;boundary=$BOUNDARY",
                            headers)
                    //第四步：创建输出流，把这次的partData数据传递给服务器
                    val outputStream = conn.outputStream
                    val out = DataOutputStream(outputStream)
                    // params must be non-null, because copying null throws and ends in onFailure.
                    // chunk and chunks overwrite any caller values of the same names.
                    val newParams = HashMap(params)
                    newParams["chunk"] = i.toString()
                    newParams["chunks"] = partizes.toString()
                    if (newParams.isNotEmpty()) {
                        for (key in newParams.keys) {
                            out.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF)
                            out.writeBytes("Content-Disposition: form-data; name=\"$key\"$CRLF")
                            out.writeBytes(CRLF)
                            out.write(newParams[key]?.toByteArray())
                            out.writeBytes(CRLF)
                        }
                    }

                    out.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF)
                    // The file part has no Content-Type header; the raw part bytes follow the
                    // blank line.
                    out.writeBytes("Content-Disposition: form-data; name=\"upload_filename\";filename=\"$fileName\"$CRLF")
                    out.writeBytes(CRLF)

                    out.write(partData, 0, partData.size)
                    out.writeBytes(CRLF)

                    out.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF)
                    out.flush()

                    //第五步：检查上传结果
                    val responseCode = conn.responseCode
                    if (conn.responseCode > 299) {
                        LogUtils.e(TAG, "post responseCode:$responseCode, ${conn.responseMessage}")
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        LogUtils.d(TAG, "response url:" + conn.url)
                        val responseData = String(readStream(conn.inputStream), Charset.defaultCharset())
                        LogUtils.d(TAG, "responseData:$responseData")
                        val response = GeneralResponse.generator(responseData)
                        if (response.isSuccess) {
//                            {"index":24,"message":"a message(optional)","chunks_done":false|true}
                            val chunk = Chunk()
                            // response.data must be JSON containing chunks_done, otherwise
                            // getBoolean throws and the upload ends in onFailure; index and
                            // message are optional.
                            val jsonObject = JSONObject(response.data)
                            if (!jsonObject.isNull("index")) {
                                chunk.index = jsonObject.getInt("index")
                            }
                            if (!jsonObject.isNull("message")) {
                                chunk.message = jsonObject.getString("message")
                            }
                            chunk.chunksDone = (jsonObject.getBoolean("chunks_done"))
                            if (chunk.chunksDone) {
                                LogUtils.d(TAG, "upload finish")
                                responseListener.onPartFinish(i.toInt(), partizes.toInt())
                                responseListener.onResponse(responseData)
                            } else {
                                LogUtils.d(TAG, "upload part:" + chunk.index + " finish")
                                responseListener.onPartFinish(i.toInt(), partizes.toInt())
                            }
                        } else {
                            val error = response.error
                            responseListener.onFailure(Exception("Response error:" + error.code))
                            return
                        }
                    } else {
                        responseListener.onFailure(Exception("NetWork error! response code:$responseCode"))
                        return
                    }
                } else {
                    responseListener.onFailure(Exception("read file error."))
                    return
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
            responseListener.onFailure(e)
        }
    }

    /**
     * Single-request multipart upload, with maxSize in kilobytes per image. When
     * writeMultipartFormData returns false, the response is never read, since onFileException has
     * already been called.
     */
    fun post(context: Context, url: String, headers: Map<String, String>?, params: Map<String, String>?, files: Map<String, MultipartFormDataFile>?, maxSize: Int, responseListener: HTTPResponseForFileUploadListener) {
        try {
            LogUtils.d(TAG, "url:$url")
            val conn = createPostConnection(url,
                    "Keep-Alive",
                    "no-cache",
                    "multipart/form-data;boundary=$BOUNDARY",
                    headers)
            val out = DataOutputStream(conn.outputStream)
            if (writeMultipartFormData(context, out, params, files, maxSize, responseListener)) {
                processReponse(conn, responseListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * 设置UserAgent
     */
    fun setUserAgent(ua: String) {
        this.ua = ua
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /**
     * 采样率值
     */
    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }
}
