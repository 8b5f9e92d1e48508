/*
 * Keeps chat messages in a local OrmLite table and answers queries about them through a lazily
 * created singleton that wraps one MessageDatabaseHelper and its message DAO. Incoming messages
 * arrive one at a time through addMessage or as a batch through bulkInsertMessage. Each message
 * with a serverMessageId is matched against its stored row, and the read, notification and
 * delivery fields are merged so that a "true" on either side wins. Timestamps and the topic are
 * then filled in and the row is written. The saved messages then go to ConsultationSummaryUpdater,
 * and undelivered patient messages are queued as delivered receipts. Most remaining methods are
 * reads, counts or deletes keyed on consultationId; they catch their exceptions, report them and
 * return a default such as null, false, "" or -1.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.MessageSourceEvent;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.objects.DeliveredItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import executors.AppExecutors;

import org.json.JSONObject;

import app.sync.ConsultationSummaryUpdater;
import app.sync.DeliveredEventSyncer;
import app.sync.MessageEventSyncer;

/**
 * Every DAO access goes through the helper built in the constructor, so a later call to init gives
 * the new instance a new helper. Any callers still holding the old instance keep using the old
 * helper.
 */
@Instrumented
public class MessageDatabaseManager {
    private static final String LOG_TAG = "MessageDatabaseManager";
    /**
     * Declared volatile so that the unlocked null check in getInstance sees an instance that
     * another thread has fully built.
     */
    private static volatile MessageDatabaseManager instance;
    /**
     * Guards both the first creation of the instance in getInstance and its replacement in init.
     */
    private static final Object LOCK = new Object();
    /**
     * Supplies getThingDao, the DAO for Message rows with Integer ids. Other methods look rows up
     * by localMessageId through that id.
     */
    private MessageDatabaseHelper helper;

