/*
 * Receives the outcome of one location attempt, tagged with its source type.
 */
package lib.location.provider;

/**
 * 单次定位的结果回调，type 为定位来源类型
 */
public interface LocationProviderListener {
    void onSuccess(int err, LocationResult msg, int type);

    void onFail(int err, LocationResult msg, int type);
}
