/*
 * Singleton around a TemplateDatabaseHelper; init must run before getInstance, which returns null
 * until then. bulkInsertTemplate normalizes each template's topic, doctor, creator and local id,
 * then writes them all with createOrUpdate inside one DAO batch. The query methods join templates
 * for the current doctor in ApplicationValues.doctor with those marked "all". uploadFrequencyBulk
 * looks templates up by server id, sets their frequency and sends them back through
 * bulkInsertTemplate. Most exceptions are caught and not rethrown, so callers see empty lists,
 * zero or a blank Template.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;

import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.ApplicationValues;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/**
 * Singleton manager which holds the template database helper and related queries.
 */
public class TemplateDatabaseManager {
    private static final String TAG = "TemplateDatabaseManager";
    private static final int MAX_BULK_INSERT_THREADS = 1;
    private static TemplateDatabaseManager instance;
    private TemplateDatabaseHelper helper;

    /**
     * One permit, so only one bulk insert holds it at a time; it is taken at the start of
     * bulkInsertTemplate and given back at its end.
     */
    private final Semaphore available = new Semaphore(MAX_BULK_INSERT_THREADS);

    /**
     * Private constructor to make singleton
     */
    private TemplateDatabaseManager(Context context) {
        helper = new TemplateDatabaseHelper(context);
    }

    private TemplateDatabaseHelper getHelper() {
        return helper;
    }

    public static TemplateDatabaseManager getInstance() {
        return instance;
    }

    /**
     * The first call wins; contexts passed to later calls are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new TemplateDatabaseManager(context);
        }
    }

    /**
     * synchronized and optimized bulkInsert
     */
    public synchronized void bulkInsertTemplate(final List<Template> bulkTemplateList) {
        // Blocks until the permit is free and ignores interrupts while it waits.
        available.acquireUninterruptibly();
        final List<Template> insertTemplateList = new ArrayList<>();
        final Dao<Template, Integer> templateDao = getHelper().getThingDao();

        try {
            for (Template template : bulkTemplateList) {
                // A null or empty topic defaults to "General Medicine".
                if (template.getTopic() == null || template.getTopic().isEmpty()) {
                    template.setTopic("General Medicine");
                }

                // Example: topic null and doctor "d1" becomes topic "General Medicine" (set just
                // above) and doctor "all", because a General Medicine topic always forces the
                // shared doctor value.
                if (template.getDoctor() == null || template.getDoctor().isEmpty() || template.getTopic() == null || template.getTopic().equalsIgnoreCase("General Medicine")) {
                    template.setDoctor("all");
                }

                // Copies the local id of the stored row with the same server id onto the incoming
                // template before it is saved; the lookup runs twice.
                if (getTemplateByServerId(template.getId()) != null) {
                    template.setLocalId(getTemplateByServerId(template.getId()).getLocalId());
                }

                // Only "doctor" or "admin" are kept, in any letter case; null or any other value
                // becomes "doctor".
                if (template.getCreatedBy() == null || !(template.getCreatedBy().equalsIgnoreCase("doctor") || template.getCreatedBy().equalsIgnoreCase("admin"))) {
                    template.setCreatedBy("doctor");
                }
                insertTemplateList.add(template);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // ORMLite runs the writes as one batch; each createOrUpdate failure is caught on its
            // own, so one bad template does not stop the rest.
            templateDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Template tinsertTemplate : insertTemplateList) {
                        try {
                            templateDao.createOrUpdate(tinsertTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        available.release();
    }

    /**
     * Results come back in order: the current doctor's unarchived templates first, then the shared
     * "all" ones. If ApplicationValues.doctor is null, the exception is caught and an empty list
     * is returned.
     */
    @Deprecated
    public ArrayList<Template> getAllUnarchivedTemplates(){
        // fetch templates by doctor first, and then templates available for all doctors

        ArrayList<Template> templatesList = new ArrayList<>();
        try {
            templatesList.addAll(getHelper().getThingDao().queryBuilder().where().eq("archived", "0").and().eq("doctor", ApplicationValues.doctor.getId()).query());
            templatesList.addAll(getHelper().getThingDao().queryBuilder().where().eq("archived", "0").and().eq("doctor", "all").query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templatesList;
    }

    /**
     * Returns the first row whose "id" column equals serverId. On a null id, no match or
     * SQLException it returns a new Template, never null, so callers check getId() for null to
     * detect a miss.
     */
    public Template getTemplateByServerId(String serverId){
        Template template = new Template();
        try {
            if(serverId !=null) {
                List<Template> templateList =
                        getHelper().getThingDao()
                                .queryForEq("id", serverId);
                if (templateList != null && !templateList.isEmpty()){
                    template = templateList.get(0);
                }
            }

        }catch (SQLException exception){
            exception.getMessage();
        }
        return template;
    }

    /**
     * Same two-part order as getAllUnarchivedTemplates, with each query also limited to rows whose
     * "tab" column equals tab.
     */
    public ArrayList<Template> getUnarchivedTemplatesByTab(String tab){
        // fetch templates by doctor first, and then templates available for all doctors

        ArrayList<Template> templatesList = new ArrayList<>();
        try {
            templatesList.addAll(getHelper().getThingDao().queryBuilder().where().eq("archived", "0").and().eq("doctor", ApplicationValues.doctor.getId()).and().eq("tab", tab).query());
            templatesList.addAll(getHelper().getThingDao().queryBuilder().where().eq("archived", "0").and().eq("doctor", "all").and().eq("tab", tab).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templatesList;
    }

    /**
     * Sums both counts, for example 3 of the doctor's own plus 5 shared gives 8. If either count
     * throws, the sum is never assigned and 0 is returned.
     */
    public long templateCount(){
        long templateCount = 0;
        try {
            templateCount = (getHelper().getThingDao()
                    .queryBuilder().where()
                    .eq("archived", "0")
                    .and()
                    .eq("doctor", ApplicationValues.doctor.getId())
                    .countOf() +
                    getHelper().getThingDao()
                    .queryBuilder().where().eq("archived", "0")
                    .and()
                    .eq("doctor", "all").countOf());
        }catch (Exception e){
            e.printStackTrace();
        }
        return templateCount;
    }

    // sets the given frequency on each template by server id and saves them
    public void uploadFrequencyBulk(HashMap<String, String> frequency){
        ArrayList<Template> frequencyList = new ArrayList<>();
        // Example: {"t1":"5"} with t1 stored gives t1 a frequency of "5"; ids with no stored row
        // come back as a blank Template with a null id and are skipped.
        for (String templateId : frequency.keySet()){
            try {
                Template template = getTemplateByServerId(templateId);
                if (template.getId() == null) {
                    continue;
                }
                template.setFrequency(frequency.get(templateId));
                frequencyList.add(template);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The result goes through the same normalization and permit as any bulk insert; an empty
        // map still runs an empty batch.
        bulkInsertTemplate(frequencyList);
    }
}
