/*
 * Fills a RecyclerView grid of cells from parallel inputs: a text list, an icon resource array and
 * a background array. The text list's size sets the item count, so the icon array must be at least
 * that long or binding throws. onBindViewHolder sets each cell's label and icon by position and
 * picks one of two fixed background colours for the first eight positions.
 */
package in.briraro;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.CustomViewHolder> {
    int[] arrGridIcon, arrGridback;
    ArrayList<String> arrGridText;

    /**
     * The arrays and list are kept by reference, so later changes made by the caller show up on
     * the next bind.
     */
    public GridAdapter(int[] arrGridIcon, ArrayList<String> arrGridText, int[] arrGridback) {
        this.arrGridIcon = arrGridIcon;
        this.arrGridText = arrGridText;
        this.arrGridback = arrGridback;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutIflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the cell itself; passing parent
        // still lets the layout's own params apply.
        View view = layoutIflater.inflate(R.layout.adapter_grid,parent,false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.tvGridText.setText(arrGridText.get(position));
        holder.ivGridIcon.setImageResource(arrGridIcon[position]);

        // Positions 0, 3, 4 and 7 get one colour and 1, 2, 5 and 6 the other. From position 8 on,
        // this method sets no background, so such a cell keeps whatever background it already had.
        if (position==0){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#3598db"));
        }else if (position==1){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#0479c9"));
        }else if (position==2){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#0479c9"));

        }else if (position==3){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#3598db"));
        }else if (position==4){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#3598db"));
        }else if (position==5){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#0479c9"));
        }else if (position==6){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#0479c9"));
        }else if (position==7){
            holder.rlgrid.setBackgroundColor(Color.parseColor("#3598db"));
        }
    }

    @Override
    public int getItemCount() {
        // Only the text list decides the count. For example, five labels give five cells, and only
        // indexes 0 to 4 of the icon array are read.
        return arrGridText.size();
    }

    public  class CustomViewHolder extends RecyclerView.ViewHolder {
         TextView tvGridText;
         ImageView ivGridIcon;
        RelativeLayout rlgrid;
        public CustomViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding does no findViewById work.
            tvGridText = itemView.findViewById(R.id._tv_grid);
            ivGridIcon = itemView.findViewById(R.id._iv_grid);
            rlgrid = itemView.findViewById(R.id.rlgrid);


        }
    }
}
