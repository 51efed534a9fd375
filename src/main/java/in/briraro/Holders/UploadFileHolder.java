/*
 * Holds one row of a file upload list, with the file name, an upload progress bar, a preview image
 * and a remove button. The remove button passes the Integer position tagged on itself to
 * onDeleted, so the binder must set that tag each time it binds the row.
 */
package in.briraro.Holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.utils.OnUploadFileAction;

public class UploadFileHolder extends RecyclerView.ViewHolder{

    public TextView fileName;
    public ImageButton closeBtn;
    public ProgressBar uploadProgress;
    public AppCompatImageView imagePreview;

    public UploadFileHolder(View itemView, OnUploadFileAction onUploadFileAction) {
        super(itemView);

        fileName = itemView.findViewById(R.id.file_name);
        uploadProgress = itemView.findViewById(R.id.uploadProgress);
        closeBtn = itemView.findViewById(R.id.delete_image);
        imagePreview = itemView.findViewById(R.id.imagePreview);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the tap happens, so a recycled row reports the position it
                // was last bound to.
                int recyclerPos = (int)closeBtn.getTag();
                onUploadFileAction.onDeleted(recyclerPos);
            }
        });
    }
}
