/*
 * Receives three alarm broadcasts that drive a daily-word notification. The voice action reads the
 * English word stored in shared preferences and speaks it with TextToSpeech, first raising the
 * music volume if it is zero. The welcome and display-all actions read the user settings saved for
 * the last user and schedule the next alarm through NotifyUtil. They then load today's word from
 * SQLite for the user's level, store its English form for a later voice action, and post a custom
 * notification under a fixed tag and id. The instance fields carry the user, the word model and
 * the display strings between the helper methods within one onReceive call.
 */
package com.welmerix.mobil.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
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
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welmerix.mobil.R;
import com.welmerix.mobil.activity.WordActivity;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.Triple;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import java.util.Calendar;
import java.util.Locale;

public class SingularAlarmReceiver extends BroadcastReceiver {

    /**
     * Both senders post with this tag and the id 10701, so each new word notification replaces the
     * previous one instead of stacking beside it.
     */
    private static final String NOTIFICATION_TAG = "wordly_notify";

    private static final String LOG_TAG = "Singular Alarm Receiver";
    /**
     * setAndWriteEnWord writes this file and key, and the voice branch of onReceive reads them
     * back; before any write the voice branch gets an empty string.
     */
    private static final String SHARED_PREF_NAME = "audio_alarm_preferences";
    private static final String SHARED_KEY = "en_word";

    //notification ticker text
    private static final String TICKER = "Günün Kelimesi!";
    private static final String WELCOME_TICKER = "Wordly! Hoş geldiniz.";

    private String enWord = "";
    private String dailyWord;
    private String dailyWordTr;
    private String dailySentenceEn;
    private String dailySentenceTr;

    private SQLiteHelper sqLiteHelper;
    private WordTableModel model;
    /**
     * Kept as a field because the init listener reaches the engine through this reference once
     * initialisation finishes.
     */
    private TextToSpeech textToSpeech;
    /**
     * Assigned by readAlarmValues, readAlarmValuePair and fillWordModel; only fillWordModel
     * replaces a null user with defaults, so code after it can dereference the field.
     */
    private RegisteredUserV2 registeredUser;

    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any branch so that the channel the builders name, "Wordly", exists before
        // anything is posted.
        createNotificationChannel(context);
        String dailyAction = intent.getAction();
        Log.d(LOG_TAG, " action = " + dailyAction);

