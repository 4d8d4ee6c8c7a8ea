package com.welmerix.mobil.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;

import java.util.List;

/**
 * Replaces the words table with the downloaded words off the main thread, then tells the
 * listener. Without words (a failed download) the table stays as it was.
 */
public class UpdateDBAsyncTask extends AsyncTask<List<WordTableModel>, Void, Void> {

    private final Context context;
    private final UpdateListener listener;

    public interface UpdateListener {
        void onUpdated();
    }

    public UpdateDBAsyncTask(Context context, UpdateListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<WordTableModel>... wordLists) {
        if (wordLists[0] != null) {
            SQLiteHelper.getInstance(context).replaceWords(wordLists[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onUpdated();
    }
}
