/*
 * Holds one semester's fee summary as a Serializable value so it can travel in an Intent or Bundle
 * extra. The summary is an id, a name, an amount kept as text, cleared and selection flags, and
 * its fee-structure list. Only notSelected has a setter, but every field is public and can also be
 * changed directly.
 */
package in.briraro;

import java.io.Serializable;
import java.util.ArrayList;

public class ListFess implements Serializable {
    public String semesterName, amt;
    public boolean feeCleared, notSelected;
    public ArrayList<FeeStructure> feeStructures;
    public int semesterid;

    public ListFess(int semesterid, String semesterName, String amt, boolean feeCleared, boolean notSelected, ArrayList<FeeStructure> feeStructures) {
        this.semesterName = semesterName;
        this.amt = amt;
        this.feeCleared = feeCleared;
        this.notSelected = notSelected;
        this.feeStructures = feeStructures;
        this.semesterid = semesterid;
    }

    public void setNotSelected(boolean notSelected) {
        this.notSelected = notSelected;
    }

    public String getAmt() {
        return amt;
    }

    public boolean isFeeCleared() {
        return feeCleared;
    }

    public ArrayList<FeeStructure> getFeeStructures() {
        return feeStructures;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public int getSemesterid() {
        return semesterid;
    }

    public boolean isNotSelected() {
        return notSelected;
    }
}