    /**
     * Static and given the manager explicitly so the background lambda in
     * markLocalConsultationMessagesRead can run it. It issues three separate UPDATE statements,
     * setting read, localReadStatus and notificationShown to the string "true" for every row of
     * the consultation. They are not wrapped in a transaction, so if the second or third statement
     * throws, the columns already updated stay "true". The exception is logged and the remaining
     * statements are skipped.
     */
    public static void runMarkLocalConsultationMessagesRead(MessageDatabaseManager messageDatabaseManager, String consultationId) {
        try {
            UpdateBuilder<Message, Integer> updateBuilder = messageDatabaseManager.getHelper()
                    .getThingDao().updateBuilder();
            updateBuilder.updateColumnValue("read", "true")
                    .where().eq("consultationId", consultationId);
            updateBuilder.update();

            // A new builder is taken for each statement, so each UPDATE carries only its own
            // column assignment and where clause.
            updateBuilder = messageDatabaseManager.getHelper()
                    .getThingDao().updateBuilder();
            updateBuilder.updateColumnValue("localReadStatus", "true")
                    .where().eq("consultationId", consultationId);
            updateBuilder.update();

            updateBuilder = messageDatabaseManager.getHelper()
                    .getThingDao().updateBuilder();
            updateBuilder.updateColumnValue("notificationShown", "true")
                    .where().eq("consultationId", consultationId);
            updateBuilder.update();

        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Only init calls this, so every manager owns exactly one helper built from the given context.
     */
    private MessageDatabaseManager(Context context) {
        helper = new MessageDatabaseHelper(context);
    }

    private MessageDatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Uses double-checked locking. The first call builds the manager from
     * ApplicationValues.appContext, so that context must already be set unless init was called
     * earlier with another one.
     */
    public static MessageDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // init takes LOCK again. Java monitors are reentrant, so the same thread does
                    // not block here.
                    init(ApplicationValues.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new manager and helper on every call and replaces any existing instance. It holds
     * LOCK while doing so.
     */
    public static void init(Context context) {
        // The previous manager is not closed here; only the static field is swapped.
        synchronized (LOCK) {
            instance = new MessageDatabaseManager(context);
        }
    }

    /**
     * Reads the message's contentMeta as JSON and acts on its refetchType, matched without regard
     * to case. "ConsultClosed" looks up the consultation by the message's consultationId, sets
     * dashboardClose to "true" and saves it. "loginFromMessage" calls RestAPIUtils.logout with the
     * application context. A null or empty meta, an unknown type, or unparseable JSON does nothing
     * else. For example, {"refetchType":"consultclosed"} still closes the dashboard.
     */
    private void invisibleMessageActions(Message message) {
        final String messageMetaData = message.getContentMeta();
        try {
            if (!TextUtils.isEmpty(messageMetaData)) {
                JSONObject obj = null;
                try {
                    // A parse failure is reported together with the raw metadata text, and obj
                    // stays null, so no action runs.
                    obj = new JSONObject(messageMetaData);
                } catch (Exception exception) {
                    AppAnalyticsEvents.logErrorWithMessage(messageMetaData, exception);
                }
                if (obj != null) {
                    // optString with a default of "" means a missing refetchType compares as
                    // unequal instead of throwing.
                    if (obj.optString("refetchType", "").equalsIgnoreCase("ConsultClosed")) {
                        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(message.getConsultationId());
                        if (consultation != null) {
                            consultation.setDashboardClose("true");
                            ConsultationDatabaseManager.getInstance().addConsultation(consultation);
                        }
                    } else if (obj.optString("refetchType", "").equalsIgnoreCase("loginFromMessage")) {
                        try {
                            // A logout failure is caught here, so it cannot abort the caller's
                            // add.
                            RestAPIUtils.logout(ApplicationValues.appContext, LOG_TAG, false);
                        } catch (Exception exp) {
                            AppAnalyticsEvents.logException(exp);
                        }

                    }
                }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
    }

    /**
     * Adds the message to the messages table through {@link #addMessage}.
     */
    @Deprecated
    public synchronized Message addNotSentMessage(Message message) {
       // Because this method is synchronized, addMessage's optional synchronized(this) re-enters
       // the same monitor on this thread.
       return addMessage(message);
    }

    /**
     * Merges one message with its stored copy, fills derived fields, saves it and queues sync
     * work. It returns the same object it was given, modified in place. The order matters: the
     * merge copies the stored delivered flag before the delivered check runs, so a message already
     * stored as delivered gets no second receipt. The merge also copies the stored local ids, so
     * the later save hits the existing row.
     */
    private Message newAddMessage(Message message){

        LogInstrumentation.d("Adding new Message : ","Message Content :" +message.getContent()+" Message Source :"+message.getDeliverySource());

        // This list collects at most one receipt in this method; it is handed to
        // DeliveredEventSyncer at the end.
        ArrayList<DeliveredItem> deliveredItems = new ArrayList<DeliveredItem>();
        ArrayList<MessageSourceEvent> messageEvents = new ArrayList<MessageSourceEvent>();
        String source = message.getDeliverySource();

        try {
            // A message without a serverMessageId skips the merge and keeps only its own fields.
            if(message.getServerMessageId()!=null){
                // Both branches look up the stored row and merge it into the message on the
                // caller's thread, before the steps below; they differ in the download fields.
                if(DoctorAppUtils.isExperimentRunning("ADD_DB_MESSAGE")){
                    try {
                        // queryForFirst returns null when no stored row has this serverMessageId;
                        // the message then keeps its own fields.
                        Message existing = getHelper().getThingDao()
                                .queryBuilder()
                                .where()
                                .eq("serverMessageId",message.getServerMessageId())
                                .queryForFirst();

                        if(existing!=null){
                            // localMessageId is the row id used by queryForId elsewhere, so
                            // copying it makes createOrUpdate or update write the stored row
                            // instead of inserting a duplicate.
                            message.setLocalMessageId(existing.getLocalMessageId());
                            message.setLocalConsultationId(existing.getLocalConsultationId());

                            // A non-empty incoming bot response replaces the stored one; a null or
                            // empty one keeps the stored value.
                            if(message.getBotResponse() == null || message.getBotResponse().isEmpty()) {
                                message.setBotResponse(existing.getBotResponse());
                            }


                            // Only a stored downloadStatus of 2 carries over along with its
                            // attempt count and percentage. Any other stored status leaves the
                            // incoming download fields in place.
                            if(existing.getDownloadStatus()==2){
                                message.setDownloadStatus(existing.getDownloadStatus());
                                message.setDownloadAttemptNumber(existing.getDownloadAttemptNumber());
                                message.setDownloadPercentage(existing.getDownloadPercentage());
                            }

                            // Read state is sticky. If any of the four flags (incoming read,
                            // incoming localReadStatus, stored read, stored localReadStatus)
                            // equals "true" ignoring case, both become "true". For example,
                            // incoming read "false" with stored localReadStatus "TRUE" yields
                            // "true" for both.
                            if((message.getRead()!=null && message.getRead().equalsIgnoreCase("true"))
                                    || (message.getLocalReadStatus()!=null && message.getLocalReadStatus().equalsIgnoreCase("true"))
                                    || (existing.getRead()!=null && existing.getRead().equalsIgnoreCase("true"))
                                    || (existing.getLocalReadStatus()!=null && existing.getLocalReadStatus().equalsIgnoreCase("true"))){
                                message.setRead("true");
                                message.setLocalReadStatus("true");
                            } else {
                                // With nothing "true", read takes the stored value, which may be
                                // null. localReadStatus takes the stored value, or "false" when
                                // that is null or empty.
                                message.setRead(existing.getRead());
                                if (existing.getLocalReadStatus() != null && !existing.getLocalReadStatus().isEmpty()) {
                                    message.setLocalReadStatus(existing.getLocalReadStatus());
                                } else {
                                    message.setLocalReadStatus("false");
                                }
                            }


                            // Notification state follows the same sticky rule: any "true" among
                            // the four shown flags makes both shown flags "true".
                            if((message.getNotificationShown()!=null && message.getNotificationShown().equalsIgnoreCase("true"))
                                    || (message.getLocalNotificationShown()!=null && message.getLocalNotificationShown().equalsIgnoreCase("true"))
                                    || (existing.getNotificationShown() != null && existing.getNotificationShown().equalsIgnoreCase("true"))
                                    || (existing.getLocalNotificationShown() != null && existing.getLocalNotificationShown().equalsIgnoreCase("true"))){
                                message.setNotificationShown("true");
                                message.setLocalNotificationShown("true");
                            } else {
                                message.setNotificationShown(existing.getNotificationShown());
                                if (TextUtils.isEmpty(existing.getLocalNotificationShown())) {
                                    message.setLocalNotificationShown(existing.getLocalNotificationShown());
                                } else {
                                    message.setLocalNotificationShown("false");
                                }
                            }

                            // The stored delivered flag replaces the incoming one, which drives
                            // the receipt check further down.
                            message.setDelivered(existing.getDelivered());

                            // A non-empty stored delivery source wins over the incoming one.
                            if(!TextUtils.isEmpty(existing.getDeliverySource())){
                                message.setDeliverySource(existing.getDeliverySource());
                            }

                            // The first local delivery time is kept. Only a stored row without one
                            // gets the current server-clock time from DoctorAppUtils.
                            if (existing.getLocalDeliveredAt() != null && !TextUtils.isEmpty(existing.getLocalDeliveredAt())) {
                                message.setLocalDeliveredAt(existing.getLocalDeliveredAt());
                            } else {
                                message.setLocalDeliveredAt(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
                            }

                            // Stored read and delivered timestamps are kept only when non-empty;
                            // otherwise the incoming values stand.
                            if(!TextUtils.isEmpty(existing.getReadAt())){
                                message.setReadAt(existing.getReadAt());
                            }

                            if(!TextUtils.isEmpty(existing.getDeliveredAt())){
                                message.setDeliveredAt(existing.getDeliveredAt());
                            }

                        }

                    } catch (SQLException e) {
                        // A failed lookup is only logged; the message goes on unmerged and keeps
                        // its own ids.
                        AppAnalyticsEvents.logException(e);
                    }
                } else {
                    // Without the ADD_DB_MESSAGE experiment the download fields are copied whatever
                    // the stored downloadStatus is.
                    Message existing = getHelper().getThingDao()
                            .queryBuilder()
                            .where()
                            .eq("serverMessageId", message.getServerMessageId())
                            .queryForFirst();

                    if (existing != null) {
                        message.setLocalMessageId(existing.getLocalMessageId());
                        message.setLocalConsultationId(existing.getLocalConsultationId());
                        message.setDownloadStatus(existing.getDownloadStatus());
                        message.setDownloadAttemptNumber(existing.getDownloadAttemptNumber());
                        message.setDownloadPercentage(existing.getDownloadPercentage());
                        // Same sticky read rule as the experiment branch: one "true" on either
                        // side makes both read flags "true".
                        if ((message.getRead() != null && message.getRead().equalsIgnoreCase("true"))
                                || (message.getLocalReadStatus() != null && message.getLocalReadStatus().equalsIgnoreCase("true"))
                                || (existing.getRead() != null && existing.getRead().equalsIgnoreCase("true"))
                                || (existing.getLocalReadStatus() != null && existing.getLocalReadStatus().equalsIgnoreCase("true"))) {
                            message.setRead("true");
                            message.setLocalReadStatus("true");
                        } else {
                            message.setRead(existing.getRead());
                            if (existing.getLocalReadStatus() != null && !existing.getLocalReadStatus().isEmpty()) {
                                message.setLocalReadStatus(existing.getLocalReadStatus());
                            } else {
                                message.setLocalReadStatus("false");
                            }
                        }
                        // Same sticky notification rule: one "true" among the four shown flags
                        // makes both "true".
                        if ((message.getNotificationShown() != null && message.getNotificationShown().equalsIgnoreCase("true"))
                                || (message.getLocalNotificationShown() != null && message.getLocalNotificationShown().equalsIgnoreCase("true"))
                                || (existing.getNotificationShown() != null && existing.getNotificationShown().equalsIgnoreCase("true"))
                                || (existing.getLocalNotificationShown() != null && existing.getLocalNotificationShown().equalsIgnoreCase("true"))) {
                            message.setNotificationShown("true");
                            message.setLocalNotificationShown("true");
                        } else {
                            message.setNotificationShown(existing.getNotificationShown());
                            if (TextUtils.isEmpty(existing.getLocalNotificationShown())) {
                                message.setLocalNotificationShown(existing.getLocalNotificationShown());
                            } else {
                                message.setLocalNotificationShown("false");
                            }
                        }

                        // Stored delivered flag wins here as well, so the receipt below follows
                        // the stored state.
                        message.setDelivered(existing.getDelivered());

                        if(!TextUtils.isEmpty(existing.getDeliverySource())){
                            message.setDeliverySource(existing.getDeliverySource());
                        }

                        // The first local delivery time is kept; otherwise the current
                        // server-clock time is stamped.
                        if (existing.getLocalDeliveredAt() != null && !TextUtils.isEmpty(existing.getLocalDeliveredAt())) {
                            message.setLocalDeliveredAt(existing.getLocalDeliveredAt());
                        } else {
                            message.setLocalDeliveredAt(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
                        }

                        if(!TextUtils.isEmpty(existing.getReadAt())){
                            message.setReadAt(existing.getReadAt());
                        }

                        if(!TextUtils.isEmpty(existing.getDeliveredAt())){
                            message.setDeliveredAt(existing.getDeliveredAt());
                        }
                    }
                }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        try {
            // A message whose source is "PatientHistory" is marked shown, delivered and read, so
            // the receipt check below skips it.
            if (!TextUtils.isEmpty(message.getDeliverySource()) &&
                    message.getDeliverySource().equalsIgnoreCase("PatientHistory")) {
                message.setNotificationShown("true");
                message.setDelivered("true");
                message.setRead("true");
            }
            // Only patient-side messages still marked "false" get a receipt built from
            // serverMessageId, local delivery time and source; they are then marked delivered.
            // getDelivered must not be null here, or the exception is caught below and no receipt
            // is added.
            if (!message.isDoctor() && message.getDelivered().equalsIgnoreCase("false")) {
                // The time stamped here is the same one sent in the receipt and saved on the row,
                // so both agree.
                if(message.getLocalDeliveredAt() == null || TextUtils.isEmpty(message.getLocalDeliveredAt())){
                    message.setLocalDeliveredAt(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
                }
                deliveredItems.add(new DeliveredItem(message.getServerMessageId(), message.getLocalDeliveredAt(),message.getDeliverySource()));
                message.setDelivered("true");
            }
            if (message.isDoctor()) {
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        try {
            if ((message.getContentLocalTime() == null || (message.getContentLocalTime() != null && message.getContentLocalTime().equalsIgnoreCase("undefined") || message.getContentLocalTime().equalsIgnoreCase("0"))) && message.getContentCreationTime() != null) {
                // The local time is rebuilt from the UTC creation time when it is missing,
                // "undefined" or "0", and only if a creation time exists. The value from
                // parseUtcTimeOrNow is stored as a decimal string.
                message.setContentLocalTime("" + DoctorAppUtils.parseUtcTimeOrNow(message.getContentCreationTime()));
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        // Messages with consultationId "0" are given the "Support" topic.
        if (message.getConsultationId() != null && message.getConsultationId().equalsIgnoreCase("0")) {
            message.setTopic("Support");
        }
        if (message.getType() != null && message.getType().equals(Message.Type.INVISIBLE)) {
            // Invisible messages run their metadata actions before the save, so a consultation
            // close or a logout happens even if the save later fails.
            invisibleMessageActions(message);
            message.setNotificationShown("true");
        }
        try{
            // With the ADD_DB_MESSAGE experiment, the notification and the write run on the
            // background executor. This method then returns, and the summary update and receipts
            // below may run before the row exists. The synchronized block in addMessage does not
            // cover that background write, and the lambda keeps changing the very object returned
            // to the caller.
            if(DoctorAppUtils.isExperimentRunning("ADD_DB_MESSAGE")){
                AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                    message.createNotification();
                    message.setLocalNotificationShown("true");
                    message.setNotificationShown("true");
                    try{
                        if (message.getServerMessageId() != null && message.getServerMessageId().length() > 0) {
                            // A message with a server id goes through saveOrUpdateServerMessage,
                            // which keeps stored "true" shown flags; a local-only message goes
                            // through saveOrUpdateLocalMessage.
                            saveOrUpdateServerMessage(message);
                        } else {
                            saveOrUpdateLocalMessage(message);
                        }
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                });
            } else {
                // Without the experiment, createNotification runs first, the shown flags are set,
                // and createOrUpdate writes the row synchronously, keyed on localMessageId.
                message.createNotification();
                message.setLocalNotificationShown("true");
                message.setNotificationShown("true");
                getHelper().getThingDao().createOrUpdate(message);
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        try {
            ArrayList<Message> messageList = new ArrayList<>();
            messageList.add(message);
            String serverApi = RestAPIUtils.API_PATH;

            ConsultationSummaryUpdater summaryUpdater = new ConsultationSummaryUpdater();
            // The summary updater receives a one-element list holding this message.
            summaryUpdater.markSummarizedConsultations(messageList);
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        try {
            String serverApi = RestAPIUtils.API_PATH;

            DeliveredEventSyncer deliveredSyncer = new DeliveredEventSyncer();
            // The receipt list is handed over even when empty.
            deliveredSyncer.enqueueDeliveredItems(deliveredItems);

            if (!messageEvents.isEmpty()) {
                MessageEventSyncer messageEventSyncer = new MessageEventSyncer();
                messageEventSyncer.enqueueMessageEvents(messageEvents);
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        return message;
    }

    /**
     * The remote-config flag SYNCRONIZED_ADD_MESSAGE decides whether adds are serialized on this
     * manager's monitor, which addNotSentMessage also holds. When the flag is false, adds from
     * several threads run their merge and save concurrently.
     */
    public Message addMessage(Message message) {
        if (ApplicationValues.remoteConfig.getBoolean("SYNCRONIZED_ADD_MESSAGE")) {
            synchronized (this) {
                return newAddMessage(message);
            }
        } else {
            return newAddMessage(message);
        }
    }

    /**
     * Updates the row in place when localMessageId is positive and a row with that id already
     * exists. Otherwise it falls back to createOrUpdate; for example, a null or 0 id goes there.
     * The existence check goes through getInstance, which after a later init may be a different
     * manager from this one. Errors are logged, not thrown.
     */
    private void saveOrUpdateLocalMessage(Message message){
        try{
            if (message.getLocalMessageId() != null && message.getLocalMessageId() > 0
                    && MessageDatabaseManager.getInstance().getMessageById("" + message.getLocalMessageId()) != null) {
                getHelper().getThingDao().update(message);
            } else {
                getHelper().getThingDao().createOrUpdate(message);
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * When a row with the same serverMessageId exists, its "true" shown flags are copied onto the
     * message before update, so a notification already shown is never reset to unshown. update
     * writes by the message's id, so the caller must have copied localMessageId from the stored
     * row first, as both add paths do. A null or empty server id saves nothing.
     */
    private void saveOrUpdateServerMessage(Message message){
        try{
            if (message.getServerMessageId() != null && message.getServerMessageId().length() > 0) {
                Message messageServer = MessageDatabaseManager.getInstance().getMessageForServerId(message.getServerMessageId());
                if (messageServer != null) {
                    // Both shown flags on the stored row must be non-null. A null one throws, the
                    // exception is logged, and this message is not written.
                    if (messageServer.getNotificationShown().equalsIgnoreCase("true")) {
                        message.setNotificationShown("true");
                    }
                    if (messageServer.getLocalNotificationShown().equalsIgnoreCase("true")) {
                        message.setLocalNotificationShown("true");
                    }
                    getHelper().getThingDao().update(message);
                } else {
                    getHelper().getThingDao().createOrUpdate(message);
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Processes a batch from one source in two passes. The first pass tags, merges, stamps and
     * notifies each message. The second writes them all inside one callBatchTasks call. The whole
     * list then goes to the summary updater, and the receipts and source events are queued. Unlike
     * newAddMessage, the source argument overrides each message's own source before the merge,
     * download fields are copied whatever the stored status, and bot responses are not merged.
     */
    public void bulkInsertMessage(List<Message> messages, String source) {
        ArrayList<Message> messageList = new ArrayList<>();

        Dao<Message, Integer> messageDao = getHelper().getThingDao();
        ArrayList<MessageSourceEvent> messageEvents = new ArrayList<MessageSourceEvent>();
        ArrayList<DeliveredItem> deliveredItems = new ArrayList<DeliveredItem>();
        for (Message message : messages) {
            // Setting the source first means a stored non-empty source still wins in the merge,
            // while a message with no stored row keeps this batch source.
            message.setDeliverySource(source);
            if (message.getServerMessageId() != null) {
                try {
                    QueryBuilder<Message, Integer> existingBuilder = messageDao.queryBuilder();
                    existingBuilder.where().eq("serverMessageId", message.getServerMessageId());
                    // queryForFirst returns null when no row matches; the message then keeps its
                    // own ids and is saved as new.
                    Message existing = messageDao.queryForFirst(existingBuilder.prepare());
                    if (existing != null) {
                        message.setLocalMessageId(existing.getLocalMessageId());
                        // Copying the stored local ids lets the batch write update the existing
                        // row by id instead of inserting another.
                        message.setLocalConsultationId(existing.getLocalConsultationId());

                        message.setDownloadStatus(existing.getDownloadStatus());
                        message.setDownloadAttemptNumber(existing.getDownloadAttemptNumber());
                        message.setDownloadPercentage(existing.getDownloadPercentage());

                        // Sticky read rule, as in newAddMessage: any "true" read flag on either
                        // side makes both "true".
                        if ((message.getRead() != null && message.getRead().equalsIgnoreCase("true"))
                                || (message.getLocalReadStatus() != null && message.getLocalReadStatus().equalsIgnoreCase("true"))
                                || (existing.getRead() != null && existing.getRead().equalsIgnoreCase("true"))
                                || (existing.getLocalReadStatus() != null && existing.getLocalReadStatus().equalsIgnoreCase("true"))) {
                                message.setRead("true");
                                message.setLocalReadStatus("true");
                        } else {
                                message.setRead(existing.getRead());
                                if (existing.getLocalReadStatus() != null && !existing.getLocalReadStatus().isEmpty())
                                    message.setLocalReadStatus(existing.getLocalReadStatus());
                                else
                                    message.setLocalReadStatus("false");

                        }

                        // Sticky notification rule: any "true" shown flag on either side makes
                        // both "true".
                        if ((message.getNotificationShown() != null && message.getNotificationShown().equalsIgnoreCase("true"))
                                || (message.getLocalNotificationShown() != null && message.getLocalNotificationShown().equalsIgnoreCase("true"))
                                || (existing.getNotificationShown() != null && existing.getNotificationShown().equalsIgnoreCase("true"))
                                || (existing.getLocalNotificationShown() != null && existing.getLocalNotificationShown().equalsIgnoreCase("true"))) {
                                message.setNotificationShown("true");
                                message.setLocalNotificationShown("true");
                        } else {
                                message.setNotificationShown(existing.getNotificationShown());
                                if (TextUtils.isEmpty(existing.getLocalNotificationShown())) {
                                    message.setLocalNotificationShown(existing.getLocalNotificationShown());
                                } else {
                                    message.setLocalNotificationShown("false");
                                }
                        }

                        // The stored delivered flag decides whether this message produces a
                        // receipt below.
                        message.setDelivered(existing.getDelivered());

                        // Falls back to the batch source when the stored row has none.
                        if(TextUtils.isEmpty(existing.getDeliverySource())){
                            message.setDeliverySource(source);
                        }else {
                            message.setDeliverySource(existing.getDeliverySource());
                        }

                        // The first local delivery time is kept; a stored row without one gets the
                        // current server-clock time.
                        if(TextUtils.isEmpty(existing.getLocalDeliveredAt())){
                            message.setLocalDeliveredAt(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
                        }else {
                            message.setLocalDeliveredAt(existing.getLocalDeliveredAt());
                        }

                        if(!TextUtils.isEmpty(existing.getReadAt())) {
                            message.setReadAt(existing.getReadAt());
                        }

                        if(!TextUtils.isEmpty(existing.getDeliveredAt())) {
                            message.setDeliveredAt(existing.getDeliveredAt());
                        }
                    }
                } catch (Exception exp) {
                    // A failed lookup is logged and the message continues unmerged.
                    AppAnalyticsEvents.logException(exp);
                }
            }

            try {
                // History messages are marked shown, delivered and read, so they produce neither a
                // receipt nor a source event.
                if(!TextUtils.isEmpty(message.getDeliverySource()) && message.getDeliverySource().equalsIgnoreCase("PatientHistory")){
                    message.setNotificationShown("true");
                    message.setDelivered("true");
                    message.setRead("true");
                }
                // A patient-side message still marked "false" yields a receipt plus a
                // MessageSourceEvent carrying serverMessageId, consultationId and the batch
                // source; it is then marked delivered. This is the only place in this class that
                // adds source events.
                if (!message.isDoctor() && message.getDelivered().equalsIgnoreCase("false")) {

                    if(message.getLocalDeliveredAt() == null || TextUtils.isEmpty(message.getLocalDeliveredAt())){
                        message.setLocalDeliveredAt(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
                    }
                    deliveredItems.add(new DeliveredItem(message.getServerMessageId(), message.getLocalDeliveredAt(), message.getDeliverySource()));
                    messageEvents.add(new MessageSourceEvent(message.getServerMessageId(), message.getConsultationId(), source));
                    message.setDelivered("true");
                }
            } catch (Exception exp) {
                AppAnalyticsEvents.logException(exp);
            }

            try {
                // Same rule as in newAddMessage: a missing, "undefined" or "0" local time is
                // rebuilt from the creation time when one exists.
                if ((message.getContentLocalTime() == null || (message.getContentLocalTime() != null && (message.getContentLocalTime().equalsIgnoreCase("undefined") || message.getContentLocalTime().equalsIgnoreCase("0")))) && message.getContentCreationTime() != null) {
                    message.setContentLocalTime("" + DoctorAppUtils.parseUtcTimeOrNow(message.getContentCreationTime()));
                }
            } catch (Exception exp) {
                AppAnalyticsEvents.logException(exp);
            }

            if (message.getConsultationId() != null && message.getConsultationId().equalsIgnoreCase("0"))
                message.setTopic("Support");
            // Invisible messages run their metadata actions and get no notification; all others
            // call createNotification. Both kinds are then marked shown before saving.
            if (message.getType() != null && message.getType().equals(Message.Type.INVISIBLE)) {
                invisibleMessageActions(message);
            } else {
                message.createNotification();
            }
            message.setLocalNotificationShown("true");
            message.setNotificationShown("true");
            messageList.add(message);
        }

        // The DAO's lock before the batch's connection, as a single save (createOrUpdate) takes them.
        synchronized (messageDao) {
        try {
            // All saves run inside one callBatchTasks call. Each save catches its own exception,
            // so one failing message only prints a stack trace and the rest still save.
            messageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Message message : messageList) {
                        try {
                            // Messages are routed as in newAddMessage: server ids keep their
                            // stored shown flags; local-only messages update by localMessageId.
                            if (message.getServerMessageId() != null && message.getServerMessageId().length() > 0) {
                                saveOrUpdateServerMessage(message);
                            } else {
                                saveOrUpdateLocalMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        }

        try {
            String serverApi = RestAPIUtils.API_PATH;

            ConsultationSummaryUpdater summaryUpdater = new ConsultationSummaryUpdater();
            // The summary updater gets the whole batch, including any message whose save failed
            // inside the batch.
            summaryUpdater.markSummarizedConsultations(messageList);
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

        try {
            String serveApi = RestAPIUtils.API_PATH;

            DeliveredEventSyncer deliveredSyncer = new DeliveredEventSyncer();
            // The receipts gathered in the first pass are queued together; source events are
            // queued only when at least one was added.
            deliveredSyncer.enqueueDeliveredItems(deliveredItems);

            if (!messageEvents.isEmpty()) {
                MessageEventSyncer messageEventSyncer = new MessageEventSyncer();
                messageEventSyncer.enqueueMessageEvents(messageEvents);
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }

    }


    /**
     * The string id is compared with the localMessageId column. A null id returns null without
     * querying, and no match or a SQL error also returns null.
     */
    public Message getMessageById(String id) {
        if (id == null) {
            return null;
        }
        Message message = null;
        try {
            message = getHelper().getThingDao().queryBuilder().where().eq("localMessageId", id).queryForFirst();
        } catch (SQLException e) {
            AppAnalyticsEvents.logException(e);
        }
        return message;
    }

    /**
     * Returns an empty list, never null, when the query fails or finds nothing.
     */
    public ArrayList<Message> fileForConsultationId(String id) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("type", Message.Type.FILE)
                    .or()
                    .eq("type", Message.Type.IMAGE)
                    .or()
                    .eq("type", Message.Type.ECG)
                    .and().eq("consultationId", id);
            messages.addAll(queryBuilder.query());
        } catch (SQLException e) {
            AppAnalyticsEvents.logException(e);
        }
        return messages;
    }

    /**
     * Deletes by localMessageId. No match deletes nothing, and errors are only logged.
     */
    public void deleteMessageByLocalMessageId(String messageId) {
        try {
            DeleteBuilder deleteBuilder;
            deleteBuilder = getHelper().getThingDao().deleteBuilder();
            deleteBuilder.where().eq("localMessageId", messageId);
            deleteBuilder.delete();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Removes every stored message of the consultation, whatever its type or status.
     */
    public void deleteMessagesForConsultationId(String consultationId) {
        try {
            DeleteBuilder deleteBuilder;
            deleteBuilder = getHelper().getThingDao().deleteBuilder();
            deleteBuilder.where().eq("consultationId", consultationId);
            deleteBuilder.delete();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
    }


    /**
     * Returns true when the consultation has no doctor message, and also when the query throws.
     * hasDoctorMessage, by contrast, returns false on error.
     */
    public boolean getNoDoctorMessage(String consultationId) {

        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId)
                    .and().eq("messageFrom", Message.MessageFrom.DOCTOR);
            List<Message> messages = queryBuilder.query();
            if (messages.size() > 0) {
                return false;
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return true;
    }


    /**
     * Scans the consultation's messages in the order the DAO returns them. It returns the first
     * non-null, non-empty localConsultationId, or null when none has one or on error.
     */
    public String getLocalConsultationIdFromServerConsultaionId(String serverConsultationId) {
        try {
            List<Message> messageList = getHelper().getThingDao().queryForEq("consultationId", serverConsultationId);
            if (messageList != null) {
                for (Message message : messageList) {
                    if (message.getLocalConsultationId() != null && !message.getLocalConsultationId().equalsIgnoreCase("")) {
                        return message.getLocalConsultationId();
                    }
                }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return null;
    }

    /**
     * Invisible messages are left out, and the result is keyed by the integer value of getId(). A
     * message whose id does not parse is logged and omitted. A HashMap keeps no order, so the
     * ascending contentLocalTime sort does not survive iteration. Returns null on a SQL error.
     */
    public HashMap<Integer, Message> getMessagesForConsultationId(String consultationId) {
        HashMap<Integer, Message> messages = null;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId).and().ne("type", Message.Type.INVISIBLE);
            queryBuilder.orderBy("contentLocalTime", true);
            List<Message> messageList = queryBuilder.query();
            if (messageList == null) {
                return messages;
            }
            messages = new HashMap<Integer, Message>();
            for (Message message : messageList) {
                try {
                    messages.put(Integer.parseInt(message.getId()), message);
                } catch (Exception exp) {
                    AppAnalyticsEvents.logException(exp);
                }
            }
        } catch (SQLException e) {
            AppAnalyticsEvents.logException(e);
        }
        return messages;
    }

    /**
     * offset and limit apply to the newest-first order, so offset 20 with limit 20 yields the 21st
     * to 40th newest visible messages. They come back in an unordered map keyed by parsed id, or
     * null on a SQL error.
     */
    public HashMap<Integer, Message> getMessagesForConsultationId(String consultationId, long offset, long limit) {
        HashMap<Integer, Message> messages = null;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder().offset(offset).limit(limit);
            queryBuilder.where().eq("consultationId", consultationId).and().ne("type", Message.Type.INVISIBLE);
            queryBuilder.orderBy("contentLocalTime", false);
            List<Message> messageList = queryBuilder.query();
            if (messageList == null) {
                return messages;
            }
            messages = new HashMap<Integer, Message>();
            for (Message message : messageList) {
                try {
                    messages.put(Integer.parseInt(message.getId()), message);
                } catch (Exception exp) {
                    AppAnalyticsEvents.logException(exp);
                }
            }
        } catch (SQLException e) {
            AppAnalyticsEvents.logException(e);
        }
        return messages;
    }


    /**
     * Returns the newest message by contentLocalTime, invisible ones included, or null when none
     * exists or on error.
     */
    public Message getLastMessageForConsultationId(String consultationId) {
        Message messages = null;
        try {
            messages = getHelper().getThingDao().queryBuilder().orderBy("contentLocalTime", false).where().eq("consultationId", consultationId).queryForFirst();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return messages;
    }

    /**
     * Get Messages for a specific Patient from all the Consultations.
     */
    @Deprecated
    public HashMap<Integer, Message> getMessagesForPatientId(String patientId) {
        // Sorted by localMessageId descending before going into an unordered map. Ids that fail to
        // parse are skipped, and the method returns null on a SQL error.
        HashMap<Integer, Message> messages = null;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("patientId", patientId);
            queryBuilder.orderBy("localMessageId", false);
            List<Message> messageList = queryBuilder.query();
            if (messageList == null) {
                return messages;
            }
            messages = new HashMap<>();
            for (Message message : messageList) {
                try {
                    messages.put(Integer.parseInt(message.getId()), message);
                } catch (Exception exp) {
                    AppAnalyticsEvents.logException(exp);
                }
            }
        } catch (SQLException e) {
            AppAnalyticsEvents.logException(e);
        }
        return messages;
    }

    /**
     * Get {@link Message} for the server Id.
     */
    public Message getMessageForServerId(String serverMessageId) {
        // A null or empty server id returns null without a query.
        Message message = null;
        try {
            if (!TextUtils.isEmpty(serverMessageId)) {
                message = getHelper().getThingDao().queryBuilder().where().eq("serverMessageId", serverMessageId).queryForFirst();
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return message;
    }

    @Deprecated
    public boolean diagnosisMessagePresent(String consultationId) {
        boolean diagnosisStatus = false;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId).and().eq("type", Message.Type.DIAGNOSIS);
            List<Message> messages = queryBuilder.query();
            if (messages != null && messages.size() > 0) {
                diagnosisStatus = true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return diagnosisStatus;
    }

    /**
     * Uses countOf, so no rows are loaded. Returns false on error.
     */
    public boolean hasDoctorMessage(String consultationId) {
        boolean doctorPresent = false;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId).and().eq("messageFrom", Message.MessageFrom.DOCTOR);
            if (queryBuilder.countOf() > 0) {
                doctorPresent = true;
            }

        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return doctorPresent;
    }

    /**
     * No sort order is set, so "first" is whichever doctor-side, non-invisible row the database
     * returns first. Returns null for an empty id, for no match, or on error.
     */
    public Message getFirstDoctorMessage(String consultationId) {
        Message message = null;
        try {
            if (!TextUtils.isEmpty(consultationId)) {
                QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
                queryBuilder.where()
                        .eq("consultationId", consultationId)
                        .and()
                        .eq("messageFrom", Message.MessageFrom.DOCTOR)
                        .and().ne("type", Message.Type.INVISIBLE);
                message = queryBuilder.queryForFirst();
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return message;
    }

    @Deprecated
    public boolean getMinDepthMessage(String consultationId) {
        // Depth rises by 0.5 each time a message's domain differs from the last counted domain and
        // is not "Admin". Admin messages neither count nor reset the last domain. It returns true
        // once depth exceeds 3, that is on the seventh switch (7 × 0.5 = 3.5), for example with
        // alternating Patient and Doctor messages. Rows come in database order, and a null domain
        // throws, which makes the method return false.
        float threshold = 3;
        ArrayList<Message> messagesUnfiltered = new ArrayList<Message>();
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId);
            List<Message> messageList = queryBuilder.query();
            float currentDepth = 0;
            String currentMessageType = "";
            for (Message message : messageList) {
                if (!message.getDomain().equalsIgnoreCase(currentMessageType) && !message.getDomain().equalsIgnoreCase("Admin")) {
                    currentDepth = currentDepth + 0.5f;
                    currentMessageType = message.getDomain();
                }
                if (currentDepth > threshold) {
                    return true;
                }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return false;
    }

    public String getLocalConsultationId(String consultationId) {
        String localConsultationId = null;
        try {
            // The count first confirms at least one row has a non-null localConsultationId, so
            // get(0) on the second query has a row. An empty string passes isNotNull and can be
            // returned.
            long messageCountForId = getHelper().getThingDao().queryBuilder().where().eq("consultationId", consultationId)
                    .and()
                    .isNotNull("localConsultationId")
                    .countOf();
            if (messageCountForId > 0) {
                List<Message> messages = getHelper().getThingDao().queryBuilder().where().eq("consultationId", consultationId)
                        .and()
                        .isNotNull("localConsultationId")
                        .query();
                localConsultationId = messages.get(0).getLocalConsultationId();
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return localConsultationId;
    }

    /**
     * Looks the row up by its id, which is localMessageId. A null id returns false without a
     * query, and only a localReadStatus of "true" (ignoring case) counts as read.
     */
    public boolean isLocalMessageStatusRead(Integer localMessageID) {
        boolean isRead = false;
        if (localMessageID != null) {
            try {
                Message message = (Message) getHelper().getThingDao().queryForId(localMessageID);
                if (message != null && message.getLocalReadStatus() != null && message.getLocalReadStatus().equalsIgnoreCase("true")) {
                    isRead = true;
                }
            } catch (Exception exp) {
                AppAnalyticsEvents.logException(exp);
            }
        }
        return isRead;
    }

    /**
     * Returns the comma-joined server ids of the consultation's non-doctor messages whose read and
     * localReadStatus are both other than "true". The leading comma is dropped, so ids 11 and 12
     * build ",11,12" and return "11,12". In SQL, a NULL column fails a <> test, so rows with a
     * NULL read, localReadStatus or messageFrom are not listed. Returns "" when none match or on
     * error.
     */
    public String getUnreadMessagesForConsultationId(String consultationId) {
        String messages = "";
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId)
                    .and().ne("read", "true")
                    .and().ne("messageFrom", Message.MessageFrom.DOCTOR)
                    .and().ne("localReadStatus", "true");

            List<Message> messagesList = queryBuilder.query();
            for (Message message : messagesList) {
                messages = messages + "," + message.getServerMessageId();
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        if (messages.isEmpty()) {
            return messages;
        } else {
            return messages.substring(1);
        }
    }

    /**
     * Sorts by serverMessageId and then localMessageId, both descending, and keeps one row.
     * Returns that row's server id, or "" when the consultation has no patient message or on
     * error.
     */
    public String getLastPatientMessageServerId(String consultationId) {
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where().eq("consultationId", consultationId).and().eq("messageFrom", Message.MessageFrom.PATIENT);
            queryBuilder.orderBy("serverMessageId", false);
            queryBuilder.orderBy("localMessageId", false).limit(1L);

            if (queryBuilder.query().size() > 0) {
                return queryBuilder.query().get(0).getServerMessageId();
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return "";
    }

    /**
     * Returns true when the count is above zero, and false on error.
     */
    public boolean isUnsyncedMessagePresent() {
        try {
            long count = getHelper().getThingDao().queryBuilder().where()
                    .eq("statusS", Message.Status.NOT_SENT)
                    .or()
                    .eq("statusS", Message.Status.FAIL)
                    .and()
                    .eq("tryingWithRetrofit", "false")
                    .countOf();
            if (count > 0) {
                return true;
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return false;
    }

    /**
     * The main query returns NOT_SENT or FAIL messages in ascending localMessageId order. If it
     * throws, a narrower fallback returns only NOT_SENT messages with tryingWithRetrofit "false",
     * unsorted. If that also fails, the result is null, so callers must check for null.
     */
    public List<Message> getAllUnsyncedMessages() {

        List<Message> unSyncedMessages;
        try {
            QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
            queryBuilder.where()
                    .eq("statusS", Message.Status.NOT_SENT).or().eq("statusS", Message.Status.FAIL);

            queryBuilder.orderBy("localMessageId", true);
            unSyncedMessages = queryBuilder.query();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
            try {
                unSyncedMessages = getHelper().getThingDao().queryBuilder().where()
                        .eq("statusS", Message.Status.NOT_SENT)
                        .and()
                        .eq("tryingWithRetrofit", "false").query();
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
                unSyncedMessages = null;
            }
        }
        return unSyncedMessages;
    }


    /**
     * Returns file messages waiting in UPLOAD status, or null on error rather than an empty list.
     */
    public List<Message> getPendingFileUploadMessages() {
        try {
            return getHelper().getThingDao().queryBuilder().where()
                    .eq("type", Message.Type.FILE)
                    .and()
                    .eq("statusS", Message.Status.UPLOAD)
                    .query();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
            return null;
        }
    }

    /**
     * Covers file messages in the "Patient" domain across all consultations whose downloadStatus
     * is not 1. Returns null on error.
     */
    public List<Message> getPendingFileDownloadMessages() {
        try {
            return getHelper().getThingDao().queryBuilder().where()
                    .eq("type", Message.Type.FILE)
                    .and()
                    .ne("downloadStatus", 1)
                    .and()
                    .eq("domain", "Patient")
                    .query();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
            return null;
        }
    }

    /**
     * Same filter as getPendingFileDownloadMessages, limited to one consultation. Returns null on
     * error.
     */
    public List<Message> getPendingDownloadForConsultationId(String consultationId) {
        try {
            return getHelper().getThingDao().queryBuilder().where()
                    .eq("type", Message.Type.FILE)
                    .and()
                    .ne("downloadStatus", 1)
                    .and()
                    .eq("consultationId", consultationId)
                    .and()
                    .eq("domain", "Patient")
                    .query();
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
            return null;
        }
    }

    /**
     * Uses a count instead of loading rows. Returns false on error.
     */
    public boolean messageExists(String serverMessageId) {
        try {
            return getHelper().getThingDao().queryBuilder().where()
                    .eq("serverMessageId", serverMessageId)
                    .countOf() > 0;
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return false;
    }

    /**
     * Loads every row and comma-joins the non-null server ids. The first id starts the string, so
     * there is no leading comma: ids 5 and 9 give "5,9". Returns null when no row has a server id.
     */
    public String getMessageIds() {
        String messages = null;
        try {
            List<Message> messagesList = getHelper().getThingDao().queryForAll();
            if (messagesList != null) {
                for (Message message : messagesList) {
                    if (message.getServerMessageId() != null) {
                        if (messages != null) {
                            messages = messages + "," + message.getServerMessageId();
                        } else {
                            messages = message.getServerMessageId();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return messages;
    }


    /**
     * Returns the consultation's first "callCompleteMsgPatientRate" admin message not sourced from
     * "PatientHistory" that has no bot response and fewer than 3 upload attempts. Returns null
     * otherwise. Errors are only printed, not reported.
     */
    public Message getCallCompletedMessagePendingForRating(String consultationID) {
        try {
            if (!TextUtils.isEmpty(consultationID)) {

                List<Message> messages = getHelper().getThingDao()
                        .queryBuilder()
                        .where()
                        .eq("consultationId", consultationID)
                        .and()
                        .eq("adminMessageType", "callCompleteMsgPatientRate")
                        .and()
                        .ne("deliverySource", "PatientHistory")
                        .query();
                for (Message message : messages) {
                    if (TextUtils.isEmpty(message.getBotResponse()) && message.getUploadAttemptNumber() < 3) {
                        return message;
                    }
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 on error, so callers can tell a failure apart from a consultation with 0
     * messages.
     */
    public long getMessageCountForConsultationId(String consultationId) {
        try {
            return getHelper().getThingDao().queryBuilder().where().eq("consultationId", consultationId).countOf();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return -1;
    }

    /**
     * Counts the consultation's messages outside the "Doctor" domain whose read is other than
     * "true", loading the rows to size them, and returns the count as a string. Returns "0" for a
     * null consultation or on a SQL error.
     */
    public String getUnreadMessagesFromConsultationId(Consultation consultation) {
        if(consultation!=null) {
            try {
                QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
                queryBuilder.where().eq("consultationId", consultation.getConsultationId())
                        .and().ne("domain", "Doctor")
                        .and().ne("read", "true");
                queryBuilder.orderBy("localMessageId", false);
                return "" + queryBuilder.query().size();
            } catch (SQLException e) {
                AppAnalyticsEvents.logException(e);
            }
        }
        return "0";
    }


    /**
     * Defaults to the device clock, unlike the server-clock stamps used when adding messages.
     * "confirm" and "reconfirm" each read the local time of their matching admin message; any
     * other value keeps the default. A missing message, an unparseable time or a null
     * adminMessageType throws, is logged, and the default is returned.
     */
    public long getMessageContentLocalTime(String id, String adminMessageType) {
        long contentLocalTime = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(id)) {
                Message message;

                if (adminMessageType.equalsIgnoreCase("confirm")) {
                    message = getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                            and()
                            .eq("adminMessageType", "consultCompletePatientConfirmationByDoctor").queryForFirst();
                    contentLocalTime = Long.parseLong(message.getContentLocalTime());
                }

                if (adminMessageType.equalsIgnoreCase("reconfirm")) {
                    message = getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                            and()
                            .eq("adminMessageType", "consultCompletePatientReConfirmationByDoctor").queryForFirst();
                    contentLocalTime = Long.parseLong(message.getContentLocalTime());
                }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return contentLocalTime;
    }

    /**
     * Checks run in a fixed priority order and the first match wins: reconfirmYes, reconfirmNo,
     * reconfirm, confirmYes, confirmNo, confirm, summarized, then "nothing". For example, a
     * consultation holding both the doctor's confirmation request and "patientHasIssuesNo" returns
     * "confirmNo". Each check is a separate count query, so up to seven run.
     */
    public String getStateForConsultationId(String id) {
        try {
            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "reconfirmpatientHasIssuesYes").countOf() > 0) {
                return "reconfirmYes";
            }
            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "reconfirmpatientHasIssuesNo").countOf() > 0) {
                return "reconfirmNo";
            }

            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "consultCompletePatientReConfirmationByDoctor").countOf() > 0) {
                return "reconfirm";
            }


            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "patientHasIssuesYes").countOf() > 0) {
                return "confirmYes";
            }
            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "patientHasIssuesNo").countOf() > 0) {
                return "confirmNo";
            }

            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("adminMessageType", "consultCompletePatientConfirmationByDoctor").countOf() > 0) {
                return "confirm";
            }
            if (getHelper().getThingDao().queryBuilder().where().eq("consultationId", id).
                    and()
                    .eq("type", Message.Type.SUMMARY).countOf() > 0) {
                return "summarized";
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return "nothing";
    }

    public Message getCardioMessageForConsultationId(String consultationId) {
        try {
            // Returns the first message in DAO order whose domain is "Patient" ignoring case, or
            // null. A null domain throws, which also ends in null.
            List<Message> cardioMessagesList = getHelper().getThingDao().queryForEq("consultationId", consultationId);

            for (Message message : cardioMessagesList) {
                    if (message.getDomain().equalsIgnoreCase("Patient")) {
                        return message;
                    }
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
        return null;
    }

    public boolean checkSummary(String consultId) {
        boolean status = false;
        try {
            // where.or groups the five type tests into one OR clause, and and() then requires the
            // consultation id. The method returns true when any prescription, diagnosis, labs,
            // summary or report-analysis message exists, and false on error.
            Where where = getHelper().getThingDao().queryBuilder().where();
            where.or(where.eq("type", Message.Type.PRESCRIPTION),
                    where.eq("type", Message.Type.DIAGNOSIS),
                    where.eq("type", Message.Type.LABS),
                    where.eq("type", Message.Type.SUMMARY),
                    where.eq("type", Message.Type.REPORTANALYSIS));
            where.and().eq("consultationId", consultId);
            if (where.countOf() > 0) {
                status = true;
            }
        } catch (Exception ex) {
            AppAnalyticsEvents.logException(ex);
        }
        return status;
    }

    public boolean isDoctorCalled(String consultID){

        if(consultID != null) {
            try {
                QueryBuilder<Message, Integer> queryBuilder = getHelper().getThingDao().queryBuilder();
                // LIKE with "callCompleteMsg%" matches every admin message type with that prefix,
                // including "callCompleteMsgPatientRate". Returns false for a null id or on error.
                queryBuilder.where().eq("consultationId", consultID)
                        .and().eq("domain", "Admin")
                        .and()
                        .like("adminMessageType", "callCompleteMsg%");
                List<Message> messageList = queryBuilder.query();
                return messageList.size() > 0;
            } catch (SQLException e) {
                e.printStackTrace();
                AppAnalyticsEvents.logException(e);
            }
        }
        return false;
    }

    /**
     * Returns at once; the three column updates run later on the background executor. This catch
     * only covers handing over the task, while failures inside the task are logged by
     * runMarkLocalConsultationMessagesRead.
     */
    public void markLocalConsultationMessagesRead(final String consultationId) {
        try {
            // Passing MessageDatabaseManager.this ties the pending update to this instance and its
            // helper, even if init replaces the singleton before the task runs.
            AppExecutors.getInstance().backgroundExecutor().execute(() -> runMarkLocalConsultationMessagesRead(MessageDatabaseManager.this, consultationId));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }
}
