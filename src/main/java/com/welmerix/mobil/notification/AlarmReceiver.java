/*
 * Turns three broadcast actions into word-of-the-day behaviour: the audio action speaks a stored
 * English word through text-to-speech, while the notification and silent actions load the day's
 * word from SQLite and post a custom notification. The two notification branches save the English
 * word under a private preference key before posting, and the notification's audio button sends
 * the audio action, which reads that same key back. So the word spoken is whichever one a
 * notification branch saved last. Every broadcast first registers the notification channel, and
 * each branch raises a muted music stream before going on.
 */
package com.welmerix.mobil.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.welmerix.mobil.R;
import com.welmerix.mobil.activity.WordActivity;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.model.RegisteredUser;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlarmReceiver";
    /**
     * Action strings are matched in onReceive with equalsIgnoreCase, so a differently cased action
     * still selects the same branch.
     */
    private static final String AUDIO_ACTION = "com.welmerix.mobil1.AUDIO";
    private static final String NOTIFICATION_ACTION = "com.welmerix.mobil1.DISPLAY_NOTIFICATION";
    private static final String NOTIFY_SILENT = "com.welmerix.mobil1.silent.DISPLAY_NOTIFICATION";

    private static final String NOTIFICATION_CANCEL = "com.welmerix.mobil1.CANCEL_NOTIFICATION";
    private static final String TICKER = "Günün Kelimesi!";
    /**
     * Key and file name are shared by all three branches: the notification branches write the word
     * here and the audio branch reads it.
     */
    private static final String SHARED_KEY = "en_word";
    private static final String SHARED_PREF_NAME = "audio_alarm_preferences";
    private Notification notification;
    private WordTableModel model;
    private SQLiteHelper sqLiteHelper;
    private RegisteredUser registeredUser;
    private RegisteredUserV2 registeredUserV2;

    /**
     * Assigned before the engine finishes binding; the init listeners read this field, which is
     * why they check it for null.
     */
    private TextToSpeech textToSpeech;
    private String dailyWord;
    /**
     * Starts empty and is overwritten by each branch before use.
     */
    private String enWord = "";


    /**
     * Dispatches on the intent's action; an action matching none of the three constants does
     * nothing beyond creating the channel.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        // Runs before any branch so the channel exists before a notification is posted on Android
        // 8 and later.
        createNotificationChannel(context);

        String action = intent.getAction();
        Log.d(LOG_TAG, " action = " + action + " ds = " + intent.getDataString());

        if (action.equalsIgnoreCase(AUDIO_ACTION)) {
            Log.d(LOG_TAG, "Audio Action!");




            // Returns an empty string when no notification branch has saved a word yet.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            enWord = sharedPreferences.getString(SHARED_KEY,"");
            Log.d(LOG_TAG,"en word = "+enWord);
            // Raised before speaking so speech is audible when the music stream is muted.
            volumeControl(context);

            // Initialisation is asynchronous: the listener sets US English and, only on SUCCESS,
            // speaks the saved word with QUEUE_FLUSH, which drops any utterance still queued on
            // this engine.
            textToSpeech = new TextToSpeech(App.getInstance().getApplicationContext(), status ->
            {
                if (textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.US);
                } else {
                    Log.v(LOG_TAG, "Text to speech not bound");
                }
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.speak(enWord, TextToSpeech.QUEUE_FLUSH, null);
                }
            });



        } else if (action.equalsIgnoreCase(NOTIFICATION_ACTION)) {

            volumeControl(context);
            textToSpeech = new TextToSpeech(App.getInstance().getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (textToSpeech != null) {
                        textToSpeech.setLanguage(Locale.US);
                    } else {
                        Log.v(LOG_TAG, "Text to speech not bound");
                    }
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.isSpeaking();
                    }
                }
            });

            Log.d(LOG_TAG, "Multimedia Notification Action!");

            // Opening WordActivity through a stack built from its declared parents makes Back lead
            // up that parent chain; FLAG_ONE_SHOT lets the pending intent fire only once.
            Intent mainIntent = new Intent(context, WordActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(WordActivity.class);
            stackBuilder.addNextIntent(mainIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(10203, PendingIntent.FLAG_ONE_SHOT);

            /*
             * Register audio pending intent
             * */
            Intent audioIntent = new Intent(AUDIO_ACTION);
            // The intent names only the action, not this receiver class; FLAG_UPDATE_CURRENT
            // reuses a matching pending intent for request code 10033 and replaces its extras.
            PendingIntent pendingAudioIntent =
                    PendingIntent.getBroadcast(context, 10033, audioIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel id must equal the one registered in createNotificationChannel, or on
            // Android 8 and later the notification has no channel to post to.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"Wordly");

            /*
             * Gets the user from SinglePreferenceLastUser
             * and the word information from sqLite
             * */
            getRegisteredUser();
            sqLiteHelper = SQLiteHelper.getInstance(context);


            // The date check only chooses the last argument passed to getUserModelWithDate. Both
            // paths still query with the current system date and the user's level, intermediate
            // when no user is stored. Without a word nothing is posted.
            boolean isDateGood = sqLiteHelper.compareSystemDate();
            String systemDate = DateUtil.getSystemDate();
            UserLevel userLevel = registeredUserV2 == null ? UserLevel.INTERMEDIATE : registeredUserV2.getUserLevel();

            if (isDateGood) {
                Log.i(LOG_TAG, "DATE CORRECT!");
                this.model = sqLiteHelper.getUserModelWithDate(userLevel, systemDate, true);
            } else {
                Log.e(LOG_TAG, "DATE ERROR!");
                this.model = sqLiteHelper.getUserModelWithDate(userLevel, systemDate, false);
            }

            if (model == null) return;
            Log.v(LOG_TAG, String.format("enWord =  %s , trWord = %s ", model.getEnWord(), model.getTrWord()));

            // Kept in the field and written to preferences so a later audio broadcast can speak
            // it.
            enWord = model.getEnWord();

            // For example enWord "cat" and trWord "kedi" give "cat : kedi " with a trailing space,
            // shown as the notification title.
            dailyWord = String.format("%s : %s ", model.getEnWord(), model.getTrWord());

            // apply writes in the background; the value is read back only when the user taps the
            // audio button.
            SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SHARED_KEY, enWord);
            editor.apply();

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            /*
             * Show notification customized for multimedia
             */
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);

            // The title shows the word pair, and tapping the layout's audio image sends the audio
            // broadcast built above.
            contentView.setTextViewText(R.id.title, dailyWord);
            contentView.setOnClickPendingIntent(R.id.notification_audio_imageView, pendingAudioIntent);

            // The vibrate array alternates wait and vibrate in milliseconds: wait 1 s, vibrate 1
            // s, wait 1 s, vibrate 1 s, wait 1 s. On Android 8 and later the channel's settings
            // control sound and vibration instead of these builder calls.
            builder.setContent(contentView)
                    .setTicker(TICKER)
                    .setSmallIcon(R.mipmap.bildirim)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSound(soundUri)
                    .setVibrate(new long[]{1000,1000,1000,1000,1000})
                    .setContentIntent(pendingIntent);
            this.notification = builder.build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Id 10701 differs from the silent branch's 10703, so each branch replaces only its
            // own earlier notification and the two can be shown together.
            notificationManagerCompat.notify(10701, notification);
        } else if (action.equalsIgnoreCase(NOTIFY_SILENT)) {

            volumeControl(context);
            textToSpeech = new TextToSpeech(App.getInstance().getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (textToSpeech != null) {
                        textToSpeech.setLanguage(Locale.US);
                    } else {
                        Log.v(LOG_TAG, "Text to speech not bound");
                    }
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.isSpeaking();
                    }
                }
            });

            Log.d(LOG_TAG, "Silent Notification Action!");

            // Uses request code 10206, separate from the 10203 used by the other branch, so the
            // two content intents stay distinct.
            PendingIntent clickPendingIntent = clickToWord(context);

            // Unlike the other branch, this intent names this receiver class explicitly; request
            // code 10035 keeps it apart from the other branch's 10033 pending intent.
            Intent audioIntent = new Intent(context, AlarmReceiver.class);
            audioIntent.setAction(AUDIO_ACTION);
            audioIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            PendingIntent pendingAudioIntent =
                    PendingIntent.getBroadcast(context, 10035, audioIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"Wordly");

            /*
             * Gets the user from SinglePreferenceLastUser
             * and the word information from sqLite
             * */
            getRegisteredUser();
            sqLiteHelper = SQLiteHelper.getInstance(context);

            boolean isDateCorrect = sqLiteHelper.compareSystemDate();
            String systemDate = DateUtil.getSystemDate();
            UserLevel userLevel = registeredUserV2 == null ? UserLevel.INTERMEDIATE : registeredUserV2.getUserLevel();

            if (isDateCorrect) {
                Log.i(LOG_TAG, "DATE CORRECT!");
                this.model = sqLiteHelper.getUserModelWithDate(userLevel, systemDate, true);
            } else {
                Log.e(LOG_TAG, "DATE ERROR!");
                this.model = sqLiteHelper.getUserModelWithDate(userLevel, systemDate, false);
            }

            // Without a word the method returns before saving or posting anything, so the
            // previously saved word stays in place.
            if (model == null) return;
            Log.v(LOG_TAG, String.format("enWord =  %s , trWord = %s ", model.getEnWord(), model.getTrWord()));

            enWord = model.getEnWord();

            dailyWord = String.format("%s : %s ", model.getEnWord(), model.getTrWord());

            // Writes the same preference file and key as the other branch, reached through the
            // context passed in rather than the App instance.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SHARED_KEY, enWord);
            editor.apply();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            /*
             * Show the notification without sound
             */
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
            contentView.setTextViewText(R.id.title, dailyWord);
            contentView.setOnClickPendingIntent(R.id.notification_audio_imageView, pendingAudioIntent);

            // setSilent(true) suppresses this notification's sound and vibration whatever the
            // channel allows, and no sound or vibrate pattern is set.
            builder.setContent(contentView)
                    .setTicker(TICKER)
                    .setSmallIcon(R.mipmap.bildirim)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(clickPendingIntent)
                    .setSilent(true);
            this.notification = builder.build();
            notificationManagerCompat.notify(10703, notification);
        }
    }

    /**
     * Only on API 26 and later; re-creating a channel with an existing id does not change the
     * importance already set for it.
     */
    private void createNotificationChannel(Context context) {
        //NotificationChannel
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence channelName = "Wordly";
            String channelId = "Wordly";
            String description = "Word";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.createNotificationChannel(mChannel);

        }
    }

    /**
     * Changes only a music volume of exactly 0, setting it to index 8 with flags 0 so no volume UI
     * is shown; any non-zero volume is left unchanged. The index is absolute, so its loudness
     * depends on the device's maximum for that stream.
     */
    protected void volumeControl(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        if (volume == 0)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
    }

    /**
     * Builds the same WordActivity back stack as the loud branch, but with the platform
     * TaskStackBuilder, as a one-shot pending intent.
     */
    private PendingIntent clickToWord(Context context) {


        Intent intent = new Intent(context, WordActivity.class);
        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        android.app.TaskStackBuilder stackBuilder = android.app.TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(WordActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(
                10206,
                PendingIntent.FLAG_ONE_SHOT
        );


    }


    /**
     * Reads the last user's type string and resolves it to a stored user; an unrecognised type
     * leaves registeredUserV2 null.
     */
    private void getRegisteredUser() {

        String userType = SinglePreferenceLastUser.getInstance().read();
        Log.v(LOG_TAG, "read user type as  " + userType);
        this.registeredUserV2 = getUserWithTypeV2(userType);
    }


    /**
     * Matches the upper-cased type, so "mail" reads the MAIL user. Each known type reads its own
     * preference instance, and any other value returns null.
     */
    private RegisteredUserV2 getUserWithTypeV2(String type) {

        RegisteredUserV2 ret;

        switch (type.toUpperCase()) {
            case "FACEBOOK":
                Log.v(LOG_TAG, "getUserWithType returns FACEBOOK user");
                ret = SinglePreference.getInstance(UserType.FACEBOOK).readObjectV2(UserType.FACEBOOK);
                break;
            case "MAIL":
                Log.v(LOG_TAG, "getUserWithType returns MAIL user");
                ret = SinglePreference.getInstance(UserType.MAIL).readObjectV2(UserType.MAIL);
                break;
            case "TWITTER":
                Log.v(LOG_TAG, "getUserWithType returns TWITTER user");
                ret = SinglePreference.getInstance(UserType.TWITTER).readObjectV2(UserType.TWITTER);
                break;
            case "UNDEFINED":
                Log.v(LOG_TAG, "getUserWithType returns UNDEFINED user");
                ret = SinglePreference.getInstance(UserType.UNDEFINED).readObjectV2(UserType.UNDEFINED);
                break;
            default:
                Log.v(LOG_TAG, "getUserWithType returns null user");
                ret = null;
                break;
        }
        return ret;
    }


    /**
     * Same lookup through readObject, but it has no UNDEFINED case, so that type falls through to
     * null.
     */
    private RegisteredUser getUserWithType(String type) {
        RegisteredUser ret = null;
        switch (type.toUpperCase()) {
            case "FACEBOOK":
                Log.v(LOG_TAG, "getUserWithType returns FACEBOOK user");
                ret = SinglePreference.getInstance(UserType.FACEBOOK).readObject(UserType.FACEBOOK);
                break;
            case "MAIL":
                Log.v(LOG_TAG, "getUserWithType returns MAIL user");
                ret = SinglePreference.getInstance(UserType.MAIL).readObject(UserType.MAIL);
                break;
            case "TWITTER":
                Log.v(LOG_TAG, "getUserWithType returns TWITTER user");
                ret = SinglePreference.getInstance(UserType.TWITTER).readObject(UserType.TWITTER);
                break;

            default:
                Log.v(LOG_TAG, "getUserWithType returns null user");
                break;
        }

        return ret;
    }


}
