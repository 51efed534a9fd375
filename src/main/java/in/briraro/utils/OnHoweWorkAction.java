package in.briraro.utils;

import in.briraro.models.HomeWorkModel;

/**
 * Two callbacks taking a HomeWorkModel and file number; the second also gets a position.
 */
public interface OnHoweWorkAction {
    void onOpenRequest(HomeWorkModel model, int fileNo);

    void onDownloadStart(HomeWorkModel model, int fileNo, int position);
}
