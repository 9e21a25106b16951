/*
 * Turns upload task events into JavaScript strings from UploadJavascript and loads them through
 * the handler. Start and progress events build the string with showLoading, from the item id, the
 * task id and a percentage. Finish, failure and file-exception events build it with showResult,
 * from a JSON result string. Each load happens on the UI thread.
 */
package com.garbelix.operations.base

import com.garbelix.operations.service.upload.UploadStateTaskListener
import com.garbelix.operations.service.upload.UploadTask
import com.garbelix.operations.utils.Constant
import com.garbelix.operations.utils.LogUtils

class JavaScriptHandlerImplCreateUploadStateTaskListenerClosure(val handler: JavaScriptHandlerImpl, val uploadJs: JavascriptCreater.UploadJavascript) : UploadStateTaskListener{


	override fun onFailure(uploadTask: UploadTask, e: Exception) {
		handler.runOnUiThread {
			// On failure the page gets code 0 with an empty url, aid 0 and an empty item_id; the
			// exception is only written to the log.
			var closeJs = uploadJs.showResult("{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}",
				uploadTask.itemId(), uploadTask.id())
			handler.loadUrl(closeJs)
			LogUtils.i(JavaScriptHandlerImpl.TAG, "onFailure task.id=" + uploadTask.id() + "," + e.message)
		}
	}

	override fun onFileException(uploadTask: UploadTask, code: String) {
		handler.runOnUiThread {

			val errorCodeMsg = Constant.Error.getKey(code)
			// The code is inserted without quotes and the message from Constant.Error.getKey is
			// quoted; for example, code 3 gives {"code":3,...}.
			val resultStr = "{\"code\":$code,\"msg\":\"$errorCodeMsg\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}"
			val closeJs = uploadJs.showResult(resultStr,uploadTask.itemId(),uploadTask.id())
			handler.loadUrl(closeJs)
		}
	}

	override fun onFinished(uploadTask: UploadTask, result: String) {
		handler.runOnUiThread {
			// The page gets uploadTask.result(), not the result parameter passed to this callback.
			val closeJs = uploadJs.showResult(uploadTask.result(), uploadTask.itemId(), uploadTask.id())
			handler.loadUrl(closeJs)
			LogUtils.i(JavaScriptHandlerImpl.TAG, "onFinished taskState.result:" + uploadTask.result())
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onFinished taskState.currentItemId:" + uploadTask.id())
		}
	}

	override fun onProgress(uploadTask: UploadTask, progress: Float) {
		// Reads the task's own progress and ignores the progress argument; for example, 97.5 is
		// shown as 90, while 42 stays 42.
		var showPercent = uploadTask.progress()
		// Displayed progress is capped at 90
		if (showPercent > 90)
			showPercent = 90f
		// Copied into a val so the UI-thread lambda captures a fixed value, not the mutable var.
		val progress = showPercent
		handler.runOnUiThread {
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onProgress uploadTask.currentItemId:" + uploadTask.itemId())
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onProgress uploadTask.tid:" + uploadTask.id())
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onProgress uploadTask.progress:" + progress)
			val closeJs = uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), progress)
			handler.loadUrl(closeJs)
		}
	}

	override fun onStart(uploadTask: UploadTask, progress: Float) {
		handler.runOnUiThread {
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onStart uploadTask.currentItemId:" + uploadTask.itemId())
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onStart uploadTask.tid:" + uploadTask.id())
			LogUtils.d(JavaScriptHandlerImpl.TAG, "onStart uploadTask.progress:" + uploadTask.progress())
			// The start event always shows 0, whatever progress the task reports.
			val closeJs = uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), 0f)
			handler.loadUrl(closeJs)
		}
	}

}