        // The voice action is matched ignoring case, while the other two actions are matched
        // exactly.
        if (dailyAction.equalsIgnoreCase(SingularReceiver.VOICE_ACTION)) {
            Log.d(LOG_TAG, "Voice Action!");
            // The word comes from the last welcome or display broadcast, not from the database, so
            // the voice button speaks whatever word was shown most recently.
            enWord = context.getApplicationContext()
                    .getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                    .getString(SHARED_KEY, "");

            Log.d(LOG_TAG, "en word = " + enWord);

            setVoice(context, enWord);

        } else if (intent.getAction().equals(SingularReceiver.WELCOME_NOTIFICATION)) {
            // The hour is only logged here; the welcome branch does not check the alarm window.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Log.d("CALENDAR", " " + hour);

            // When no user is stored, readAlarmValues reports notifications as ON, so a welcome
            // notification is still posted.
            Triple<Frequency, Boolean, SwitchOption> alarmConstants = readAlarmValues();
            Pair<Integer, Integer> alarmClock = readAlarmClock();

            // With no stored last clock these are 10 and 20 (see readAlarmClock).
            int alarmStartHour = alarmClock.first;
            int alarmEndHour = alarmClock.second;

            SwitchOption notificationOpen = alarmConstants.third;
            Frequency dailyValue = alarmConstants.first;

            if (notificationOpen == SwitchOption.ON) {
                // The next alarm is scheduled before this one is posted, so it is still set even
                // if no word is found below.
                NotifyUtil.getInstance().setNextNotificationTime(context, dailyValue, alarmStartHour, alarmEndHour);
                Log.d(LOG_TAG, "Welcome message");
                PendingIntent clickIntent = clickToWord(context);

                Intent voiceIntent = new Intent(context, SingularAlarmReceiver.class);
                voiceIntent.setAction(SingularReceiver.VOICE_ACTION);
                // The category makes this intent differ from the display-all voice intent under
                // Intent.filterEquals, so the two are separate PendingIntents even though both use
                // request code 10033.
                voiceIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                PendingIntent voicePendingIntent = PendingIntent.getBroadcast(context,
                        10033,
                        voiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Order matters here. fillWordModel must set model and registeredUser first,
                // because setAndWriteEnWord and setDailyWord read model and the audio check reads
                // registeredUser. Without a word for today nothing is posted.
                fillWordModel(context);
                if (model == null) return;
                setAndWriteEnWord();
                setDailyWord();
                // The welcome notification uses the audio variant without checking the user's
                // audio setting.
                sendAudioNotification(context, clickIntent, voicePendingIntent, WELCOME_TICKER);
            } else {
                Log.d(LOG_TAG, "WELCOME_NOTIFICATION. Mobil notification off");
            }

        } else if (intent.getAction().equals(SingularReceiver.DISPLAY_ALL_NOTIFICATION)) {
            Log.d(LOG_TAG, "Display All Notifications " + DateUtil.getSystemHourString());

            Triple<Frequency, Boolean, SwitchOption> alarmConstants = readAlarmValues();
            Pair<Integer, Integer> alarmClock = readAlarmClock();

            int alarmStartHour = alarmClock.first;
            int alarmEndHour = alarmClock.second;

            SwitchOption notificationOpen = alarmConstants.third;
            Frequency dailyValue = alarmConstants.first;

            if (notificationOpen == SwitchOption.ON) {
                boolean isAlarmTime = false;
                Calendar calendar = Calendar.getInstance();
                // Worked example with start 10 and end 20: hour 8 takes the first branch and hour
                // 15 the second, both false; hours 20 and 21 satisfy the third (above 10 and at
                // least 20), so the shown notification is cancelled and the flag is set. If start
                // equals end, e.g. 10 and 10 at hour 10, no branch matches and the flag stays
                // false.
                if (calendar.get(Calendar.HOUR_OF_DAY) < alarmStartHour
                        && calendar.get(Calendar.HOUR_OF_DAY) < alarmEndHour) {
                    isAlarmTime = false;

                } else if (calendar.get(Calendar.HOUR_OF_DAY) >= alarmStartHour
                        && calendar.get(Calendar.HOUR_OF_DAY) < alarmEndHour) {
                    isAlarmTime = false;

                } else if (calendar.get(Calendar.HOUR_OF_DAY) > alarmStartHour
                        && calendar.get(Calendar.HOUR_OF_DAY) >= alarmEndHour) {
                    // past the end hour: clear the current notification and schedule the next one
                    NotifyUtil.getInstance().notificationCancel(context);
                    isAlarmTime = true;

                }

                // Rescheduling happens only past the end hour; in every case the code below still
                // builds and posts the notification.
                if (isAlarmTime) {
                    NotifyUtil.getInstance().setNextNotificationTimeFromTomorrow(context, dailyValue, alarmStartHour, alarmEndHour);
                }

                PendingIntent clickIntent = clickToWord(context);

                Intent voiceIntent = new Intent(context, SingularAlarmReceiver.class);
                voiceIntent.setAction(SingularReceiver.VOICE_ACTION);
                PendingIntent voicePendingIntent = PendingIntent.getBroadcast(context,
                        10033,
                        voiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // If no word exists for today the method returns here, after any cancel above has
                // already run.
                fillWordModel(context);
                if (model == null) return;
                setAndWriteEnWord();
                setDailyWord();

                // Safe to dereference because fillWordModel left a non-null user in the field.
                boolean audioNotificationOpen = registeredUser.isAudioNotificationOpen();
                if (audioNotificationOpen) {
                    Log.d(LOG_TAG, "Sending audio notification.");
                    sendAudioNotification(context, clickIntent, voicePendingIntent, TICKER);
                } else {
                    Log.d(LOG_TAG, "Sending silence notification since audio is off.");
                    sendSilentNotification(context, clickIntent, voicePendingIntent, TICKER);
                }
            } else {
                Log.d(LOG_TAG, "DISPLAY_ALL_NOTIFICATION. Mobil notification off");
                // With notifications switched off, any shown word notification is removed and
                // nothing new is scheduled here.
                NotifyUtil.getInstance().notificationCancel(context);
            }
        }

    }

    private void createNotificationChannel(Context context){
        // Notification channels exist only from Android 8 onward; older versions post without one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CharSequence name = "Wordly";
            String description = "Word";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the name string, which matches the "Wordly" id passed to both
            // builders.
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
            channel.setDescription(description);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.createNotificationChannel(channel);
        }
    }

