/*
 * Holds, as a process-wide singleton, at most one IRepayment adapter and forwards repayment calls
 * to it. registerRepayment picks RepaymentV1 or RepaymentV2 for the object it is given. While none
 * is registered, as isRepaymentEnable reports, every other method returns without doing anything.
 * Callers register first, then call init with an Activity and attach a JavaScript handler before
 * querying products or repaying; destroy releases the adapter.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;

public class GPCBridgeDispatcher {
  private static final String TAG = "GPCBridgeDispatcher";
  private static final GPCBridgeDispatcher instance = new GPCBridgeDispatcher();
  private IRepayment repayment;
  /**
   * Destroys whatever adapter is current when it runs but, unlike destroy below, leaves the field
   * set, so isRepaymentEnable still returns true afterwards.
   */
  private GPCFraudRepayment fraudRepayment = new GPCFraudRepayment() {
    @Override
    public void destroy() {
      if (repayment != null) {
        repayment.destroy();
      }
    }
  };

  private GPCBridgeDispatcher() {

  }

  public static GPCBridgeDispatcher sharedInstance() {
    return instance;
  }

  public void destroy() {
    if (repayment != null) {
      repayment.destroy();
      repayment = null;
    }
  }

  /**
   * Returns null instead of the wrapper when no adapter is registered.
   */
  public GPCFraudRepayment getGPCFraudRepayment() {
    if (!isRepaymentEnable()) {
      return null;
    }
    return fraudRepayment;
  }

  public void init(Activity activity) {
    if (activity == null) {
      return;
    }
    if (!isRepaymentEnable()) {
      return;
    }
    repayment.init(activity);
  }

  public boolean isRepaymentEnable() {
    return repayment != null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Exceptions from the adapter here, in onQueryProducts and in onRepay are logged and
    // swallowed; init and the JS handler methods let them propagate to the caller.
    try {
      if (!isRepaymentEnable()) {
        return;
      }
      repayment.onActivityResult(requestCode, resultCode, intent);
    } catch (Exception e) {
      LogUtils.e(TAG, "repayment error.", e);
    }
  }

  public void onQueryProducts() {
    try {
      if (!isRepaymentEnable()) {
        return;
      }
      repayment.queryProducts();
    } catch (Exception e) {
      LogUtils.e(TAG, "repayment error.", e);
    }
  }

  public void onRepay(final String productId) {
    try {
      if (!isRepaymentEnable()) {
        return;
      }
      repayment.repay(productId);
    } catch (Exception e) {
      LogUtils.e(TAG, "repayment error.", e);
    }
  }

  public void registerJsHandler(JavaScriptHandlerImpl handler) {
    if (!isRepaymentEnable()) {
      return;
    }

    repayment.registerJsHandler(handler);
  }

  /**
   * suit for v1 && v2 repayment
   *
   * @param repayment v1 || v2 repayment
   */
  public void registerRepayment(Object repayment) {
    if (repayment == null) {
      return;
    }

    // The previous adapter is destroyed before matching, so an object that matches neither version
    // leaves the dispatcher with no adapter at all.
    if (this.repayment != null) {
      this.repayment.destroy();
      this.repayment = null;
    }

    try {
      // getInterfaces lists only the interfaces the runtime class declares directly; they are
      // matched by simple name, and the first match registers and returns.
      Class[] list = repayment.getClass().getInterfaces();
      for (Class clz : list) {
        String name = clz.getSimpleName();
        if ("IGPCRepayment".equals(name)) {
          LogUtils.d(TAG, "register v1 by interface");
          this.repayment = new RepaymentV1(repayment);
          return;
        } else if ("IGPCRepaymentV2".equals(name)) {
          LogUtils.d(TAG, "register v2 by interface");
          this.repayment = new RepaymentV2(repayment);
          return;
        }
      }
    } catch (Exception ex) {
      LogUtils.e(TAG, ex.getMessage());
    }

    // Fallback by class simple name: for example, an object of class GPCRepaymentV2 whose direct
    // interfaces matched nothing still gets a RepaymentV2.
    String clzName = repayment.getClass().getSimpleName();
    if (clzName.equals("GPCRepayment")) {
      LogUtils.d(TAG, "register v1");
      this.repayment = new RepaymentV1(repayment);
    } else if (clzName.equals("GPCRepaymentV2")) {
      LogUtils.d(TAG, "register v2");
      this.repayment = new RepaymentV2(repayment);
    } else {
      LogUtils.e(TAG, "the current repayment is error,the classname is " + repayment.getClass().getSimpleName());
    }
  }

  public void unregisterJsHandler() {
    if (!isRepaymentEnable()) {
      return;
    }
    repayment.unregisterJsHandler();
  }

}
