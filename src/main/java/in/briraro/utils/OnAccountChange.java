package in.briraro.utils;

/**
 * Login outcome: success, request or parse failure, or the server's refusal message.
 */
public interface OnAccountChange {
    void onFinishLoad(String result);

    void onFailedToLoad(String error);

    void onFailedToLoadError(String message);
}
