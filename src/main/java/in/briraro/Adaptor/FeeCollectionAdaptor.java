/*
 * Draws either fee-collection rows or student-strength rows, chosen by isAdmin, with a colour
 * theme that cycles across bound rows. Non-admin mode reads FeeCollectionModel entries from list.
 * Admin mode reads StudentStregnthModel entries from listStudent and relabels the count, cash and
 * bank cells. getItemCount and onBindViewHolder both read isAdmin to pick the same list.
 * colourIndex is shared state: onCreateViewHolder resets it to 1 and each bind advances it, so a
 * row's colour follows bind order rather than its position.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.FeeCollectionHolder;
import in.briraro.R;
import in.briraro.models.FeeCollectionModel;
import in.briraro.models.StudentStregnthModel;
import in.briraro.utils.OnAddStudentImageListner;

import java.util.ArrayList;

public class FeeCollectionAdaptor extends RecyclerView.Adapter<FeeCollectionHolder> {

    private final Context context;
    private ArrayList<FeeCollectionModel> list;
    private OnAddStudentImageListner onAddStudentImageListner;
    boolean runningTrip;
    ArrayList<StudentStregnthModel> listStudent;
    boolean isAdmin;

    public FeeCollectionAdaptor(Context ctx,ArrayList<StudentStregnthModel> listStudent, ArrayList<FeeCollectionModel> list,boolean isAdmin) {
        this.list = list;
        this.context = ctx;
        this.isAdmin =isAdmin;
        this.listStudent = listStudent;
    }

    /**
     * Replaces both lists together; no change notification is sent here.
     */
    public void setList(ArrayList<StudentStregnthModel> listStudent, ArrayList<FeeCollectionModel> list) {
        this.list = list;
        this.listStudent = listStudent;
    }

    /**
     * Parallel palettes: entry i of itemborder is a bright colour and entry i of itembHeader its
     * darker pair, indexed by colourIndex - 1.
     */
    int itemborder[] = new int[]{Color.parseColor("#37ae37"), Color.parseColor("#FF0000"), Color.parseColor("#1919ff"), Color.parseColor("#B5BD00")};
    int itembHeader[] = new int[]{Color.parseColor("#216821"), Color.parseColor("#990000"), Color.parseColor("#0f0f99"), Color.parseColor("#6c7100")};

    @Override
    public FeeCollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_collection_templet, parent, false);
        FeeCollectionHolder viewHolder = new FeeCollectionHolder(listItem);
        // Restarts the colour cycle whenever a holder is made, so any bind that directly follows
        // holder creation uses colour 1.
        colourIndex = 1;
        return viewHolder;
    }

    /**
     * A 1-based index into the two palettes, valid from 1 to 4.
     */
    int colourIndex = 1;

    @Override
    public void onBindViewHolder(FeeCollectionHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {

            // Wrapping before use keeps colourIndex - 1 inside the four-entry palettes.
            if (colourIndex > 4) {
                colourIndex = 1;
            }
            holder.title.setTypeface(null, Typeface.BOLD);

            // Non-admin rows fill all six fee cells. The admin branch writes only three value
            // cells and relabels their captions.
            if (!isAdmin) {
                FeeCollectionModel model = list.get(position);
                holder.title.setText(model.getSchoolName());
                holder.pg.setText(model.getPg() + "");
                holder.cash.setText(model.getCash() + "");
                holder.bank.setText(model.getBank() + "");
                holder.totalcount.setText(model.getTotalCount() + "");
                holder.total.setText(model.getTotal() + "");
            }else {
                StudentStregnthModel model = listStudent.get(position);
                holder.title.setText(model.getSchoolName());
                holder.totalcount.setText(model.getOldStudent() + "");
                holder.tcountd.setText("Old Students :");
                holder.cash.setText(model.getNewStudent() + "");
                holder.cashd.setText("New Student :");
                holder.bank.setText(model.getTotalStudent() + "");
                holder.bankd.setText("Total Students :");
            }


            // The header fades left to right from the bright colour to its darker pair at the same
            // index; for example, colourIndex 2 uses itemborder[1] to itembHeader[1].
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{itemborder[colourIndex - 1], itembHeader[colourIndex - 1]});
            gd.setCornerRadius(0f);

            holder.llSchoolHeader.setBackgroundDrawable(gd);

            // The shape_border layer of each bordered drawable gets a 4-pixel stroke in the row's
            // bright colour. totald and total share the bottom-bordered drawable, and the eight
            // other cells share the plain one.
            LayerDrawable cellDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.tablerow_border_leftrightbottom);
            GradientDrawable border = (GradientDrawable) cellDrawable.findDrawableByLayerId(R.id.shape_border);
            border.setStroke(4, itemborder[colourIndex - 1]);
            holder.totald.setBackground(cellDrawable);


            holder.total.setBackground(cellDrawable);

            cellDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.tablerow_border);
            border = (GradientDrawable) cellDrawable.findDrawableByLayerId(R.id.shape_border);
            border.setStroke(4, itemborder[colourIndex - 1]);

            holder.pg.setBackground(cellDrawable);
            holder.cash.setBackground(cellDrawable);
            holder.bank.setBackground(cellDrawable);
            holder.tcountd.setBackground(cellDrawable);
            holder.pgd.setBackground(cellDrawable);
            holder.cashd.setBackground(cellDrawable);
            holder.bankd.setBackground(cellDrawable);
            holder.totalcount.setBackground(cellDrawable);


            // Advances the cycle for the next bind; for example, 4 becomes 5 here and is wrapped
            // back to 1 at the start of the next call. If an exception is thrown earlier in the
            // bind, this step is skipped.
            colourIndex = colourIndex + 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {

        // The count follows isAdmin: non-admin uses list, admin uses listStudent, and a null
        // selected list gives 0.
        if (list != null && !isAdmin) {
            return list.size();
        } else if (listStudent!= null && isAdmin){
            return listStudent.size();
        }
        else {
            return 0;
        }

    }

}
