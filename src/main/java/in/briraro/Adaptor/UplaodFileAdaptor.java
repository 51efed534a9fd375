/*
 * Lists the files queued for upload, showing each file's name and a close or retry button. The
 * name colour and the progress bar reflect the model's error and progress state. The listener from
 * setActionListener is passed to each UploadFileHolder when that holder is created, so it must be
 * set before the RecyclerView creates its rows. The flag from isTeacher is read on every bind and
 * decides whether Glide loads a small preview of the file.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.briraro.Holders.UploadFileHolder;
import in.briraro.R;
import in.briraro.models.UploadFileModel;
import in.briraro.utils.OnUploadFileAction;

import java.io.File;
import java.util.ArrayList;

/**
 * this class is the adaptor for the list of files being uploaded
 * it shows each file's name, upload progress and error state
 * for teachers a small preview of the file is shown too
 */
public class UplaodFileAdaptor extends RecyclerView.Adapter<UploadFileHolder> {
    private final ArrayList<UploadFileModel> list;
    private final Context context;
    boolean isTeacher;
    private OnUploadFileAction onUploadFileAction;

    public UplaodFileAdaptor(Context context, ArrayList<UploadFileModel> list) {
        this.list = list;
        this.context = context;
    }

    public void setActionListener(OnUploadFileAction uploadFileAction) {
        this.onUploadFileAction = uploadFileAction;
    }

    public void isTeacher(boolean val) {
        this.isTeacher = val;
    }

    @NonNull
    @Override
    public UploadFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_templet, parent, false);
        // Each holder keeps the listener it receives here, so a listener set later reaches only
        // holders created after that point.
        return new UploadFileHolder(v, onUploadFileAction);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadFileHolder holder, final int position) {

        if (position == RecyclerView.NO_POSITION) return;
        try {
            UploadFileModel model = list.get(position);
            holder.fileName.setText(model.getFilename());
            // The row position is stored on the close button so it can be read back from the
            // button itself.
            holder.closeBtn.setTag(position);
            // An error takes precedence over progress: the name turns red, the button shows the
            // retry icon and the progress bar is hidden, whatever the in-progress flag says.
            if (model.isError()) {
                holder.fileName.setTextColor(Color.RED);
                holder.closeBtn.setBackgroundResource(R.drawable.ic_retry_red_24dp);
                holder.uploadProgress.setVisibility(View.GONE);

            } else {
                // Without an error, an upload in progress shows the bar with a black name, and a
                // finished upload hides the bar with a blue name; both show the cancel icon.
                if (model.isInProgress()) {
                    holder.uploadProgress.setVisibility(View.VISIBLE);
                    holder.fileName.setTextColor(Color.BLACK);
                } else {
                    holder.uploadProgress.setVisibility(View.GONE);
                    holder.fileName.setTextColor(Color.BLUE);
                }
                holder.closeBtn.setBackgroundResource(R.drawable.ic_cancel_red_24dp);
            }
            if (isTeacher) {
                Uri uri = Uri.fromFile(new File(model.getFilePath()));
                // Glide decodes the preview at 50 by 50 pixels instead of the file's full size.
                RequestOptions options = new RequestOptions().override(50,50);
                Glide.with(context)
                        .load(uri)
                        .apply(options)
                        .into(holder.imagePreview);
                holder.imagePreview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (list != null) ? list.size() : 0;
    }


}