    /**
     * Silenced, so the channel's sound and vibration do not play. It differs from the audio variant
     * in priority and those two settings.
     */
    private void sendSilentNotification(Context context,
                                        PendingIntent clickIntent,
                                        PendingIntent voicePendingIntent,
                                        String ticker) {

        // Fills the same layout fields as the audio variant, sentences included, and posts under
        // the same tag and id.
        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(context, "Wordly");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification_layout);

        remoteViews.setTextViewText(R.id.title, dailyWord);
        remoteViews.setTextViewText(R.id.titleTr, dailyWordTr);
        remoteViews.setTextViewText(R.id.sentenceEn, dailySentenceEn);
        remoteViews.setTextViewText(R.id.sentenceTr, dailySentenceTr);

        remoteViews.setImageViewResource(R.id.custom_notification_layout_line_1,
                R.drawable.big_blue_confirmation_button_un);
        remoteViews.setImageViewResource(R.id.custom_notification_layout_line_2,
                R.drawable.big_blue_confirmation_button_un);
        remoteViews.setOnClickPendingIntent(R.id.notification_audio_imageView, voicePendingIntent);

        // The collapsed text joins dailyWord, which already ends in " : ", with the Turkish word;
        // a model of "apple" and "elma" gives "apple : elma".
        notification = mBuilder
                .setCustomBigContentView(remoteViews)
                .setTicker(ticker) //when notification first appeared, it is shown as a ticker
                .setSilent(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentTitle("Wordly Günün Kelimesi")
                .setContentText(dailyWord + dailyWordTr)
                .setSmallIcon(R.mipmap.logo_wordly) //icon for status bar
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true) // when user click on notification, it is removed from notification bar if autocancel is set to true.
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(clickIntent)
                .build();

