package in.briraro.utils;

/**
 * One callback, getServerTime, delivering a timestamp as a long.
 */
public interface ServerTimeResponse {
    void getServerTime(long timestamp);
}
