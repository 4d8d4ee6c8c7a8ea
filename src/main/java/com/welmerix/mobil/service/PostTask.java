/*
 * Runs one JSON POST per task. The constructor turns the body into JSON with the shared Gson.
 * doInBackground sends it on a worker thread and returns either the response text or an
 * ErrorModel. onPostExecute then passes that single Object, on the main thread, to onAnswer or
 * onError according to its type. Subclasses supply only the two callbacks, and SettingsService's
 * anonymous subclasses reuse GSON to parse the answer.
 */
package com.welmerix.mobil.service;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welmerix.mobil.error.ErrorModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the server off the main thread, then hands the answer's body, or what
 * went wrong, to the main thread.
 */
abstract class PostTask extends AsyncTask<Void, Void, Object> {

    /**
     * Package-visible so that subclasses parse answers with the same instance that encoded the
     * body.
     */
    static final Gson GSON = new Gson();
    /**
     * Milliseconds, used for both connecting and reading, so a silent server ends each phase with
     * an IOException after 15 s instead of holding the task.
     */
    private static final int TIMEOUT = 15000;
    private final String url;
    private final String json;

    PostTask(String url, Object body) {
        this.url = url;
        // The JSON is made here on the caller's thread, so changes to body after construction do
        // not alter what is sent.
        this.json = GSON.toJson(body);
    }

    protected abstract void onAnswer(String body);

    protected abstract void onError(ErrorModel errorModel);

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code, 201 and 204 included, takes the error
            // path.
            if (code == HttpURLConnection.HTTP_OK) {
                return read(connection.getInputStream());
            }
            // The body of a non-200 answer is read as the server's ErrorModel. With no error
            // stream, or JSON that parses to null, the code falls back to the status code and
            // message, for example ErrorModel("404", "Not Found").
            ErrorModel error = connection.getErrorStream() == null ? null
                    : GSON.fromJson(read(connection.getErrorStream()), ErrorModel.class);
            return error != null ? error : new ErrorModel(String.valueOf(code), connection.getResponseMessage());
        } catch (IOException | JsonParseException e) {
            // Network failures and unparsable error JSON both become an ErrorModel named after the
            // exception class. String.valueOf turns a null message into the text "null".
            return new ErrorModel(e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result's type is the only signal: an ErrorModel means failure, and anything else is
        // the String body.
        if (result instanceof ErrorModel) {
            onError((ErrorModel) result);
        } else {
            onAnswer((String) result);
        }
    }

    /**
     * Every line gets a trailing newline, so "a\nb" comes back as "a\nb\n" and CRLF endings become
     * LF. Closing the reader also closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
        }
        return body.toString();
    }
}
