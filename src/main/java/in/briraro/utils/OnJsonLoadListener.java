package in.briraro.utils;

/**
 * Receives a request's reply text, or its error message.
 */
public interface OnJsonLoadListener {
    void onFinishLoad(String response);

    void onFailedToLoad(String error);
}
