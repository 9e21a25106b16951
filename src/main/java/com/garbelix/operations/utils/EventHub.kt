/*
 * Keeps a process-wide map from event name to listeners in the companion object, so any code can
 * register, unregister and post by name without holding a hub instance.
 */
package com.garbelix.operations.utils

class EventHub {

    companion object {

        const val TAG = "EventHub"

        const val ACTION_TSH_NOTIFICATION = "ACTION_TSH_NOTIFICATION"

        const val ACTION_PANEL_CLOSE = "ACTION_PANEL_CLOSE"

        const val ACTION_MODULE_PRE_CLOSE = "ACTION_MODULE_PRE_CLOSE"

        private val linsteners = mutableMapOf<String, MutableList<OnEventListener>>()

        fun postEvent(eventName: String, eventValue: String?): Boolean {
            var result = false
            linsteners[eventName]?.let {
                // Iterates a copy so a listener can unregister during dispatch. onReceive is
                // evaluated before result, so every listener runs, and the outcome is true if any
                // returned true. A thrown exception is logged without stopping the rest.
                for (l in it.toList()) {
                    try {
                        result = l.onReceive(eventName, eventValue) || result
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "post $eventName,value:$eventValue error", e)
                    }
                }
            }

            LogUtils.d(TAG, "post $eventName,value:$eventValue, result:$result")

            return result
        }

        /**
         * The same listener can be added twice and is then called twice per post.
         */
        fun register(eventName: String, listener: OnEventListener) {
            if (linsteners.containsKey(eventName)) {
                val lls = linsteners[eventName] ?: mutableListOf()
                lls.add(listener)
                linsteners[eventName] = lls
            } else {
                linsteners.put(eventName, mutableListOf(listener))
            }
        }

        fun unRegister(eventName: String, listener: OnEventListener) {
            linsteners[eventName]?.remove(listener)
            // Drops the name once its list is empty, so postEvent finds no entry for it.
            if (linsteners[eventName]?.isEmpty() == true) {
                linsteners.remove(eventName)
            }
        }
    }

    interface OnEventListener {
        fun onReceive(eventName: String, eventValue: String?): Boolean
    }
}
