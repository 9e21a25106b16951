/*
 * Adapts the SDK's first-version repayment object to IRepayment. It forwards calls to that object
 * and turns its callbacks into calls on a registered JavaScript handler. The constructor keeps the
 * object only if it implements IGPCRepayment; otherwise onActivityResult, queryProducts and repay
 * do nothing. Listeners read jsHandler when they fire, so a handler registered after init still
 * receives events, and unregistering silences them.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentV1 implements IRepayment {
  private static final String TAG = "RepaymentV1";
  private IGPCRepayment repayment;
  private JavaScriptHandlerImpl jsHandler;

  public RepaymentV1(Object repayment) {
    if (repayment instanceof IGPCRepayment) {
      this.repayment = (IGPCRepayment) repayment;
    }
  }

  /**
   * Clears the handler first so no further callbacks are forwarded, then destroys the SDK object;
   * a second call does nothing because both fields are then null.
   */
  public void destroy() {
    jsHandler = null;
    if (repayment != null) {
      repayment.destroy();
      repayment = null;
    }
  }

  public void init(Activity activity) {
    IGPCRepaymentListener listener = new IGPCRepaymentListener() {
      @Override
      public void onGatewayFailed(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        jsHandler.onGatewayFailed();
      }

      @Override
      public void onRepaymentFailed(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        jsHandler.onRepaymentFailed();
      }

      @Override
      public void onTransactionPurchaseFailed(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        // Defaults to 100202 and becomes 100204 only when the exception reports an occurrence and
        // its code is exactly "120704".
        int errorCode = 100202;
        if (e.isOccurred() && TextUtils.equals("120704", e.getCode())){
          errorCode = 100204;
        }
        jsHandler.onTransactionPurchaseFailed(errorCode);
      }

      @Override
      public void onTransactionPurchaseFinished(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchaseFinished();
      }

      @Override
      public void onTransactionPurchasePurchased(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchasePurchased();
      }

      @Override
      public void onTransactionPurchasePurchasing(GPCException e, GPCRepaymentItem item) {
        if (jsHandler == null) return;
        jsHandler.onTransactionPurchasePurchasing();
      }
    };

    // The proxy looks up the user ID from CompatProxyManager on each getIGGID call instead of
    // capturing it once here.
    repayment.setRepaymentCompatProxy(new GPCRepaymentCompatProxy() {
      @Override
      public String getIGGID() {
        return CompatProxyManager.sharedInstance().getProxy().getUserId();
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

    repayment.queryProducts(new IQueryRepaymentProductsListener() {
      @Override
      public void onQueried(GPCException e, boolean hasProcessingOrder, List<GPCProduct> products) {
        if (jsHandler == null) return;

        // Status starts at 100102 for an error and becomes 100101 when there is none. It becomes
        // 100103 when an order is still processing, which overrides both; for example, no error
        // plus a processing order gives 100103.
        int status = 100102;
        if (e.isNone()) {
          status = 100101;
        }

        if (hasProcessingOrder) {
          status = 100103;
        }

        JSONArray data = new JSONArray();
        // Each product becomes id, currencyCode, price in micros and an empty currencySymbol. A
        // null list or a failing put is caught, and the products added so far are still sent.
        try {
          for (GPCProduct p : products) {
            JSONObject obj = new JSONObject();
            obj.put("id", p.id);
            obj.put("currencyCode", p.currencyCode);
            obj.put("price", p.priceAmountMicros);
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

  public void repay(String productId) {
    if (repayment == null) return;

    // Only the id is set on the item; its other fields keep their defaults.
    GPCRepaymentItem item = new GPCRepaymentItem();
    item.id = productId;
    repayment.repay(item);
  }

  public void unregisterJsHandler() {
    this.jsHandler = null;
  }
}
