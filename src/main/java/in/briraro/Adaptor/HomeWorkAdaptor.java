/*
 * Shows homework entries with up to five attachment slots, and asks for more items as the user
 * scrolls near the end. The constructor attaches a scroll listener to the given RecyclerView; it
 * calls onLoadMoreListener and sets isLoading, and it asks for nothing further until the caller
 * runs setLoaded. The callbacks from setOnLoadMoreListener and getActions are read at bind or
 * scroll time, so they should be set before rows bind. Each bind copies the model into the holder
 * and sets the visibility of the attachment, progress and teacher-edit views from the model and
 * isTeacher.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.HomeWorkHolder;
import in.briraro.R;
import in.briraro.models.FilePathModel;
import in.briraro.models.HomeWorkModel;
import in.briraro.utils.EditOptions;
import in.briraro.utils.OnAddStudentImageListner;
import in.briraro.utils.OnHoweWorkAction;
import in.briraro.utils.OnLoadMoreListener;

import java.net.URLDecoder;
import java.util.ArrayList;

public class HomeWorkAdaptor extends RecyclerView.Adapter<HomeWorkHolder> {

    private final Context context;
    private ArrayList<HomeWorkModel> list;
    private OnHoweWorkAction onHoweWorkAction;
    private EditOptions editOptions;

    private OnAddStudentImageListner onAddStudentImageListner;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Both are refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load is requested and cleared only by setLoaded, so only one request is open at a
     * time.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Teacher mode hides the download status icons and allows the draft edit actions.
     */
    boolean isTeacher;


    public HomeWorkAdaptor(Context ctx, ArrayList<HomeWorkModel> list, boolean isTeacher, RecyclerView rvHomeWorkList) {
        this.list = list;
        this.context = ctx;
        this.isTeacher = isTeacher;
        // The RecyclerView must already hold a LinearLayoutManager; any other manager fails this
        // cast, and a null one makes the first scroll event throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvHomeWorkList.getLayoutManager();
        rvHomeWorkList
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();


                        Log.d("lastVisibleItem",
                                lastVisibleItem + " isLoading:" + isLoading + " totalItemCount:" + totalItemCount);

                        // A load triggers when the last visible position is within
                        // visibleThreshold of the end. For example, with 20 items, position 15
                        // gives 20 <= 20 and requests more, while position 14 gives 20 <= 19 and
                        // does not. isLoading is set even when no listener is registered.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                // The argument passed here is always 1.
                                onLoadMoreListener.onLoadMore(1);
                            }

                            Log.d("iNSIDE", "lastVisibleItem:" + lastVisibleItem + " isLoading:" + isLoading + " totalItemCount:" + totalItemCount);
                            isLoading = true;
                        }
                    }

                });

    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;

    }

    /**
     * Swaps the list without notifying, so the caller refreshes the RecyclerView.
     */
    public void setOnList(ArrayList<HomeWorkModel> list) {
        this.list = list;
    }

    public void getActions(OnHoweWorkAction onHoweWorkAction, EditOptions editOptions) {
        this.onHoweWorkAction = onHoweWorkAction;
        this.editOptions = editOptions;
    }

    @Override
    public HomeWorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_templet, parent, false);
        // viewType is 0 because getItemViewType is not overridden here, so each holder starts with
        // the model at index 0 until onBindViewHolder assigns its own.
        return new HomeWorkHolder(listItem, list.get(viewType));
    }

    @Override
    public void onBindViewHolder(HomeWorkHolder holder, int position) {

        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {

            HomeWorkModel model = list.get(position);
            holder.homeWorkModel = model;

            holder.titlemsg.setText(model.getTitle());

            holder.date.setText(model.getAssignedDate());

            String notificationBody;
            // The description is decoded as URL-encoded UTF-8; for example, "a%20b+c" shows as "a
            // b c". A malformed escape makes the row fall back to the raw text.
            try {
                notificationBody = URLDecoder.decode(model.getDescriptionMsg(), "UTF-8");
                holder.descriptionmsg.setText(notificationBody);
            } catch (Exception e) {
                holder.descriptionmsg.setText(model.getDescriptionMsg());
                e.printStackTrace();
            }

            holder.subject.setText(model.getSubjectName());
            holder.titlemsg.setTag(position);

            ArrayList<FilePathModel> pathModel = model.getPathModel();

            // Hidden first so that a recycled row without attachments does not show the previous
            // row's files.
            holder.attachmentView.setVisibility(View.GONE);
            if (pathModel != null && pathModel.size()>0) {

                holder.homeWorkModel = model;

                holder.attachmentView.setVisibility(View.VISIBLE);
                // Slot j mirrors file j: a check icon when both the file name and path are
                // non-empty, otherwise a download arrow. While isProgress is true, a spinner
                // replaces the icon and the slot is not clickable.
                for (int j = 0; j < pathModel.size(); j++) {
                    holder.order[j].setVisibility(View.VISIBLE);
                    holder.order[j].setTag(position);

                    if (pathModel.get(j).getFileName() != null && !pathModel.get(j).getFileName().isEmpty() && pathModel.get(j).getFilePath() != null && !pathModel.get(j).getFilePath().isEmpty()) {
                        holder.statusImage[j].setImageResource(R.drawable.ic_check_circle_green_24dp);
                    } else {
                        holder.statusImage[j].setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                    }

                    if (pathModel.get(j).isProgress()) {
                        holder.statusImage[j].setVisibility(View.GONE);
                        holder.progress[j].setVisibility(View.VISIBLE);
                        holder.order[j].setClickable(false);
                    } else {
                        holder.statusImage[j].setVisibility(View.VISIBLE);
                        holder.progress[j].setVisibility(View.GONE);
                        holder.order[j].setClickable(true);
                    }

                    if (isTeacher){
                        holder.statusImage[j].setVisibility(View.GONE);
                    }
                }

                int size = pathModel.size();
                // Slots from pathModel.size() up to index 4 are hidden; for example, two files
                // leave slots 2 to 4 hidden. With no files, the whole attachmentView stays hidden
                // instead.
                for (int j = size; j < 5; j++) {
                    holder.order[j].setVisibility(View.GONE);
                }

                // The attachment click handler is attached only when files exist.
                holder.setActions(onHoweWorkAction);
            }


            // The edit actions and separator appear only for drafts in teacher mode; every other
            // case hides them, so recycled rows stay correct.
            if (model.getIsDraft() && isTeacher){
                holder.teacherAction.setVisibility(View.VISIBLE);
                holder.seperator.setVisibility(View.VISIBLE);
            }else{
                holder.teacherAction.setVisibility(View.GONE);
                holder.seperator.setVisibility(View.GONE);
            }
            holder.setEditActions(editOptions);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The owner calls this after a load completes so the scroll listener may request the next
     * batch.
     */
    public void setLoaded() {
        isLoading = false;
    }


    @Override
    public int getItemCount() {

        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

}
