package com.welmerix.mobil.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.model.UserLevel;

import java.util.List;

/**
 * The words database: one table of words, each with its level and the day it is the word of.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "words.db";
    private static final String TABLE = "words";
    private static final String[] COLUMNS = {"level", "date", "en_word", "tr_word", "en_sentence", "tr_sentence"};
    private static SQLiteHelper instance;
    private final Context appContext;

    private SQLiteHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, 1);
        this.appContext = appContext;
    }

    /** One helper for the running application. */
    public static synchronized SQLiteHelper getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (level TEXT, date TEXT, en_word TEXT, tr_word TEXT, en_sentence TEXT, tr_sentence TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True when a word dated today is in the table. */
    public boolean compareSystemDate() {
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "date = ?",
                new String[]{DateUtil.getSystemDate()}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The level's word for the date when dateIsGood, else a word of that level whatever its date;
     * null when the level has none.
     */
    public WordTableModel getUserModelWithDate(UserLevel level, String date, boolean dateIsGood) {
        String selection = dateIsGood ? "level = ? AND date = ?" : "level = ?";
        String[] args = dateIsGood ? new String[]{level.name(), date} : new String[]{level.name()};
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "date", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new WordTableModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5));
        }
    }

    /** Replaces every word of the table with the given ones. */
    public void replaceWords(List<WordTableModel> words) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (WordTableModel word : words) {
                ContentValues values = new ContentValues();
                values.put("level", word.getLevel());
                values.put("date", word.getDate());
                values.put("en_word", word.getEnWord());
                values.put("tr_word", word.getTrWord());
                values.put("en_sentence", word.getEnSentence());
                values.put("tr_sentence", word.getTrSentence());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
