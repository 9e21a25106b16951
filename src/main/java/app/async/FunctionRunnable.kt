/*
 * Adapts a Kotlin lambda to Runnable and throws away the value the lambda returns.
 */
package app.async

public class FunctionRunnable(private val action: () -> Any) : Runnable {

    override fun run() {
        action.invoke()
    }


}
