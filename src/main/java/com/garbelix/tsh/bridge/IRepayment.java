/*
 * Common operations the dispatcher forwards to a repayment backend, so both SDK repayment versions
 * can sit behind one type.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.base.JavaScriptHandlerImpl;

public interface IRepayment {
  void init(Activity activity);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void queryProducts();

  void repay(String productId);

  void registerJsHandler(JavaScriptHandlerImpl handler);

  void unregisterJsHandler();

  void destroy();
}
