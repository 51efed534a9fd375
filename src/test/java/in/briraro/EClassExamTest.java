/*
 * Tests for the e-class tile (position 8) and the e-exam tile (position 9). They cover list
 * filtering, joining a class and the attendance it records, and the fee-defaulter cases. They also
 * follow an exam from its instructions through the questions to the result screen. Every path
 * starts from a fresh sign-in and reaches its list through the DashboardTest helpers. Server
 * effects are read back with server.recorded(id, key), whose value stays null until something is
 * recorded. Tests that depend on time either drive the main looper's clock or compare against
 * Utils.serverTime.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.Questions;
import in.briraro.Activity.Result;
import in.briraro.student.StudentActivityForFragment;
import in.briraro.zoom.APIUserStartJoinMeetingActivity;
import in.briraro.zoom.ZoomActivity;

import org.junit.Test;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

public class EClassExamTest extends AppTest {

    /**
     * Opens the e-class tile and waits until exactly rows classes are listed.
     */
    static RecyclerView classes(DashboardActivity dashboard, int rows) {
        StudentActivityForFragment eclasses = DashboardTest.tile(dashboard, 8);
        return DashboardTest.list(eclasses, R.id.recycler, rows);
    }

    static String subject(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.subject)).getText().toString();
    }

    @Test
    public void classListFiltersBySearchAndDate() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView list = classes(dashboard, 3);
        Activity screen = (Activity) list.getContext();
        type(screen, R.id.searchText, "science");
        click(screen, R.id.searchButton);
        // The count is asserted straight after the click with no idling, so the search filters the
        // adapter synchronously on the main thread.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Subject: Science - Plant Cells", subject(list, 0));

        type(screen, R.id.searchText, "");
        click(screen, R.id.datePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // DatePickerDialog months are zero-based, hence the minus one. Tomorrow is chosen so that
        // no class falls on the filtered date and the empty-filter message appears.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the date is picked, the button's label shows the chosen date as dd/MM/yyyy.
        assertEquals(String.format("%02d/%02d/%04d", tomorrow.getDayOfMonth(), tomorrow.getMonthValue(), tomorrow.getYear()), DashboardTest.text(screen, R.id.datePicker));
        click(screen, R.id.searchButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_list_ll).getVisibility());
        assertEquals("Applied Filter is empty.", DashboardTest.text(screen, R.id.no_list));
    }

    @Test
    public void joiningAZoomClassMarksAttendance() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView list = classes(dashboard, 3);
        row(list, 0).findViewById(R.id.joinClassBtn).performClick();
        ZoomActivity zoom = follow((Activity) list.getContext(), ZoomActivity.class);
        APIUserStartJoinMeetingActivity meeting = follow(zoom, APIUserStartJoinMeetingActivity.class);
        // String.valueOf turns a null (nothing recorded yet) into "null", so the check can poll
        // before the first attendance post arrives.
        idleUntil(() -> String.valueOf(server.recorded("501", "attendance")).contains("5001"));
        assertEquals("93456781234", meeting.getIntent().getStringExtra("ZoomMeetingId"));
    }

    @Test
    public void aDefaulterLeavesTheClassAfterTheTimeOut() {
        // This account has pending fees and a single class.
        DashboardActivity dashboard = signIn("diya", "diya123", 0, DashboardActivity.class);
        RecyclerView list = classes(dashboard, 1);
        row(list, 0).findViewById(R.id.joinClassBtn).performClick();
        APIUserStartJoinMeetingActivity screen = follow(follow((Activity) list.getContext(), ZoomActivity.class), APIUserStartJoinMeetingActivity.class);
        idleUntil(() -> String.valueOf(server.recorded("502", "attendance")).contains("5101"));
        MeetingService meeting = ZoomSDK.getInstance().getMeetingService();
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        // Advancing the main-looper clock shows the forced leave fires between 44 and 46 minutes
        // after joining, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, meeting.getMeetingStatus());

        // with no meeting running, Start starts one again
        click(screen, R.id.btnStartMeeting);
        idleUntil(() -> meeting.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING);
        // Leaves the meeting before testing Join, so Join starts from a meeting that is not
        // running.
        meeting.leaveCurrentMeeting(false);
        shadowOf(Looper.getMainLooper()).idle();
        // and Join takes a vanity id in place of the number
        type(screen, R.id.edtMeetingNo, "");
        type(screen, R.id.edtVanityUrl, "science-7a");
        click(screen, R.id.btnJoinMeeting);
        idleUntil(() -> meeting.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING);
    }

    @Test
    public void aMeetingThatNoLongerExistsIsRemoved() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView list = classes(dashboard, 3);
        row(list, 2).findViewById(R.id.joinClassBtn).performClick();
        APIUserStartJoinMeetingActivity meeting = follow(follow((Activity) list.getContext(), ZoomActivity.class), APIUserStartJoinMeetingActivity.class);
        // The screen finishes itself for this class. Reopening the tile then lists two classes, so
        // the server dropped the one whose meeting is gone.
        idleUntil(meeting::isFinishing);
        classes(dashboard, 2);
    }

    @Test
    public void anotherClassOpensItsLinkAndMarksAttendance() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView list = classes(dashboard, 3);
        row(list, 1).findViewById(R.id.joinClassBtn).performClick();
        Intent link = nextStarted((Activity) list.getContext());
        // This class is not opened in the meeting screen. Its link is handed to another app as
        // intent data, and attendance is still posted for it.
        assertEquals(Uri.parse("https://meet.example/science-7a"), link.getData());
        idleUntil(() -> String.valueOf(server.recorded("501", "attendance")).contains("5002"));
    }

    static RecyclerView exams(DashboardActivity dashboard) {
        return DashboardTest.list(DashboardTest.tile(dashboard, 9), R.id.recycler, 3);
    }

    static String button(RecyclerView list, int position) {
        return ((Button) row(list, position).findViewById(R.id.joinClassBtn)).getText().toString();
    }

    @Test
    public void examListShowsEachExamsState() throws Exception {
        RecyclerView list = exams(signIn("aarav", "aarav123", 0, DashboardActivity.class));
        assertEquals("Start Exam", button(list, 0));
        // The actual label is passed as the assertion message, because the countdown text varies.
        assertTrue(button(list, 1), button(list, 1).startsWith("Start In"));
        assertEquals("Exam End", button(list, 2));
        // row 1 starts in two hours; its start time is shown in IST
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm a");
        shown.setTimeZone(java.util.TimeZone.getTimeZone("IST"));
        long start = shown.parse(((TextView) row(list, 1).findViewById(R.id.date)).getText().toString()).getTime();
        assertTrue(Math.abs(start - Utils.serverTime - Duration.ofHours(2).toMillis()) < Duration.ofMinutes(2).toMillis());
    }

    @Test
    public void aDefaulterSeesWhyInsteadOfExams() {
        DashboardActivity dashboard = signIn("diya", "diya123", 0, DashboardActivity.class);
        StudentActivityForFragment exams = DashboardTest.tile(dashboard, 9);
        idleUntil(() -> exams.findViewById(R.id.no_list_ll).getVisibility() == View.VISIBLE);
        // Instead of the exam list, the defaulter gets the pending-fee explanation in the no-data
        // panel.
        assertEquals("Please clear the pending fee to attend e-classes and e-exams.", DashboardTest.text(exams, R.id.no_list));
    }

    /** The open exam's first question, after its instructions. */
    static Questions startExam() {
        RecyclerView list = exams(signIn("aarav", "aarav123", 0, DashboardActivity.class));
        row(list, 0).findViewById(R.id.joinClassBtn).performClick();
        Questions exam = follow((Activity) list.getContext(), Questions.class);
        // The exam screen first loads its instructions from the server. Play is only pressed once
        // they have arrived.
        idleUntil(() -> DashboardTest.text(exam, R.id.tvInstructions).startsWith("Answer all questions."));
        click(exam, R.id.play_button);
        // One second of looper time lets the delayed work queued by Play show the first question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Q1. What is 1/2 + 1/4?", DashboardTest.text(exam, R.id.Questions));
        return exam;
    }

    @Test
    public void finishingFromTheHeaderArrowSendsTheAnswers() {
        Questions exam = startExam();
        click(exam, R.id.OptionA);
        // The header arrow ends the exam early with one answer given. It asks for confirmation
        // before the answers are posted and Result opens.
        click(exam, R.id.arrwLL);
        confirm();
        follow(exam, Result.class);
        assertTrue(server.recorded("501", "examResults").contains("\"answers\""));
    }

    @Test
    public void anExamIsTakenWithAnAnswerSheetAndTheResultShown() throws Exception {
        Questions exam = startExam();
        click(exam, R.id.OptionA);
        click(exam, R.id.btnNext);
        assertEquals("Q2. Which fraction is the largest?", DashboardTest.text(exam, R.id.Questions));
        click(exam, R.id.OptionB);
        click(exam, R.id.btnNext);
        // The third question is answered by uploading a sheet rather than by picking an option.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.LLOptionUpload).getVisibility());

        click(exam, R.id.optionUploadSheet);
        Intent chooser = nextStarted(exam);
        // A small PDF is written to the cache directory and returned as the chooser's result, as a
        // file picker would return it.
        File sheet = new File(exam.getCacheDir(), "working.pdf");
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            out.write("%PDF-1.4 working".getBytes());
        }
        shadowOf(exam).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        // The upload must finish, shown by its action row becoming visible, while no exam result
        // has been posted yet.
        idleUntil(() -> String.valueOf(server.recorded("501", "examResults")).equals("null")
                && exam.findViewById(R.id.uploadedDocActionLL).getVisibility() == View.VISIBLE);

        click(exam, R.id.btnNext);
        confirm();
        Result result = follow(exam, Result.class);
        // The uploaded sheet counts as attempted, so three questions are attempted and one is
        // correct.
        assertEquals("Attempted: 3", DashboardTest.text(result, R.id.attempted));
        assertEquals("Correct: 1", DashboardTest.text(result, R.id.correct));
        assertTrue(server.recorded("501", "examResults").contains("\"marks\":2"));
    }
}
