/*
 * Keeps the local ORMLite table of Consultation rows in step with incoming consultation data and
 * answers the dashboard's list and count queries over it. Incoming consultations, one at a time
 * through addConsultation or as a list through bulkInsertConsultation, are merged with the stored
 * row that has the same consultationId. This lets values already held locally, such as arrival
 * time, close flags and summary state, survive the update. The merged rows are then written by
 * checkWhenAddUpdateConsultation, the only method that calls createOrUpdate. Last-message fields
 * and unread counts come from MessageDatabaseManager, and addConsultation also folds in values
 * held in the static SummaryState. The six tab list queries filter on the string flags
 * dashboardClose, localDoctorClose, doctorClose, isSummarized and followUpLink, and drop
 * Prescription Validation topics when the E-Pharma Cases preference is off; most failures are
 * logged to AppAnalyticsEvents and turned into null, empty or zero results.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.preferences.SecurePrefs;
import app.state.SummaryState;

/**
 * Holds one ConsultDatabaseHelper; callers reach the instance through getInstance or init, because
 * the constructor is private and only init calls it.
 */
public class ConsultationDatabaseManager {

    /**
     * Volatile so that the unsynchronized first check in init and getInstance sees a fully built
     * manager once another thread has assigned it.
     */
    private static volatile ConsultationDatabaseManager instance = null;
    /**
     * Assigned once in the constructor; every query and write in this class goes through its
     * getThingDao().
     */
    private ConsultDatabaseHelper helper;

    private ConsultationDatabaseManager(Context ctx){

        helper = new ConsultDatabaseHelper(ctx);
    }

