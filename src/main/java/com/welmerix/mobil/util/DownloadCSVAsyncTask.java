/*
 * The constructor reads the last user's stored profile to choose the language. doInBackground
 * fetches HttpLink.getWordsLink(language) and turns each line into a WordTableModel. onPostExecute
 * hands the list, or null after an HTTP or I/O failure, to the CsvTask on the main thread.
 * UpdateDBAsyncTask accepts this output and leaves the table unchanged on null.
 */
package com.welmerix.mobil.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the words of the stored user's language off the main thread and hands them to the
 * CsvTask, or null when they could not be had. Each line of the CSV is one word:
 * level;date;English word;translation;English sentence;translated sentence.
 */
public class DownloadCSVAsyncTask extends AsyncTask<Void, Void, List<WordTableModel>> {

    private static final String LOG_TAG = "DownloadCSVAsyncTask";
    private final CsvTask csvTask;
    private final String language;

    public interface CsvTask {
        void getWordList(List<WordTableModel> wordTableModels);
    }

    public DownloadCSVAsyncTask(Context context, CsvTask csvTask) {
        this.csvTask = csvTask;
        // The language is read once, at construction and on the caller's thread, so changing it
        // later does not affect this task.
        this.language = SinglePreference.getInstance()
                .readObjectV2(SinglePreferenceLastUser.getInstance().readType()).getLanguage();
    }

    @Override
    protected List<WordTableModel> doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpLink.getWordsLink(language)).openConnection();
            // Any status other than 200 gives null rather than an empty list, which keeps a failed
            // download apart from an empty word list.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(LOG_TAG, "No words for " + language + ": " + connection.getResponseCode());
                return null;
            }
            List<WordTableModel> words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Limit -1 keeps trailing empty fields, so "A;d;w;t;;" yields 6 fields with
                    // two empty sentences instead of 4 fields.
                    String[] fields = line.split(";", -1);
                    // Lines with a different field count, such as a blank line or a sentence
                    // containing ';', are skipped without a log entry.
                    if (fields.length == 6) {
                        words.add(new WordTableModel(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]));
                    }
                }
            }
            return words;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Words download failed.", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<WordTableModel> words) {
        // Runs on the main thread, and words may be null.
        csvTask.getWordList(words);
    }
}
