/*
 * Holds one fee ledger entry of a term: narration, voucher date and number, amount, term name and
 * debit/credit flag, all kept as strings from the reply; it is Serializable so it can travel
 * inside groups passed between activities.
 */
package in.briraro;

import java.io.Serializable;

class FeeStructure implements Serializable {
    public String narration, voucherDate,amt,voucherno,semesterName,feeflag;

    /**
     * The voucher number parameter comes before the amount, unlike the field order.
     */
    public FeeStructure(String narration, String voucherDate,String voucherno,String amount,String semesterName, String feeflag) {
        this.narration = narration;
        this.voucherDate = voucherDate;
        this.amt = amount;
        this.voucherno=voucherno;
        this.semesterName=semesterName;
        this.feeflag=feeflag;
    }
    public String getNarration() {
        return narration;
    }
    public String getVoucherno (){
        return  voucherno;
    }
    public String getAmt() {
        return amt;
    }
    public String getVoucherDate() {
        return voucherDate;
    }
    public String getSemesterName(){
        return  semesterName;
    }
    public String getFeeflag(){
        return  feeflag;
    }
}
