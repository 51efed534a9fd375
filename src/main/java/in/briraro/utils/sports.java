/*
 * Stores one exam's questions in a local SQLite table and records, per question, the chosen answer
 * and the path of an uploaded answer sheet. Callers add rows with insertEntry and list a
 * schedule's question ids with readAllQuestions. Single columns are read through the shared read
 * helper, attemptAnswer and filePath are written through update, and GetResult totals the score.
 * The database handle is opened lazily by db() and then kept. scheduleExists checks the file on
 * disk first, so asking does not create the database.
 */
package in.briraro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The questions of the exam being taken, with the answer given to each and the answer sheet
 * uploaded for it.
 */
public class sports extends SQLiteOpenHelper {
    private static final String DB_NAME = "eexam.db", TABLE = "questions";
    /**
     * Kept only to find the database file on disk in DbExists.
     */
    private final Context context;
    /**
     * Cached handle; null until openDatabase or the first db() call, then reused.
     */
    private SQLiteDatabase db;

    public sports(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The empty-string defaults on attemptAnswer and filePath matter: read and GetResult treat
        // "" as not answered and not uploaded.
        db.execSQL("CREATE TABLE " + TABLE + " (questionID INTEGER PRIMARY KEY, scheduleID INTEGER, questionName TEXT,"
                + " questionImage TEXT, optionA TEXT, optionB TEXT, optionC TEXT, optionD TEXT, optionAImage TEXT,"
                + " optionBImage TEXT, optionCImage TEXT, optionDImage TEXT, answer TEXT, questionTypeID TEXT,"
                + " markPoint TEXT, questionTime INTEGER, attemptAnswer TEXT DEFAULT '', filePath TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean DbExists() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    public void createDatabase() {
        // Opening once runs onCreate on a new file, which builds the table; the handle is not kept
        // here.
        getWritableDatabase();
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    private SQLiteDatabase db() {
        if (db == null) openDatabase();
        return db;
    }

    public void clearQuestions() {
        db().delete(TABLE, null, null);
    }

    public boolean scheduleExists(long scheduleId) {
        // Returns early when the file is absent, because db() would otherwise create an empty
        // database just to answer no.
        if (!DbExists()) return false;
        try (Cursor c = db().rawQuery("SELECT 1 FROM " + TABLE + " WHERE scheduleID = ?", new String[]{"" + scheduleId})) {
            return c.moveToFirst();
        }
    }

    public void insertEntry(String questionId, String questionImage, String questionName, String optionA, String optionB,
                            String optionC, String optionD, String answer, String scheduleId, String optionAImage,
                            String optionBImage, String optionCImage, String optionDImage, String questionTypeId,
                            String markPoint, int questionTime) {
        ContentValues values = new ContentValues();
        values.put("questionID", questionId);
        values.put("scheduleID", scheduleId);
        values.put("questionName", questionName);
        values.put("questionImage", questionImage);
        values.put("optionA", optionA);
        values.put("optionB", optionB);
        values.put("optionC", optionC);
        values.put("optionD", optionD);
        values.put("optionAImage", optionAImage);
        values.put("optionBImage", optionBImage);
        values.put("optionCImage", optionCImage);
        values.put("optionDImage", optionDImage);
        values.put("answer", answer);
        values.put("questionTypeID", questionTypeId);
        values.put("markPoint", markPoint);
        values.put("questionTime", questionTime);
        // questionID is an INTEGER PRIMARY KEY, so questionId must be a whole number. On a
        // repeated id, REPLACE deletes the old row and inserts a new one, which also resets
        // attemptAnswer and filePath to their empty defaults.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Long> readAllQuestions(long scheduleId) {
        ArrayList<Long> ids = new ArrayList<>();
        // rowid is the same value as questionID here, so ids come back in ascending question id
        // order, e.g. 12, 15, 40.
        try (Cursor c = db().rawQuery("SELECT questionID FROM " + TABLE + " WHERE scheduleID = ? ORDER BY rowid", new String[]{"" + scheduleId})) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    private String read(String column, long questionId) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE questionID = ?", new String[]{"" + questionId})) {
            // A missing row and a NULL cell both give "", so callers cannot tell them apart.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        }
    }

    public String readQuestion(long questionId) {
        return read("questionName", questionId);
    }

    public String readMarkPoint(long questionId) {
        return read("markPoint", questionId);
    }

    public String readattemptAnswer(long questionId) {
        return read("attemptAnswer", questionId);
    }

    public String readQuestionTypeID(long questionId) {
        return read("questionTypeID", questionId);
    }

    public String readAnswer(long questionId) {
        return read("answer", questionId);
    }

    public String readOptionA(long questionId) {
        return read("optionA", questionId);
    }

    public String readOptionB(long questionId) {
        return read("optionB", questionId);
    }

    public String readOptionC(long questionId) {
        return read("optionC", questionId);
    }

    public String readOptionD(long questionId) {
        return read("optionD", questionId);
    }

    public String readFilePath(long questionId) {
        return read("filePath", questionId);
    }

    /** The image paths of the question and its four options, as "q|a|b|c|d". */
    public String readQuestionPath(long questionId) {
        // Five separate lookups; a missing image leaves an empty field, so a question whose only
        // picture is option A's a.png gives "|a.png|||".
        return read("questionImage", questionId) + "|" + read("optionAImage", questionId) + "|" + read("optionBImage", questionId)
                + "|" + read("optionCImage", questionId) + "|" + read("optionDImage", questionId);
    }

    public int readQuestionTime(long questionId) {
        // The INTEGER column comes back as text such as "30"; "" means no row or NULL and maps to
        // 0.
        String time = read("questionTime", questionId);
        return time.equals("") ? 0 : Integer.parseInt(time);
    }

    private void update(String column, long questionId, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Matches by questionID only; an id with no row changes nothing and raises no error.
        db().update(TABLE, values, "questionID = ?", new String[]{"" + questionId});
    }

    public void updateAnswer(long questionId, String answer) {
        update("attemptAnswer", questionId, answer);
    }

    public void updateFilePath(long questionId, String path) {
        update("filePath", questionId, path);
    }

    /** "correct;total;attempted" for a schedule; answers are 1-4 or A-D. */
    public String GetResult(long scheduleId) {
        int correct = 0, total = 0, attempted = 0;
        try (Cursor c = db().rawQuery("SELECT answer, attemptAnswer, filePath FROM " + TABLE + " WHERE scheduleID = ?", new String[]{"" + scheduleId})) {
            while (c.moveToNext()) {
                total++;
                // The key is trimmed and upper-cased, but the given answer is compared exactly as
                // stored.
                String answer = c.isNull(0) ? "" : c.getString(0).trim().toUpperCase(), given = c.getString(1);
                // A question counts as attempted if it has a chosen answer or an uploaded sheet,
                // even with no answer.
                if (!given.equals("") || !c.getString(2).equals("")) attempted++;
                // A single letter key becomes its position: "C" gives 'C' - 'A' + 1 = 3, so it is
                // compared with "3".
                if (answer.length() == 1 && answer.charAt(0) >= 'A' && answer.charAt(0) <= 'D') answer = "" + (answer.charAt(0) - 'A' + 1);
                if (!given.equals("") && given.equals(answer)) correct++;
            }
        }
        // Example: keys "b" and "4", given "2" and "", with a sheet on the second: correct 1,
        // total 2, attempted 2, result "1;2;2".
        return correct + ";" + total + ";" + attempted;
    }
}
