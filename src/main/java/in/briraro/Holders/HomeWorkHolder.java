/*
 * Wraps one homework list row: it looks up the row's text views, teacher buttons and five
 * attachment slots by id, and turns clicks into callbacks. Each slot's layout, button, progress
 * bar and status image are also gathered into arrays in slot order, so a binder can loop over
 * them. A slot click checks the matching FilePathModel in homeWorkModel and then asks either for a
 * download or for the file to be opened, through the OnHoweWorkAction given to setActions. Send,
 * edit and delete go to the EditOptions given to setEditActions, with the position tagged on
 * titlemsg.
 */
package in.briraro.Holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.models.FilePathModel;
import in.briraro.models.HomeWorkModel;
import in.briraro.utils.EditOptions;
import in.briraro.utils.OnHoweWorkAction;

import java.util.ArrayList;

public class HomeWorkHolder extends RecyclerView.ViewHolder {

    public TextView
            subject,
            date,
            titlemsg,
            descriptionmsg;
    /**
     * The arrays hold the same views as the numbered fields, so array index i is slot i+1 and
     * matches pathModel entry i.
     */
    public ImageView[] statusImage;
    public ImageView
            statusImage1, statusImage2, statusImage3, statusImage4, statusImage5;
    public ProgressBar
            progress1, progress2,
            progress3, progress4,
            progress5;
    public ProgressBar[] progress;
    public ImageButton
            attach1, attach2,
            attach3, attach4,
            attach5;
    public ImageButton[] attach;
    public ImageButton
            btn_send,
            btn_edit,
            btn_delete;
    public LinearLayout
            order1, order2,
            order3, order4,
            order5;
    public LinearLayout[] order;
    public LinearLayout
            seperator,
            attachmentView,
            teacherAction;
    /**
     * Every click listener reads this field when the click happens, not at construction, so
     * reassigning it when the row is rebound makes the slot clicks act on the new model.
     */
    public HomeWorkModel homeWorkModel;
    /**
     * Both callbacks start null and are set only by setActions and setEditActions; a click before
     * the matching call throws a NullPointerException.
     */
    private OnHoweWorkAction onHoweWorkAction;
    private EditOptions editOptions;

