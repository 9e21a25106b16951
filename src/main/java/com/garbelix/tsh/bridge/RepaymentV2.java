/*
 * Adapts the SDK's second-version repayment object to IRepayment, reading products through getters
 * and building repayment items as anonymous objects. The constructor keeps the object only if it
 * implements IGPCRepaymentV2; otherwise onActivityResult, queryProducts and repay return without
 * action. SDK callbacks are turned into calls on the JavaScript handler, which is read when each
 * callback fires. A handler registered after init therefore still receives events, and
 * unregistering silences them.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.v2.bridge.GPCExceptionV2;
import com.garbelix.sdk.payment.v2.bridge.GPCProductV2;
import com.garbelix.sdk.payment.v2.bridge.GPCRepaymentItemV2;
import com.garbelix.sdk.payment.v2.bridge.IGPCRepaymentListenerV2;
import com.garbelix.sdk.payment.v2.bridge.IGPCRepaymentV2;
import com.garbelix.sdk.payment.v2.bridge.IQueryRepaymentProductsListenerV2;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentV2 implements IRepayment {
  private static final String TAG = "RepaymentV2";
  private IGPCRepaymentV2 repayment;
  private JavaScriptHandlerImpl jsHandler;

  public RepaymentV2(Object repayment) {
    if (repayment instanceof IGPCRepaymentV2) {
      this.repayment = (IGPCRepaymentV2) repayment;
    }
  }

  /**
   * Clears the handler before destroying the SDK object, so no callback is forwarded afterwards; a
   * repeated call does nothing once both fields are null.
   */
  public void destroy() {
    this.jsHandler = null;
    if (this.repayment != null) {
      this.repayment.destroy();
      this.repayment = null;
    }
  }

  public void init(Activity activity) {
    IGPCRepaymentListenerV2 listener = new IGPCRepaymentListenerV2() {
      @Override
      public void onGatewayFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        jsHandler.onGatewayFailed();
      }

      @Override
      public void onRepaymentFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        jsHandler.onRepaymentFailed();
      }

      @Override
      public void onTransactionPurchaseFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        // Defaults to 100202 and switches to 100204 only when the exception reports an occurrence
        // and its code equals "120704".
        int errorCode = 100202;
        if (e.isOccurred() && TextUtils.equals("120704", e.getCode())){
          errorCode = 100204;
        }
        jsHandler.onTransactionPurchaseFailed(errorCode);
      }

      @Override
      public void onTransactionPurchaseFinished(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchaseFinished();
      }

      @Override
      public void onTransactionPurchasePurchased(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchasePurchased();
      }

      @Override
      public void onTransactionPurchasePurchasing(GPCExceptionV2 e, GPCRepaymentItemV2 item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchasePurchasing();
      }
    };

    // The user ID is fetched from CompatProxyManager each time the SDK asks, not captured when
    // init runs.
    repayment.setRepaymentCompatProxy(new GPCRepaymentCompatProxy() {
      @Override
      public String getIGGID() {
        String id = CompatProxyManager.sharedInstance().getProxy().getUserId();
        return id;
      }
    });

    repayment.initialize(activity, listener);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (repayment == null) return;
    repayment.onActivityResult(requestCode, resultCode, data);
  }

  public void queryProducts() {
    if (repayment == null) return;

    repayment.queryProducts(new IQueryRepaymentProductsListenerV2() {
      @Override
      public void onQueried(GPCExceptionV2 e, boolean hasProcessingOrder, List<GPCProductV2> products) {
        if (jsHandler == null) return;

        // Starts at 100102, becomes 100101 when the exception reports none, and becomes 100103
        // whenever an order is still processing. The last case overrides both, so an error
        // together with a processing order still yields 100103.
        int status = 100102;
        if (e.isNone()) {
          status = 100101;
        }

        if (hasProcessingOrder) {
          status = 100103;
        }

        JSONArray data = new JSONArray();
        // Each product maps to id, currencyCode, price in micros and an empty currencySymbol. If
        // the list is null or a put throws, the exception is logged and whatever was built so far
        // is still sent.
        try {
          for (GPCProductV2 p : products) {
            JSONObject obj = new JSONObject();
            obj.put("id", p.getId());
            obj.put("currencyCode", p.getCurrencyCode());
            obj.put("price", p.getPriceAmountMicros());
            obj.put("currencySymbol", "");
            data.put(obj);
          }
        } catch (Exception ex) {
          LogUtils.e(TAG, "", ex);
        }

        jsHandler.onQueried(status, data);
      }
    });
  }

  public void registerJsHandler(JavaScriptHandlerImpl handler) {
    this.jsHandler = handler;
  }

  public void repay(final String productId) {
    if (repayment == null) return;
    // The item is an anonymous implementation that returns the captured productId, null extras and
    // a quantity of 0.
    repayment.repay(new GPCRepaymentItemV2() {
      @Override
      public String getId() {
        return productId;
      }

      @Override
      public Map<String, String> extras() {
        return null;
      }

      @Override
      public int getQuantity() {
        return 0;
      }
    });
  }

  public void unregisterJsHandler() {
    this.jsHandler = null;
  }
}