    /**
     * Creates the manager with ApplicationValues.appContext when init has not run yet, so code
     * that never called init still gets an instance.
     */
    public static ConsultationDatabaseManager getInstance(){

        if(null==instance){

            init(ApplicationValues.appContext);
        }

        return instance;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from building two helpers. Only
     * the first context passed in is used; later calls change nothing.
     */
    public static void init(Context ctx) {
        if (null == instance) {
            synchronized (ConsultationDatabaseManager.class) {
                if (null == instance) {

                    instance = new ConsultationDatabaseManager(ctx);
                }
            }
        }
    }

    private ConsultDatabaseHelper getHelper(){

        return helper;
    }

    /**
     * Merges an incoming consultation with the stored row of the same consultationId and saves the
     * result. Nothing happens unless both consultationId and createdAt are set; when no stored row
     * matches, the object is saved as given.
     */
    public void addConsultation(final Consultation consultation){

        try {
            if(consultation.getConsultationId() != null && consultation.getCreatedAt() != null) {

                // Looks up by the server consultationId column; only the first match is used if
                // several rows share the id.
                List<Consultation> consult = getHelper().getThingDao().queryBuilder().where().eq("consultationId", consultation.getConsultationId()).query();

                if (null != consult && consult.size() > 0) { // found consultation with same consult ID.
                    final Consultation consultation1 = consult.get(0);
                    if (!TextUtils.isEmpty(consultation1.getConsultationId())) {

                        consultation.setConsultationId(consultation1.getConsultationId());
                    }

                    if (null != consultation1.getLocalConsultationId()) {

                        consultation.setLocalConsultationId(consultation1.getLocalConsultationId());
                    }

                    // Gender, source, follow-up link and allergies follow a stored-wins rule: any
                    // non-empty stored value overwrites the incoming one. Age, name, weight,
                    // height, LMP date, history and LMP applicability follow the reverse rule,
                    // where the stored value only fills an incoming null.
                    if (!TextUtils.isEmpty(consultation1.getGender())) {

                        consultation.setGender(consultation1.getGender());
                    }

                    // A stored age of "0" counts as unknown and is never copied. Example: incoming
                    // null with stored "0" stays null; incoming null with stored "34" becomes
                    // "34"; incoming "35" stays "35".
                    if ((consultation.getAge() == null) && (!TextUtils.isEmpty(consultation1.getAge())) && (!consultation1.getAge().equalsIgnoreCase("0")) && (consultation.getConsultationId().equals(consultation1.getConsultationId()))) {

                        consultation.setAge(consultation1.getAge());
                    }


                    // The placeholder "Not Available" counts as missing for both name and weight,
                    // so it is never copied over a null incoming value.
                    if ((consultation.getName() == null) && (!TextUtils.isEmpty(consultation1.getName())) && (!consultation1.getName().equalsIgnoreCase("Not Available"))) {

                        consultation.setName(consultation1.getName());
                    }

                    if ((consultation.getLocalWeight() == null) && (!TextUtils.isEmpty(consultation1.getLocalWeight())) && (!consultation1.getLocalWeight().equalsIgnoreCase("Not Available"))) {

                        consultation.setLocalWeight(consultation1.getLocalWeight());
                    }

                    if (!TextUtils.isEmpty(consultation1.getSource())) {

                        consultation.setSource(consultation1.getSource());
                    }

                    if (!TextUtils.isEmpty(consultation1.getFollowUpLink())) {

                        consultation.setFollowUpLink(consultation1.getFollowUpLink());
                    }

                    if (!TextUtils.isEmpty(consultation1.getAllergies())) {

                        consultation.setAllergies(consultation1.getAllergies());
                    }


                    // A zero last-message time means the incoming object has none, so the stored
                    // time is kept and the row holds its place in the tab lists, which sort on
                    // localLastMessageTime descending.
                    if (consultation.getLocalLastMessageTime() == 0) {
                        consultation.setLocalLastMessageTime(consultation1.getLocalLastMessageTime());
                    }

                    if (null == consultation.getPatientHeight() && null != consultation1.getPatientHeight() && consultation.getConsultationId().equals(consultation1.getConsultationId())) {

                        consultation.setPatientHeight(consultation1.getPatientHeight());
                    }

                    if (null == consultation.getPatientLMPDate() && null != consultation1.getPatientLMPDate() && consultation.getConsultationId().equals(consultation1.getConsultationId())) {

                        consultation.setPatientLMPDate(consultation1.getPatientLMPDate());
                    }

                    // The SummaryState values below are applied after the stored-row values, so
                    // for the consultation whose id matches SummaryState.patientName (where
                    // setConsultationData keeps the consultation id) they win.
                    // Example: stored gender "F" and SummaryState.gender "M" gives "M".
                    if(null != SummaryState.notes && !SummaryState.notes.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setRelevantPointsFromHistory(SummaryState.notes);
                    }

                    if(null != SummaryState.consultation && null != SummaryState.consultation.getAllergies() && !SummaryState.consultation.getAllergies().isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setAllergies(SummaryState.consultation.getAllergies());
                    }

                    // This fill-in runs after SummaryState.notes may already have set the field,
                    // so it only takes effect when no notes were applied and the incoming value is
                    // null.
                    if (null == consultation.getRelevantPointsFromHistory() && null != consultation1.getRelevantPointsFromHistory() && consultation.getConsultationId().equals(consultation1.getConsultationId())) {

                        consultation.setRelevantPointsFromHistory(consultation1.getRelevantPointsFromHistory());
                    }

                    if(null == consultation.getLMPApplicable() && null != consultation1.getLMPApplicable() && consultation.getConsultationId().equals(consultation1.getConsultationId())){

                        consultation.setLMPApplicable(consultation1.getLMPApplicable());
                    }

                    if(null != SummaryState.gender && !SummaryState.gender.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setGender(SummaryState.gender);
                    }

                    if(null != SummaryState.diagnosis && !SummaryState.diagnosis.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setPatientHeight(SummaryState.diagnosis);
                    }

                    if(null != SummaryState.allergies && !SummaryState.allergies.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setPatientLMPDate(SummaryState.allergies);
                    }

                    if(null != SummaryState.history && !SummaryState.history.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setLMPApplicable(SummaryState.history);
                    }

                    if(null != SummaryState.age && !SummaryState.age.isEmpty() && consultation.getConsultationId().equals(SummaryState.patientName)){

                        consultation.setAge(SummaryState.age);
                    }

                    // A consultation closed on either side stays closed. If any of the four close
                    // flags, incoming or stored, is "true" in any case, both incoming flags become
                    // "true"; otherwise both become "false". Example: incoming doctorClose "false"
                    // with stored localDoctorClose "true" saves "true" in both.
                    boolean consultationClosed=(consultation.getDoctorClose()!=null&&consultation.getDoctorClose().equalsIgnoreCase("true"))
                            ||(consultation.getLocalDoctorClose()!=null&&consultation.getLocalDoctorClose().equalsIgnoreCase("true"))
                            ||(consultation1.getDoctorClose()!=null&&consultation1.getDoctorClose().equalsIgnoreCase("true"))
                            ||(consultation1.getLocalDoctorClose()!=null&&consultation1.getLocalDoctorClose().equalsIgnoreCase("true"));

                    consultation.setLocalDoctorClose(String.valueOf(consultationClosed));
                    consultation.setDoctorClose(String.valueOf(consultationClosed));

                    // A null or "0" summarized state on the incoming object takes the stored one,
                    // so a row already marked summarized is not reset by data that lacks the
                    // field.
                    if (null == consultation.getLocalSummarized() || consultation.getLocalSummarized().equalsIgnoreCase("0")) {
                        consultation.setLocalSummarized(consultation1.getLocalSummarized());
                    }

                    try {

                        if ((null != consultation.getLocalDoctorClose() && consultation.getLocalDoctorClose().equalsIgnoreCase("true")) ||
                                (null != consultation.getDoctorClose() && consultation.getDoctorClose().equalsIgnoreCase("true")) ||
                                (null != consultation1.getLocalDoctorClose() && consultation1.getLocalDoctorClose().equalsIgnoreCase("true")) ||
                                (null != consultation1.getDoctorClose() && consultation1.getDoctorClose().equalsIgnoreCase("true"))
                                ) {

                            consultation.setLocalDoctorClose("true");
                            consultation.setDoctorClose("true");
                        }
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }

                    // The stored arrival time is kept once it is non-zero; only a stored 0 lets it
                    // be stamped with the current server time, which later merges then keep. Rows
                    // saved with no stored match never reach this stamp and keep whatever arrival
                    // time the incoming object carries.
                    if (consultation1.getLocalArrivedAt() != 0) {
                        consultation.setLocalArrivedAt(consultation1.getLocalArrivedAt());
                    } else {
                        consultation.setLocalArrivedAt(DoctorAppUtils.getServerTimeMillis());
                    }

                    // The unread count is recomputed from the message table on every merge rather
                    // than taken from the incoming object.
                    consultation.setUnreadMessage(MessageDatabaseManager.getInstance().getUnreadMessagesFromConsultationId(consultation));
                }

                // Reached with or without a stored match; the save itself is skipped when the
                // patient is null, empty or "null".
                checkWhenAddUpdateConsultation(consultation);
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Batch counterpart of addConsultation with a narrower merge. It requires consultationId and
     * patient instead of createdAt, leaves name, allergies, height, LMP and history untouched,
     * ignores SummaryState, and lets stored age and weight replace incoming values instead of only
     * filling nulls. The caller's list is emptied before the rows are saved.
     */
    public void bulkInsertConsultation(ArrayList<Consultation> consultationArrayList){

            ArrayList<Consultation> consultationList = new ArrayList<>();

        for (Consultation consultation : consultationArrayList) {

            try {
                // A dashboard-closed consultation with no local messages is dropped from the batch
                // entirely. If counting its messages throws, the row is kept and merged as usual.
                if (!TextUtils.isEmpty(consultation.getDashboardClose()) && consultation.getDashboardClose().equalsIgnoreCase("true") && MessageDatabaseManager.getInstance().getMessageCountForConsultationId(consultation.getConsultationId())==0) {
                    continue;
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            try {

                // Only patient != null is tested here; an empty or "null" patient still goes
                // through the merge and is then dropped by checkWhenAddUpdateConsultation.
                if (consultation.getConsultationId() != null && consultation.getPatient() != null) {

                    List<Consultation> consult = getHelper().getThingDao().queryBuilder().where().eq("consultationId", consultation.getConsultationId()).query();

                    if (null != consult && consult.size() > 0) { // found consultation with same consult ID.
                        Consultation consultation1 = consult.get(0);
                        // The id is taken from the stored row unless the incoming id is the
                        // literal text "null" in any case.
                        if (consultation1.getConsultationId() != null && !TextUtils.isEmpty(consultation1.getConsultationId()) && !consultation.getConsultationId().equalsIgnoreCase("null")) {

                            consultation.setConsultationId(consultation1.getConsultationId());
                        }

                        if (null != consultation1.getLocalConsultationId()) {

                            consultation.setLocalConsultationId(consultation1.getLocalConsultationId());
                        }

                        if (!TextUtils.isEmpty(consultation1.getGender())) {

                            consultation.setGender(consultation1.getGender());
                        }

                        // Unlike addConsultation, any non-empty stored age other than "0"
                        // overwrites the incoming age. Example: incoming "35" with stored "34"
                        // saves "34".
                        if (!TextUtils.isEmpty(consultation1.getAge()) && (!consultation1.getAge().equalsIgnoreCase("0"))) {

                            consultation.setAge(consultation1.getAge());
                        }


                        // Weight uses the same stored-wins rule, with "Not Available" treated as
                        // missing.
                        if (!TextUtils.isEmpty(consultation1.getLocalWeight()) && (!consultation1.getLocalWeight().equalsIgnoreCase("Not Available"))) {

                            consultation.setLocalWeight(consultation1.getLocalWeight());
                        }

                        if (!TextUtils.isEmpty(consultation1.getSource())) {

                            consultation.setSource(consultation1.getSource());
                        }

                        if (!TextUtils.isEmpty(consultation1.getFollowUpLink())) {

                            consultation.setFollowUpLink(consultation1.getFollowUpLink());
                        }


                        if (consultation.getLocalLastMessageTime() == 0) {
                            consultation.setLocalLastMessageTime(consultation1.getLocalLastMessageTime());
                        }

                        // Close flags, summarized state, arrival time and unread count merge
                        // exactly as in addConsultation.
                        boolean consultationClosed=(consultation.getDoctorClose()!=null&&consultation.getDoctorClose().equalsIgnoreCase("true"))
                                ||(consultation.getLocalDoctorClose()!=null&&consultation.getLocalDoctorClose().equalsIgnoreCase("true"))
                                ||(consultation1.getDoctorClose()!=null&&consultation1.getDoctorClose().equalsIgnoreCase("true"))
                                ||(consultation1.getLocalDoctorClose()!=null&&consultation1.getLocalDoctorClose().equalsIgnoreCase("true"));

                        consultation.setLocalDoctorClose(String.valueOf(consultationClosed));
                        consultation.setDoctorClose(String.valueOf(consultationClosed));

                        if (null == consultation.getLocalSummarized() || consultation.getLocalSummarized().equalsIgnoreCase("0")) {
                            consultation.setLocalSummarized(consultation1.getLocalSummarized());
                        }

                        try {

                            if ((null != consultation.getLocalDoctorClose() && consultation.getLocalDoctorClose().equalsIgnoreCase("true")) ||
                                    (null != consultation.getDoctorClose() && consultation.getDoctorClose().equalsIgnoreCase("true")) ||
                                    (null != consultation1.getLocalDoctorClose() && consultation1.getLocalDoctorClose().equalsIgnoreCase("true")) ||
                                    (null != consultation1.getDoctorClose() && consultation1.getDoctorClose().equalsIgnoreCase("true"))
                                    ) {

                                consultation.setLocalDoctorClose("true");
                                consultation.setDoctorClose("true");
                            }
                        } catch (Exception e) {
                            AppAnalyticsEvents.logException(e);
                        }

                        if (consultation1.getLocalArrivedAt() != 0) {
                            consultation.setLocalArrivedAt(consultation1.getLocalArrivedAt());
                        } else {
                            consultation.setLocalArrivedAt(DoctorAppUtils.getServerTimeMillis());
                        }

                        consultation.setUnreadMessage(MessageDatabaseManager.getInstance().getUnreadMessagesFromConsultationId(consultation));
                    }

                    // Added whether or not a stored row matched; only rows that passed the
                    // consultationId and patient check are collected for saving.
                    consultationList.add(consultation);

                }
            } catch (SQLException e) {
                AppAnalyticsEvents.logException(e);
            }

        }

        // Clears the caller's list, so after this call the caller's ArrayList no longer holds the
        // consultations it passed in.
        consultationArrayList.clear();


        try {
            for(final Consultation consultation : consultationList){

                // The batch holds the database connection and its save takes the DAO's lock;
                // taking that lock first, as a save on another thread does, keeps the two from
                // waiting on each other.
                synchronized (getHelper().getThingDao()) {
                try {
                    // Each consultation gets its own callBatchTasks call, and an exception from
                    // one is caught inside the loop, so later consultations are still written.
                    getHelper().getThingDao().callBatchTasks(new Callable<Consultation>() {
                        @Override
                        public Consultation call() {

                            checkWhenAddUpdateConsultation(consultation);
                            return null;
                        }
                    });
                }catch (Exception e){
                    AppAnalyticsEvents.logException(e);
                }
                }
            }
        }catch (Exception e){

            AppAnalyticsEvents.logException(e);

        }
        consultationList.clear();
    }

    /**
     * Guards the only createOrUpdate call in this class, so it decides what reaches the table.
     * Rows with a null consultationId, or with a patient that is null, empty or the text "null" in
     * any case, are skipped without a log entry. ORMLite's createOrUpdate inserts when no row has
     * the object's id and updates that row otherwise.
     */
    public void checkWhenAddUpdateConsultation(Consultation consultation){

        try {
            if (consultation.getConsultationId() != null && consultation.getPatient() != null && !TextUtils.isEmpty(consultation.getPatient()) && !consultation.getPatient().equalsIgnoreCase("null")) {

                getHelper().getThingDao().createOrUpdate(consultation);
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Returns the stored unread count of the consultation with server id "0", the support
     * conversation. It returns "0" when no such row exists or the lookup throws, and passes a
     * stored null through unchanged.
     */
    public String getSupportConsultationUnread(){
        String unreadMessage="0";
        try {

            Consultation supportConsultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("0");
             if (supportConsultation != null) {
                unreadMessage = supportConsultation.getUnreadMessage();
            }
        }catch (Exception ignored){
        }
        return unreadMessage;
    }

    /**
     * Refreshes one stored consultation's last-message fields and unread count from
     * MessageDatabaseManager and saves it; an unknown or null id does nothing.
     * updateConsultationData runs the same steps for every row.
     */
    public void updateServerConsultationData(String consultationId){

        try {

            Consultation consultation = getConsultationFromServerConsultationId(consultationId);
            MessageDatabaseManager messageDatabaseManager = MessageDatabaseManager.getInstance();
            if(null != consultation) {

                String consultationServerId = consultation.getConsultationId();
                if (consultationServerId != null) {

                    Message msgLast = messageDatabaseManager.getLastMessageForConsultationId(consultationServerId);
                    if (null != msgLast) {
                        consultation.setLastMessageId(msgLast.getId());
                        consultation.setLastResponseTime(msgLast.getContentCreationTime());
                        // localLastMessageTime, which orders the tab lists, moves only when the
                        // message has both a creation time and a date. Otherwise the row keeps its
                        // old position while lastResponseTime still changes.
                        if (msgLast.getContentCreationTime() != null && msgLast.getDateTime() != null) {
                            consultation.setLocalLastMessageTime(msgLast.getDateTime().getTime());
                        }
                        try {
                            // A message from the "Admin" domain leaves lastResponseBy as it was.
                            // The consultation therefore stays in the ongoing or pending tab
                            // chosen by the previous sender, since those tabs test lastResponseBy
                            // for "Doctor" and "Patient".
                            if (null != msgLast.getDomain() && !msgLast.getDomain().equalsIgnoreCase("Admin")) {

                                consultation.setLastResponseBy(msgLast.getDomain());
                            }
                        } catch (Exception e) {
                            // there are some issue while getting the domain value
                            consultation.setLastResponseBy(msgLast.getDomain());
                        }
                    }

                    // The unread count is refreshed even when the consultation has no last
                    // message.
                    consultation.setUnreadMessage(messageDatabaseManager.getUnreadMessagesFromConsultationId(consultation));
                    checkWhenAddUpdateConsultation(consultation);
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Saves the object as given, with no merge against the stored row, when both the server and
     * the local id are set.
     */
    @Deprecated
    public void updateConsultationPatientDetails(Consultation consultation){
        try {
            if ((consultation.getConsultationId() != null) && (consultation.getLocalConsultationId() != null)) {

                checkWhenAddUpdateConsultation(consultation);
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Copies eight patient fields from consultationObj onto the stored row, null values included,
     * so a null here clears the stored value; every other column keeps its stored value.
     * Synchronized on this manager, as are several of the list queries.
     */
    synchronized public void updatePatientDetailsByConsultation(Consultation consultationObj){
        try {
            if (null != consultationObj && consultationObj.getConsultationId()!=null ) {

                // If no row has this id, the next call throws on null and the catch logs it, so
                // nothing is saved.
                Consultation consultation = getInstance().getConsultationFromServerConsultationId(consultationObj.getConsultationId());

                consultation.setAge(consultationObj.getAge());
                consultation.setName(consultationObj.getName());
                consultation.setWeight(consultationObj.getLocalWeight());
                consultation.setGender(consultationObj.getGender());
                consultation.setPatientHeight(consultationObj.getPatientHeight());
                consultation.setRelevantPointsFromHistory(consultationObj.getRelevantPointsFromHistory());
                consultation.setLMPApplicable(consultationObj.getLMPApplicable());
                consultation.setPatientLMPDate(consultationObj.getPatientLMPDate());

                checkWhenAddUpdateConsultation(consultation);
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Closed tab: rows with dashboardClose "true", or with localDoctorClose "true" where the
     * patient did not send the last response, limited to followUpLink "false" and ordered newest
     * last message first. offset and limit page the SQL result before the E-Pharma filter runs, so
     * a page can hold fewer than limit rows.
     */
    synchronized public List<Consultation> getClosedConsultations(long offset, long limit){

        List<Consultation> list=new ArrayList<>();
        try {
            QueryBuilder<Consultation, Integer> builder = getHelper().getThingDao().queryBuilder();
            Where where = builder.where();
            builder.offset(offset).limit(limit).orderBy("localLastMessageTime",false);
            // Under SQL comparison rules a null lastResponseBy fails the ne test, so such a row
            // appears here only when dashboardClose is "true". A doctor-closed row whose last
            // response came from the patient is left out here and shows in the pending tab when
            // dashboardClose is "false".
            list=where.or(
                    where.eq("dashboardClose", "true"),
                    where.eq("localDoctorClose", "true").and().ne("lastResponseBy","Patient")
            ).and().eq("followUpLink","false").query();

            if(list!=null){
                ArrayList<Consultation> ePharmaRemovedList=new ArrayList<>();
                // The E-Pharma Cases preference defaults to true. Only when it is false are topics
                // equal to Prescription Validation, ignoring case, removed from the page.
                if(!SecurePrefs.getBooleanPref("E-Pharma Cases",true)){
                   for(Consultation consultation:list){
                       if(consultation.getTopic() !=null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")){
                           continue;
                       }else{
                           ePharmaRemovedList.add(consultation);
                       }
                   }
                    return ePharmaRemovedList;
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return list;
    }

    /**
     * Summarized tab for the current doctor: rows with any close flag "true" or isSummarized "1",
     * ordered and paged like the closed tab; followUpLink is not tested. If
     * ApplicationValues.currentDoctor is null, the exception is logged and an empty list is
     * returned.
     */
    public List<Consultation> getClosedPriorityConsultations(long offset, long limit){

        List<Consultation> list=new ArrayList<>();
        try {
            QueryBuilder<Consultation, Integer> builder = getHelper().getThingDao().queryBuilder();
            Where where = builder.where();
            builder.offset(offset).limit(limit).orderBy("localLastMessageTime",false);
            list=where.or(
                    where.eq("dashboardClose", "true"),
                    where.eq("localDoctorClose", "true"),
                    where.eq("doctorClose", "true"),
                    where.eq("isSummarized", "1")
            ).and().eq("doctor",ApplicationValues.currentDoctor.getId()).query();

            if(list!=null){
                ArrayList<Consultation> ePharmaRemovedList=new ArrayList<>();
                if(!SecurePrefs.getBooleanPref("E-Pharma Cases",true)){
                    for(Consultation consultation:list){
                        if(consultation.getTopic() !=null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")){
                            continue;
                        }else{
                            ePharmaRemovedList.add(consultation);
                        }
                    }
                    return ePharmaRemovedList;
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return list;
    }

    /**
     * Ongoing tab: the doctor sent the last response and the row is open on every flag tested,
     * newest first. The support row with id "0" is removed after paging, so that page is one row
     * short.
     */
    synchronized public List<Consultation> getOngoingConsultations(long offset, long limit){

        List<Consultation> list=new ArrayList<>();
        try {
            QueryBuilder<Consultation,Integer> builder=getHelper().getThingDao().queryBuilder();
            list=builder.offset(offset).limit(limit).orderBy("localLastMessageTime",false).where().eq("lastResponseBy", "Doctor").and()
                    .eq("dashboardClose", "false").and()
                    .eq("localDoctorClose", "false").and()
                    .eq("followUpLink","false")
                    .query();

            if(list!=null&&list.size()>0){

                // Keeps -1 when the support row is not on this page, so nothing is removed.
                int position=-1;
                for(Consultation c:list){
                    if(c.getConsultationId().equalsIgnoreCase("0")){

                        position = list.indexOf(c);
                    }
                }

                if(position > -1 && position < list.size()){

                    list.remove(position);
                }
                ArrayList<Consultation> ePharmaRemovedList=new ArrayList<>();
                if(!SecurePrefs.getBooleanPref("E-Pharma Cases",true)){
                    for(Consultation consultation:list){
                        if(consultation.getTopic() !=null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")){
                            continue;
                        }else{
                            ePharmaRemovedList.add(consultation);
                        }
                    }
                    return ePharmaRemovedList;
                }
            }
        }catch (Throwable e){
            AppAnalyticsEvents.logException(e);
        }
        return list;
    }

    /**
     * Pending tab: rows where the patient replied after the doctor closed, or the row is still
     * open and the doctor did not send the last response; dashboard-closed and follow-up rows are
     * excluded. Example: localDoctorClose "true" with lastResponseBy "Patient" lands here and not
     * in the closed tab, while a null lastResponseBy fails both SQL branches.
     */
    synchronized public List<Consultation> getPendingConsultations(long offset, long limit){

        List<Consultation> list=new ArrayList<>();

        try {
            QueryBuilder<Consultation, Integer> builder = getHelper().getThingDao().queryBuilder();
            Where where = builder.where();
            builder.offset(offset).limit(limit).orderBy("localLastMessageTime",false);
            List<Consultation> list1 = where.or(
                    where.eq("localDoctorClose", "true").and().eq("lastResponseBy", "Patient"),
                    where.eq("localDoctorClose", "false").and().ne("lastResponseBy", "Doctor")
            ).and().eq("dashboardClose", "false").and().eq("followUpLink","false").query();

            // do not show those consultations with
            // consultation id = 0 which is support id
            if(null != list1){
                for(Consultation c : list1){

                    // Also drops rows with a null id. As in the other tabs, this filtering happens
                    // after paging and can shorten a page.
                    if(null != c.getConsultationId() && !c.getConsultationId().equalsIgnoreCase("0")){

                        list.add(c);
                    }
                }
            }

            ArrayList<Consultation> ePharmaRemovedList=new ArrayList<>();
            if(!SecurePrefs.getBooleanPref("E-Pharma Cases",true)){
                for(Consultation consultation:list){
                    if(consultation.getTopic() !=null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")){
                        continue;
                    }else{
                        ePharmaRemovedList.add(consultation);
                    }
                }
                return ePharmaRemovedList;
            }
        }catch (Exception e){

            AppAnalyticsEvents.logException(e);
        }

        return list;
    }

    /**
     * Counts the ongoing filter without paging. Unlike getOngoingConsultations, it keeps the
     * support row and ignores the E-Pharma preference, so it can exceed the rows that list
     * returns.
     */
    public long countOfOngoing(){

        long count = 0;
        try {
            count = getHelper().getThingDao().queryBuilder().where()
                    .eq("lastResponseBy", "Doctor").and()
                    .eq("dashboardClose", "false").and()
                    .eq("localDoctorClose", "false").and()
                    .eq("followUpLink","false")
                    .countOf();
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }

        return count;
    }

    /**
     * Counts the closed filter without paging; the E-Pharma filter is not applied.
     */
    public long countOfClosed(){

        long count = 0;
        try {
            QueryBuilder<Consultation, Integer> builder = getHelper().getThingDao().queryBuilder();
            Where where = builder.where();
            count = where.or(
                        where.eq("dashboardClose", "true"),
                        where.eq("localDoctorClose", "true").and().ne("lastResponseBy","Patient")
                ).and().eq("followUpLink","false")
                .countOf();
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }

        return count;
    }

    /**
     * Counts the pending filter without paging; the support row and null-id rows are included and
     * the E-Pharma filter is not applied.
     */
    public long countOfPending(){

        long count = 0;
        try {
            Where where = getHelper().getThingDao().queryBuilder().where();
            count = where
                    .or(
                            where.eq("localDoctorClose", "true").and().eq("lastResponseBy", "Patient"),
                            where.eq("localDoctorClose", "false").and().ne("lastResponseBy", "Doctor")

                    ).and().eq("dashboardClose", "false").and()
                    .eq("followUpLink","false")
                    .countOf();
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }

        return count;
    }

    /**
     * Returns the first row with this server consultationId, or null for a null id, no match or a
     * failed query.
     */
    public Consultation getConsultationFromServerConsultationId(String id){

        Consultation consult = null;
        try {
            if(id!=null){
                List<Consultation> consultList= getHelper().getThingDao().queryForEq("consultationId",id);
                if(null != consultList && consultList.size() > 0){

                    consult =  consultList.get(0);
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }

        return consult;
    }

    /**
     * Looks up by localConsultationId, running the query twice: once to test for a match and once
     * to fetch it. Returns null for a null or empty id.
     */
    public Consultation getConsultationFromLocalConsultationId(String id){
        Consultation consult = null;

        try {
            if (!TextUtils.isEmpty(id) && getHelper().getThingDao().queryForEq("localConsultationId", id).size() > 0) {

                consult = getHelper().getThingDao().queryForEq("localConsultationId", id).get(0);
            }
        }catch (Exception e){

            AppAnalyticsEvents.logException(e);
        }
        return consult;
    }

    /**
     * Returns null rather than an empty list when the query fails, so callers must check before
     * iterating.
     */
    public List<Consultation> getAllConsultations(){
        List<Consultation> consultationList=null;
        try{
            consultationList=getHelper().getThingDao().queryForAll();
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return consultationList;
    }

    /**
     * Deletes the row matching the object's DAO id; failures are only logged.
     */
    public void deleteConsultation(Consultation consult) {

        try {

            getHelper().getThingDao().delete(consult);
        }catch(Exception e){
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Search candidates: every row except the support row, rows with a null id, and rows whose
     * dashboardClose is "true" or null. If getAllConsultations returns null, the loop throws and
     * the empty list is returned.
     */
    public List<Consultation> getConsultationForSearch(){

        List<Consultation> consultations = new ArrayList<>();
        try {
            List<Consultation> consultationList = getAllConsultations();
            for (Consultation obj : consultationList){
                if(null != obj.getConsultationId() && !obj.getConsultationId().equalsIgnoreCase("0")) {
                    if (null != obj.getDashboardClose() && !obj.getDashboardClose().equalsIgnoreCase("true")) {
                        consultations.add(obj);
                    }
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return consultations;
    }

    /**
     * Returns every row with dashboardClose "true", with no paging or ordering, or the empty list
     * on failure.
     */
    public synchronized List<Consultation> getDashboardClosedConsultations(){
        ArrayList<Consultation> dashboardCloseConsultationList = new ArrayList<>();
        try{
            dashboardCloseConsultationList.addAll(getHelper().getThingDao().queryForEq("dashboardClose","true"));
        }catch (SQLException e){
            AppAnalyticsEvents.logException(e);
        }

        return dashboardCloseConsultationList;
    }

    /**
     * Upcoming tab: rows open on all three close flags, not summarized, not the support row, and
     * either never rescheduled or rescheduled to a time not after now, ordered by earliest
     * expectedResponseTime.
     */
    public List<Consultation> getUpcomingConsultations(long offset,long limit){
        List<Consultation>  consultationLst=new ArrayList<>();
        try {
            Where where = getHelper().getThingDao().queryBuilder().offset(offset).limit(limit).orderBy("expectedResponseTime", true).where();
            consultationLst = where.and(
                                    where.eq("dashboardClose", "false"),
                                    where.eq("localDoctorClose", "false"),
                                    where.eq("doctorClose", "false"),
                                    where.ne("isSummarized", "1"),
                                    where.not().eq("consultationId", "0"),
                                    where.or((where.isNull("rescheduledTime")),where.le("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())))
                            )
                    .query();

            if (consultationLst != null) {
                ArrayList<Consultation> ePharmaRemovedList = new ArrayList<>();
                if (!SecurePrefs.getBooleanPref("E-Pharma Cases", true)) {
                    for (Consultation consultation : consultationLst) {
                        if (consultation.getTopic() != null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")) {
                            continue;
                        } else {
                            ePharmaRemovedList.add(consultation);
                        }
                    }

                    return ePharmaRemovedList;
                }
                else{
                    // When the preference is true, the list is returned unfiltered. If the remote
                    // flag web_consultation_fix_switch is also on, each row whose patient is null,
                    // empty or "NA" triggers RestAPIUtils.fetchConsultationDetails for its id. The
                    // returned list still holds those rows as they were read.
                    try {
                        for (Consultation consultation : consultationLst) {

                            if (ApplicationValues.remoteConfig.getBoolean("web_consultation_fix_switch")) {

                                if (consultation.getPatient() == null || consultation.getPatient().length() == 0 || consultation.getPatient().equalsIgnoreCase("NA")) {

                                    // Refresh the consultation when its patient details are missing
                                    RestAPIUtils.fetchConsultationDetails(consultation.getConsultationId());
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }

                }
            }
        } catch(Exception e) {

            AppAnalyticsEvents.logException(e);
        }

        return consultationLst;
    }

    /**
     * Same filter as getClosedPriorityConsultations (the Summarized tab), counted with no paging
     * and no E-Pharma filtering.
     */
    public long closedPrConsultsCount() {
        long count = 0;
        try {
            Where where = getHelper().getThingDao().queryBuilder().where();
            count = where.or(
                    where.eq("dashboardClose", "true"),
                    where.eq("localDoctorClose", "true"),
                    where.eq("doctorClose", "true"),
                    where.eq("isSummarized", "1")
            ).and().eq("doctor", new SelectArg(ApplicationValues.currentDoctor.getId())).countOf();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return count;
    }

    /**
     * Counts the upcoming filter without paging or E-Pharma filtering, using the current time at
     * the moment of the call.
     */
    public long upcomingConsultationsCount() {
        long count = 0;
        try {
            Where where = getHelper().getThingDao().queryBuilder().where();
            count = where.and(
                                where.eq("dashboardClose", "false"),
                                where.eq("localDoctorClose", "false"),
                                where.eq("doctorClose", "false"),
                                where.ne("isSummarized", "1"),
                                where.not().eq("consultationId", "0"),
                               where.or((where.isNull("rescheduledTime")),where.le("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())))
                        ).countOf();
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return count;

    }

    /**
     * Scheduled tab: rows that are open, not summarized, not the support row, with rescheduledTime
     * at or after now, ordered newest last message first. A row with a null rescheduledTime fails
     * the ge test and is shown under upcoming instead.
     */
    public List<Consultation> getScheduledConsultations(long offset,long limit){
        List<Consultation> consultationList=new ArrayList<>();
        try {
            Where where = getHelper().getThingDao().queryBuilder().offset(offset).limit(limit).orderBy("localLastMessageTime", false).where();
            consultationList=where.and(
                                        where.eq("dashboardClose", "false"),
                                        where.eq("localDoctorClose", "false"),
                                        where.eq("doctorClose", "false"),
                                        where.ne("isSummarized","1"))
                                        .and()
                                        .ne("consultationId",0)
                        .and()
                        .or(where.ge("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())),
                                where.ge("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())))
                        .query();
            if (consultationList != null) {

                ArrayList<Consultation> ePharmaRemovedList = new ArrayList<>();
                if (!SecurePrefs.getBooleanPref("E-Pharma Cases", true)) {
                    for (Consultation consultation : consultationList) {
                        if (consultation.getTopic() != null && consultation.getTopic().equalsIgnoreCase("Prescription Validation")) {
                            continue;
                        } else {
                            ePharmaRemovedList.add(consultation);
                        }
                    }

                    return ePharmaRemovedList;
                }
            }
        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }
        return consultationList;
    }


    /**
     * Counts the scheduled filter without paging or E-Pharma filtering.
     */
    public long scheduledConsultationsCount() {
        long count = 0;
        try {
            Where where = getHelper().getThingDao().queryBuilder().where();
            count = where.and(
                                where.eq("dashboardClose", "false"),
                                where.eq("localDoctorClose", "false"),
                                where.eq("doctorClose", "false"),
                                where.ne("isSummarized","1"))
                                .and()
                                .ne("consultationId",0)
                                .and()
                                .or(where.ge("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())),
                                where.ge("rescheduledTime", DoctorAppUtils.formatTimeString(DoctorAppUtils.getCurrentGmtTime())))
                                .countOf();

        }catch (Exception e){
            AppAnalyticsEvents.logException(e);
        }

        return count;
    }

    /**
     * Recomputes last-message fields and unread counts for every stored row, then saves them all
     * inside one callBatchTasks call. A row that fails while being refreshed is logged and left
     * out of the save; the remaining rows continue.
     */
    public void updateConsultationData(){

        ArrayList<Consultation> consultationList = new ArrayList<>();
        MessageDatabaseManager messageDatabaseManager = MessageDatabaseManager.getInstance();
        try{

            // Get all consultation
            List<Consultation> allConsultationList = getHelper().getThingDao().queryForAll();

            if(null != allConsultationList && allConsultationList.size() > 0){

                for(Consultation consultation : allConsultationList){

                    try{

                        String consultationId = consultation.getConsultationId();
                        // Rows with a null server id are neither refreshed nor saved.
                        if(null != consultationId){

                            // Fetch the last msg of this consultation
                            Message msgLast = messageDatabaseManager.getLastMessageForConsultationId(consultationId);
                            if(null != msgLast){

                                consultation.setLastMessageId(msgLast.getId());
                                consultation.setLastResponseTime(msgLast.getContentCreationTime());
                                if (msgLast.getContentCreationTime() != null && msgLast.getDateTime() != null) {
                                    consultation.setLocalLastMessageTime(msgLast.getDateTime().getTime());
                                }
                                try
                                {
                                    if(null != msgLast.getDomain() && !msgLast.getDomain().equalsIgnoreCase("Admin")) {
                                        consultation.setLastResponseBy(msgLast.getDomain());
                                    }
                                }
                                catch(Exception e){
                                    // there are some issue while getting the domain value
                                    consultation.setLastResponseBy(msgLast.getDomain());
                                }
                            }

                            consultation.setUnreadMessage(messageDatabaseManager.getUnreadMessagesFromConsultationId(consultation));
                            consultationList.add(consultation);
                        }

                    }catch(Exception e){

                        AppAnalyticsEvents.logException(e);
                    }
                }


                // The DAO's lock before the batch's connection, as in bulkInsertConsultation.
                synchronized (getHelper().getThingDao()) {
                try {
                    // A single batch covers all rows. An exception from one row inside it is
                    // printed to the stack trace rather than sent to AppAnalyticsEvents, and the
                    // loop moves on to the next row.
                    getHelper().getThingDao().callBatchTasks(() -> {
                        for (Consultation consultation : consultationList) {
                            try {
                                checkWhenAddUpdateConsultation(consultation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    });
                }
                catch (Exception e){
                    AppAnalyticsEvents.logException(e);
                }
                }
            }

        }catch (Exception e){

            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * The batch task of updateConsultationData: saves each consultation of the list through the
     * single write path, so one bad row does not stop the rest.
     */
    static Object invokeUpdateConsultationData(ConsultationDatabaseManager manager, List<Consultation> consultations) {
        // checkWhenAddUpdateConsultation logs its own exceptions, so this catch is reached only by
        // failures outside that method, such as a null manager.
        for (Consultation consultation : consultations) {
            try {
                manager.checkWhenAddUpdateConsultation(consultation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