    public HomeWorkHolder(View itemView, HomeWorkModel model) {
        super(itemView);
        this.homeWorkModel = model;

        subject = itemView.findViewById(R.id.subject);
        attachmentView = itemView.findViewById(R.id.attachmentView);
        teacherAction = itemView.findViewById(R.id.teacherAction);
        date = itemView.findViewById(R.id.date);
        seperator = itemView.findViewById(R.id.seperator);
        titlemsg = itemView.findViewById(R.id.titlemsg);
        btn_send = itemView.findViewById(R.id.btn_send);
        btn_edit = itemView.findViewById(R.id.btn_edit);
        btn_delete = itemView.findViewById(R.id.btn_delete);
        descriptionmsg = itemView.findViewById(R.id.descriptionmsg);

        order1 = itemView.findViewById(R.id.order1);
        order2 = itemView.findViewById(R.id.order2);
        order3 = itemView.findViewById(R.id.order3);
        order4 = itemView.findViewById(R.id.order4);
        order5 = itemView.findViewById(R.id.order5);
        order = new LinearLayout[]{order1, order2, order3, order4, order5};

        attach1 = itemView.findViewById(R.id.attach1);
        attach2 = itemView.findViewById(R.id.attach2);
        attach3 = itemView.findViewById(R.id.attach3);
        attach4 = itemView.findViewById(R.id.attach4);
        attach5 = itemView.findViewById(R.id.attach5);
        attach = new ImageButton[]{attach1, attach2, attach3, attach4, attach5};

        progress1 = itemView.findViewById(R.id.progress1);
        progress2 = itemView.findViewById(R.id.progress2);
        progress3 = itemView.findViewById(R.id.progress3);
        progress4 = itemView.findViewById(R.id.progress4);
        progress5 = itemView.findViewById(R.id.progress5);
        progress = new ProgressBar[]{progress1, progress2, progress3, progress4, progress5};

        statusImage1 = itemView.findViewById(R.id.statusImage1);
        statusImage2 = itemView.findViewById(R.id.statusImage2);
        statusImage3 = itemView.findViewById(R.id.statusImage3);
        statusImage4 = itemView.findViewById(R.id.statusImage4);
        statusImage5 = itemView.findViewById(R.id.statusImage5);
        statusImage = new ImageView[]{statusImage1, statusImage2, statusImage3, statusImage4, statusImage5};

        // The clicked layout's tag must hold an Integer, which is forwarded as arrayPos; a null
        // tag makes the unboxing cast throw. The path list must have at least one entry, or get(0)
        // throws.
        order1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<FilePathModel> model = homeWorkModel.getPathModel();
                int arrayPos = (int) view.getTag();

                // An entry with no file name or no file path is treated as not yet downloaded: it
                // is flagged as in progress and a download is requested, otherwise the file is
                // opened. Slot numbers sent to the callback are 1-based while list indexes are
                // 0-based.
                if (model.get(0).getFileName() == null || model.get(0).getFileName().isEmpty() || model.get(0).getFilePath() == null || model.get(0).getFilePath().isEmpty()) {
                    model.get(0).setProgress(true);
                    onHoweWorkAction.onDownloadStart(homeWorkModel, 1, arrayPos);
                } else {
                    onHoweWorkAction.onOpenRequest(homeWorkModel, 1);
                }
            }
        });

        // Same flow as the first slot, using list entry 1 and reporting slot 2.
        order2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<FilePathModel> model = homeWorkModel.getPathModel();
                int arrayPos = (int) view.getTag();

                if (model.get(1).getFileName() == null || model.get(1).getFileName().isEmpty() || model.get(1).getFilePath() == null || model.get(1).getFilePath().isEmpty()) {
                    model.get(1).setProgress(true);
                    onHoweWorkAction.onDownloadStart(homeWorkModel, 2, arrayPos);
                } else {
                    onHoweWorkAction.onOpenRequest(homeWorkModel, 2);
                }
            }
        });

        // Same flow for entry 2 and slot 3; for example, a tap on order3 with an empty path on
        // entry 2 calls onDownloadStart with slot 3.
        order3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int arrayPos = (int) view.getTag();
                ArrayList<FilePathModel> model = homeWorkModel.getPathModel();

                if (model.get(2).getFileName() == null || model.get(2).getFileName().isEmpty() || model.get(2).getFilePath() == null || model.get(2).getFilePath().isEmpty()) {
                    model.get(2).setProgress(true);
                    onHoweWorkAction.onDownloadStart(homeWorkModel, 3, arrayPos);
                } else {
                    onHoweWorkAction.onOpenRequest(homeWorkModel, 3);
                }
            }
        });

        // Same flow for entry 3 and slot 4; the list needs at least four entries.
        order4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int arrayPos = (int) view.getTag();
                ArrayList<FilePathModel> model = homeWorkModel.getPathModel();

                if (model.get(3).getFileName() == null || model.get(3).getFileName().isEmpty() || model.get(3).getFilePath() == null || model.get(3).getFilePath().isEmpty()) {
                    model.get(3).setProgress(true);
                    onHoweWorkAction.onDownloadStart(homeWorkModel, 4, arrayPos);
                } else {
                    onHoweWorkAction.onOpenRequest(homeWorkModel, 4);
                }
            }
        });

        // Same flow for entry 4 and slot 5; the list needs all five entries.
        order5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int arrayPos = (int) view.getTag();
                ArrayList<FilePathModel> model = homeWorkModel.getPathModel();

                if (model.get(4).getFileName() == null || model.get(4).getFileName().isEmpty() || model.get(4).getFilePath() == null || model.get(4).getFilePath().isEmpty()) {
                    model.get(4).setProgress(true);
                    onHoweWorkAction.onDownloadStart(homeWorkModel, 5, arrayPos);
                } else {
                    onHoweWorkAction.onOpenRequest(homeWorkModel, 5);
                }
            }
        });


        // All three edit actions take the row position from titlemsg's tag, not from the clicked
        // button, so the binder must tag titlemsg with an Integer.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int)titlemsg.getTag();
                editOptions.OnSend(pos);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int recyclerPos = (int)titlemsg.getTag();
                editOptions.onDelete(recyclerPos);
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int)titlemsg.getTag();
                editOptions.OnEdit(pos);
            }
        });

    }

    /**
     * Must be called before any attachment slot is tapped.
     */
    public void setActions(OnHoweWorkAction holderClass) {
        this.onHoweWorkAction = holderClass;
    }

    /**
     * Must be called before send, edit or delete is tapped.
     */
    public void setEditActions(EditOptions editOptions){
        this.editOptions = editOptions;
    }
}
