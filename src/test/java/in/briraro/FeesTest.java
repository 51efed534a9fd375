/*
 * Fee tests on the Fees tile's ledger. A term is ticked and paid, and the flow is followed to the
 * payment gateway activity. The gateway's answer is fed back with receiveResult, and the title of
 * the alert that follows is read. FeesInfo and ExpandList are built directly after a sign-in and
 * depend on the state that sign-in left behind.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;

import in.briraro.Activity.DashboardActivity;
import in.briraro.student.StudentActivityForFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeesTest extends AppTest {

    /** The fee ledger of the Fees tile, once loaded. */
    static ExpandableListView ledger(DashboardActivity dashboard) {
        // The Fees tile is at position 1 of the menu.
        StudentActivityForFragment fees = DashboardTest.tile(dashboard, 1);
        ExpandableListView groups = fees.findViewById(R.id.lvExp);
        // The adapter is only set once the ledger has loaded, so its presence is the signal that
        // loading is done.
        idleUntil(() -> groups.getExpandableListAdapter() != null);
        return groups;
    }

    static String dialog() {
        // Polls until a showing AlertDialog exists, then reads the title from the dialog's
        // alertTitle view.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Ticks the last term (so every open term before it), pays and returns the payment screen at the gateway. */
    static RazorPayActivity payOpenTerms(DashboardActivity dashboard) {
        ExpandableListView groups = ledger(dashboard);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        // getGroupView with a null convert view builds a fresh header for term 3. Clicking its
        // checkbox changes the adapter's selection, and that also selects the open terms before
        // it.
        View term3 = groups.getExpandableListAdapter().getGroupView(2, false, null, groups);
        ((CheckBox) term3.findViewById(R.id.chkFee)).performClick();
        Button pay = groups.getRootView().findViewById(R.id.btnPayNow);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // Ticking term 3 selects all three terms, totalling 30200.0.
        assertEquals("Pay Now INR.30200.0/-", pay.getText().toString());
        pay.performClick();
        RazorPayActivity payment = follow((Activity) groups.getContext(), RazorPayActivity.class);
        idleUntil(() -> DashboardTest.text(payment, R.id.transaction_info_tv).startsWith("Payment Transaction ID is TXN"));
        assertEquals("9876543210", DashboardTest.text(payment, R.id.editPhone));
        assertEquals("5436.0", DashboardTest.text(payment, R.id.charge_nb_tv)); // 18 % of the fee
        click(payment, R.id.btn_paynow);
        return payment;
    }

    @Test
    public void theGatewayStandInAnswersUnpaid() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RazorPayActivity payment = payOpenTerms(dashboard);
        Intent gateway = nextStarted(payment);
        // The gateway activity is run for real. Its own result code and intent are passed back to
        // the payment screen, which then reports a cancellation.
        PayActivity atom = Robolectric.buildActivity(PayActivity.class, gateway).setup().get();
        shadowOf(payment).receiveResult(gateway, shadowOf(atom).getResultCode(), shadowOf(atom).getResultIntent());
        assertEquals("Payment Cancelled", dialog());
    }

    @Test
    public void aPaidTermShowsAsCleared() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RazorPayActivity payment = payOpenTerms(dashboard);
        Intent gateway = nextStarted(payment);
        assertEquals(PayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals("30200.0", gateway.getStringExtra("amt"));
        // what a paying gateway would answer (the stand-in never does)
        Intent paid = new Intent().putExtra("status", "Transaction Successful")
                .putExtra("responseKeyArray", new String[]{"mer_txn", "f_code", "bank_txn"})
                .putExtra("responseValueArray", new String[]{gateway.getStringExtra("txnid"), "success_00", "BANK-77"});
        shadowOf(payment).receiveResult(gateway, Activity.RESULT_OK, paid);
        assertEquals("Payment Successful", dialog());

        // The ledger is reopened after payment. Every term checkbox must now be disabled, which
        // marks the term as cleared.
        ExpandableListView groups = ledger(dashboard);
        for (int term = 0; term < 3; term++) {
            View header = groups.getExpandableListAdapter().getGroupView(term, false, null, groups);
            assertTrue("term " + (term + 1) + " cleared", !((CheckBox) header.findViewById(R.id.chkFee)).isEnabled());
        }
    }

    @Test
    public void feesInfoListsTheTerms() {
        signIn("aarav", "aarav123", 0, DashboardActivity.class);
        FeesInfo info = Robolectric.buildActivity(FeesInfo.class).setup().get();
        // The fees-info list is in navRecycler and must reach exactly three term rows.
        RecyclerView terms = DashboardTest.list(info, R.id.navRecycler, 3);
        assertEquals("Paid at office", ((TextView) row(terms, 0).findViewById(R.id.fname)).getText().toString());
    }

    @Test
    public void expandListBalancesEachTermOnItsOwn() {
        signIn("diya", "diya123", 0, DashboardActivity.class);
        ExpandList list = Robolectric.buildActivity(ExpandList.class).setup().get();
        ExpandableListView groups = list.findViewById(R.id.lvExp);
        idleUntil(() -> groups.getExpandableListAdapter() != null);
        CheckBox term1 = groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.chkFee);
        CheckBox term2 = groups.getExpandableListAdapter().getGroupView(1, false, null, groups).findViewById(R.id.chkFee);
        assertTrue("term 1 is due", term1.isEnabled());
        // Each term is balanced on its own: term 2 shows as cleared even though term 1 is still
        // due.
        assertTrue("term 2 is paid although term 1 is not", !term2.isEnabled());
    }
}