        NotificationManagerCompat
                .from(context)
                .notify(NOTIFICATION_TAG, 10701, notification);
    }

    private void sendAudioNotification(Context context,
                                       PendingIntent clickIntent,
                                       PendingIntent voicePendingIntent,
                                       String ticker) {

        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(context, "Wordly");

        // On Android 8 and later sound and vibration come from the channel, so the sound and
        // vibration set on this builder take effect only on older versions.
        Uri audioUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification_layout);

        remoteViews.setTextViewText(R.id.title, dailyWord);
        remoteViews.setTextViewText(R.id.titleTr, dailyWordTr);

        remoteViews.setImageViewResource(R.id.custom_notification_layout_line_1,
                R.drawable.big_blue_confirmation_button_un);
        remoteViews.setImageViewResource(R.id.custom_notification_layout_line_2,
                R.drawable.big_blue_confirmation_button_un);

        remoteViews.setTextViewText(R.id.sentenceEn, dailySentenceEn);
        remoteViews.setTextViewText(R.id.sentenceTr, dailySentenceTr);

        remoteViews.setOnClickPendingIntent(R.id.notification_audio_imageView, voicePendingIntent);

        // The vibration pattern alternates waiting and vibrating in milliseconds: wait 1000,
        // vibrate 1000, pause 1000, vibrate 1000, pause 1000.
        notification = mBuilder
                .setCustomBigContentView(remoteViews)
                .setTicker(ticker)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentTitle("Wordly Günün Kelimesi")
                .setContentText(dailyWord + dailyWordTr)
                .setSmallIcon(R.mipmap.logo_wordly) //icon for status bar
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true) // when user click on notification, it is removed from notification bar if autocancel is set to true.
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(audioUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(clickIntent)
                .build();

        NotificationManagerCompat
                .from(context)
                .notify(NOTIFICATION_TAG, 10701, notification);
    }

    /**
     * Must run after fillWordModel has set model; a null field inside the model is formatted as
     * the text "null".
     */
    private void setDailyWord() {
        Log.v(LOG_TAG, "eng= " + model.getEnWord() + "tr= " + model.getTrWord());

        // The trailing " : " separates the English word from the Turkish one when both are joined
        // for the content text.
        dailyWord = String.format("%s : ", model.getEnWord());
        dailyWordTr = String.format("%s", model.getTrWord());
        dailySentenceEn = String.format("%s", model.getEnSentence());
        dailySentenceTr = String.format("%s", model.getTrSentence());
    }

    /*
    * this method above is for setting daily word's en and tr words to put into notification layout
    * */

    private void setAndWriteEnWord() {
        // onReceive already returns on a null model, so this guard only matters for other callers.
        if (model != null) {
            Log.v(LOG_TAG, String.format("mkn =  %s , trWord = %s "
                    , model.getEnWord(), model.getTrWord()));

            enWord = model.getEnWord();

            // Uses the application instance rather than the receiver's context; both open the same
            // private preferences file, so the voice branch sees this value.
            SharedPreferences.Editor prefsPrivateEditor = App.getInstance()
                    .getApplicationContext()
                    .getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                    .edit();
            prefsPrivateEditor.putString(SHARED_KEY, enWord);
            // apply saves asynchronously, which is enough because the word is read only by a later
            // broadcast.
            prefsPrivateEditor.apply();
        }
    }

    /*
    * this method takes en word of the daily word
    * and writes it into the shared pref because
    * when user clicks voice button on notification bar, the daily word is spoken
    * */

    private PendingIntent clickToWord(Context context) {
        Intent wordIntent = new Intent(context, WordActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adds WordActivity's declared parent activities, so Back from the opened word leads up
        // through them instead of leaving the app.
        taskStackBuilder.addParentStack(WordActivity.class);
        taskStackBuilder.addNextIntent(wordIntent);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; each post builds a fresh one
        // under request code 10205.
        return taskStackBuilder.getPendingIntent(10205, PendingIntent.FLAG_ONE_SHOT);
    }

    /*
    * this method is for to go to word activity when user clicks on the notification
    * */

    private void fillWordModel(Context context) {
        sqLiteHelper = SQLiteHelper.getInstance(context);
        // The date comparison only chooses the flag passed to getUserModelWithDate; the lookup
        // level and date are the same in both cases.
        boolean correctDate = sqLiteHelper.compareSystemDate();

        registeredUser = readUser();
        // A missing user becomes a default one at the intermediate level with the default
        // frequency, so the word lookup always has a level.
        if (registeredUser == null) {
            registeredUser = new RegisteredUserV2();
            registeredUser.setLanguage(registeredUser.getLanguage());
            registeredUser.setFrequency(Frequency.getDefault());
            registeredUser.setUserLevel(UserLevel.INTERMEDIATE);
        }
        // Today's date string from DateUtil is the key for the word lookup below.
        String todaySDate = DateUtil.getSystemDate();
        UserLevel currentSLevel = registeredUser.getUserLevel();
        if (correctDate) {
            Log.i(LOG_TAG, "DATE CORRECT!");
            model = sqLiteHelper.getUserModelWithDate(currentSLevel, todaySDate, true);
        } else {
            Log.e(LOG_TAG, "DATE ERROR!");
            model = sqLiteHelper.getUserModelWithDate(currentSLevel, todaySDate, false);
        }
    }

    /*
    * this method compares today's date with sql, takes word level from pref
    * and gets model from date.
    * */

    private void setVoice(final Context context, final String engWord) {
        // The volume is raised before the engine starts, so the word is audible on a muted music
        // stream.
        volumeControl(context);
        // The engine binds asynchronously; onInit runs later, and the word is spoken only when
        // initialisation reports SUCCESS.
        textToSpeech = new TextToSpeech(App.getInstance().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (textToSpeech != null) {
                    // The language is set to US English whatever the status, so the English word
                    // is pronounced in English.
                    textToSpeech.setLanguage(Locale.US);
                } else {
                    Log.v(LOG_TAG, "Text to speech not bound");
                }
                if (status == TextToSpeech.SUCCESS){
                    // QUEUE_FLUSH drops any speech still queued, so only the current word is
                    // spoken.
                    textToSpeech.speak(engWord, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }

    protected void volumeControl(Context context) {
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        if (audioMgr != null) {
            volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (volume == 0){
            if (audioMgr != null) {
                // Flags of 0 change the volume without showing the system volume panel; without an
                // AudioManager the volume is left unchanged.
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            }
        }
    }

    /*
    * if the music stream volume is "0"
    * it is set to 8
    * therefore if device is quiet, audio notification can be heard by user.
    * */

    private Pair<Integer, Integer> readAlarmClock() {
        int startHour, endHour;
        RegisteredUserV2 registeredUser = readUser();
        // Only lastClock is checked for zero; once it is set, firstClock is used as stored.
        if (registeredUser != null && registeredUser.getLastClock() != 0) {
            startHour = registeredUser.getFirstClock();
            endHour = registeredUser.getLastClock();
        } else {
            /*set default values if no value from last clock,
            * default values are 10 and 20
            * */
            startHour = 10;
            endHour = 20;
        }
        return new Pair<>(startHour, endHour);
    }

    /**
     * Returns frequency, audio setting and mobile switch; without a stored user the defaults are
     * the default frequency, audio off and mobile ON.
     */
    private Triple<Frequency, Boolean, SwitchOption> readAlarmValues() {
        SwitchOption mobile_on = SwitchOption.ON;
        registeredUser = readUser();
        if (registeredUser == null) {
            Log.d(LOG_TAG, "user is null.");
            return new Triple<>(Frequency.getDefault(), false, SwitchOption.ON);
        }

        boolean audio_on = registeredUser.isAudioNotificationOpen();
        // Only the mobile setting decides the switch; the audio setting travels separately in the
        // second slot.
        if (!registeredUser.isMobileNotificationOpen()){
            mobile_on = SwitchOption.OFF;
            Log.d(LOG_TAG, "Mobile Notification is off.");
        }
        return new Triple<>(registeredUser.getFrequency(), audio_on, mobile_on);
    }

    /**
     * Returns null when mobile notifications are off, and false with the default frequency when no
     * user is stored.
     */
    private Pair<Boolean, Frequency> readAlarmValuePair() {
        registeredUser = readUser();
        Pair<Boolean, Frequency> value;
        if (registeredUser == null) {
            // Leaves a blank user in the field even though the returned pair does not use it.
            registeredUser = new RegisteredUserV2();
            Log.d(LOG_TAG, "user is null.");
            return new Pair<>(false, Frequency.getDefault());
        }

        boolean mobNot = registeredUser.isMobileNotificationOpen();
        boolean audNot = registeredUser.isAudioNotificationOpen();

        if (!mobNot){
            Log.d(LOG_TAG, "Mobile notification is off.");
            value = null;
        } else {
            value = new Pair<>(audNot, registeredUser.getFrequency());
        }

        return value;
    }

    /**
     * The stored type is used only while the last-user preference is enabled; otherwise lookups
     * fall back to UNDEFINED.
     */
    private UserType getLastUser() {
        UserType type;
        boolean enabled = SinglePreferenceLastUser.getInstance().isLastUserEnabled();
        if (enabled) {
            type = SinglePreferenceLastUser.getInstance().readType();
        } else {
            type = UserType.UNDEFINED;
        }
        return type;
    }

    /**
     * Reads the user object saved for the last user's type; every caller here checks the result
     * for null.
     */
    private RegisteredUserV2 readUser() {
        UserType type = getLastUser();
        return SinglePreference.getInstance().readObjectV2(type);
    }
}
