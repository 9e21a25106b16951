/*
 * Handles the web SSO token callback. With no token it falls back to turnTo("TSH", 1). With a
 * token it asks CSServiceImpl.gotoForward for a transfer target and passes that target's type and
 * mode to turnTo. Progress goes to operationListener as 30 when the token arrives and 70 when
 * gotoForward answers. It then becomes 100 on success, or returns to 0 on either failure path.
 */
package com.garbelix.operations.base

import android.text.TextUtils
import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.CSServiceImpl
import com.garbelix.operations.service.ICSService
import com.garbelix.operations.service.OnGotoForwardResultCallback
import com.garbelix.operations.service.bean.GotoForwardResult
import com.garbelix.operations.utils.LogUtils

/**
 *@Description: 转人工服务监听者,当获取到sso token的时候根据token获取转接result，并根据result实现转接效果
 */
class JavaScriptHandlerImplTurnCustomServiceClosure(val handler: JavaScriptHandlerImpl, val proxy: OperationsCompatProxy) :OperationsCompatProxy.GetWebSSOTokenListener{

	override fun onComplete(error: String?, token: String?) {
		handler.operationListener.onProgress(30)
		if (TextUtils.isEmpty(token)) {
			LogUtils.e(JavaScriptHandlerImpl.TAG, "get web sso token error."+error)
			handler.turnTo("TSH",1)
			handler.operationListener.onProgress(0)
			return
		}
		LogUtils.d(JavaScriptHandlerImpl.TAG, "CSService gotoForward")

		val csService: ICSService = CSServiceImpl()
		csService.gotoForward(proxy.gameId, token, object : OnGotoForwardResultCallback{
			override fun onResult(ex: GPCException, result: GotoForwardResult?) {
				handler.operationListener.onProgress(70)
				// If no exception occurred and result is null, neither turnTo nor a progress reset
				// runs, so progress stays at 70.
				if (ex.isOccurred) {
					LogUtils.e(JavaScriptHandlerImpl.TAG, "",ex)
					handler.turnTo("TSH",1)
					handler.operationListener.onProgress(0)
				}else if (result != null){
					handler.turnTo(result.type,result.mode)
					handler.operationListener.onProgress(100)
				}
			}
		});
	}
}
