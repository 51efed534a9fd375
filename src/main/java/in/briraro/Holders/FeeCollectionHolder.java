/*
 * Holds the views of a fee collection summary row: a title, a total count, and text views for
 * cash, bank, pg and total. Each of these four is looked up together with a partner view whose id
 * adds a trailing d. A header layout is kept as well.
 */
package in.briraro.Holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;

public class FeeCollectionHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView title,tcountd,cash,cashd,bank,bankd,pg,pgd,total,totald,totalcount;
    public LinearLayout llSchoolHeader;

    public FeeCollectionHolder(View v) {
        super(v);
        totalcount=(AppCompatTextView)v.findViewById(R.id.totalcount);
        title=(AppCompatTextView)v.findViewById(R.id.title);
        tcountd=(AppCompatTextView)v.findViewById(R.id.tcountd);
        cash=(AppCompatTextView)v.findViewById(R.id.cash);
        cashd=(AppCompatTextView)v.findViewById(R.id.cashd);
        bank=(AppCompatTextView)v.findViewById(R.id.bank);
        bankd=(AppCompatTextView)v.findViewById(R.id.bankd);
        pg=(AppCompatTextView)v.findViewById(R.id.pg);
        pgd=(AppCompatTextView)v.findViewById(R.id.pgd);
        total=(AppCompatTextView)v.findViewById(R.id.total);
        totald=(AppCompatTextView)v.findViewById(R.id.totald);
        llSchoolHeader=(LinearLayout)v.findViewById(R.id.llSchoolHeader);
    }
}
