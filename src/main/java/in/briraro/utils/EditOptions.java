/*
 * Three callbacks, each given the index of the item acted on.
 */
package in.briraro.utils;

public interface EditOptions {
    void OnEdit(int index);

    void OnSend(int index);

    void onDelete(int index);
}
