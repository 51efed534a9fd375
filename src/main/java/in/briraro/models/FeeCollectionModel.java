/*
 * Holds one school's fee collection figures: cash, bank and pg amounts, a count and a total, all
 * as floats.
 */
package in.briraro.models;

public class FeeCollectionModel {

    private String schoolName;
    /**
     * Float amounts carry about seven significant digits, so large sums can round.
     */
    private float cash;
    private float bank;
    private float pg;
    private float totalCount;
    /**
     * The total is stored exactly as set; nothing here sums cash, bank and pg, so the caller must
     * keep them consistent.
     */
    private float total;

    public String getSchoolName() {
        return schoolName;
    }

    public float getTotalCount() {
        return totalCount;
    }

    public float getCash() {
        return cash;
    }

    public float getBank() {
        return bank;
    }

    public float getPg() {
        return pg;
    }

    public float getTotal() {
        return total;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setTotalCount(float totalCount) {
        this.totalCount = totalCount;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public void setBank(float bank) {
        this.bank = bank;
    }

    public void setPg(float pg) {
        this.pg = pg;
    }

    public void setTotal(float total) {
        this.total = total;
    }

}
