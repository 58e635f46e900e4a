/*
 * Callback a caller implements to receive a request's error, its success result, and a final call
 * that follows either one.
 */
package android.core.compat.api;

public interface ResultCallback<ResultType> {
    /**
     * 网络访问失败
     */
    void onError(Throwable ex, boolean isOnCallback);

    /**
     * 不管结果如何，最终都会执行 可以在这里关闭关闭ProgressDialog等
     */
    void onFinished();


    /**
     * 结果成功
     */
    void onSuccess(ResultType result);
}
