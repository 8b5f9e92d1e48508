/*
 * Wraps three data access objects for medicines, diagnoses and surgeries, each taken from its own
 * database singleton, and exposes save, clear, count, lookup and search calls on them. One shared
 * instance is built lazily by getInstance under a class lock. If building it throws, the error is
 * only logged and null is returned, so the next call tries again. The save methods catch every
 * exception and report it to analytics, while the read methods return the results as they come.
 */
package app.repository;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.local.db.DiagnosisC10Database;
import com.quatevio.doctors.data.local.db.DiagnosisDao;
import com.quatevio.doctors.data.local.db.MedicineDataBase;
import com.quatevio.doctors.data.local.db.MedicineTemplateDao;
import com.quatevio.doctors.data.local.db.SurgeryDatabase;
import com.quatevio.doctors.data.local.db.SurgeryTemplateDao;
import com.quatevio.doctors.data.model.DiagnosisC10;
import com.quatevio.doctors.data.model.MedicineTemplate;
import com.quatevio.doctors.data.model.SurgeryTemplate;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public final class DataRepository {
    private MedicineTemplateDao medicineDao;
    private SurgeryTemplateDao surgeryDao;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed repository.
     */
    private static volatile DataRepository instance;

    private DiagnosisDao diagnosisDao;

    /**
     * Each database is fetched through its own getInstance with the same ApplicationValues, and
     * only its data access object is kept.
     */
    public DataRepository(ApplicationValues applicationValues) {
        MedicineDataBase medicineDataBase = MedicineDataBase.getInstance(applicationValues);
        DiagnosisC10Database c10Database = DiagnosisC10Database.getInstance(applicationValues);
        SurgeryDatabase surgeryDatabase = SurgeryDatabase.getInstance(applicationValues);
        this.medicineDao = medicineDataBase.getMedicineDao();
        this.diagnosisDao = c10Database.getDiagnosisDao();
        this.surgeryDao = surgeryDatabase.surgeryDao();
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each building one. If construction throws, instance stays
     * null, null is returned, and the next call retries.
     */
    public static DataRepository getInstance() {
        if (instance == null) {
            synchronized (DataRepository.class) {
                try {
                    if (instance == null) {
                        instance = new DataRepository(ApplicationValues.getInstance());
                    }
                } catch (Exception e) {
                    LogInstrumentation.d("TAG", "getDataRepository: ");
                }
            }
        }
        return instance;
    }


    /**
     * Static and given the repository explicitly, so a null repository throws inside the try and
     * is sent to analytics instead of reaching the caller.
     */
    public static void saveMedicines(DataRepository repository, ArrayList<MedicineTemplate> mService) {
        try {
            repository.medicineDao.insertAndIndex(mService);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    public void resetSuggester() {
        diagnosisDao.clearAll();
    }

    public void clearSurgeryTemplates() {
        surgeryDao.clearAllSurgeries();
    }

    public void clearMedicines() {
        medicineDao.clearSearchIndex();
    }

    public List<String> getSurgeryNames() {
        return surgeryDao.getAllNames();
    }

    public DiagnosisC10 findDiagnosis(String text) {
        return diagnosisDao.findByDiagnosis(text);
    }

    public long countDiagnoses() {
        return diagnosisDao.count2();
    }

    public List<String> getMedicineNames(String search) {
        return medicineDao.findStrengths(search);
    }

    public long countSurgeries() {
        return surgeryDao.countSurgeries();
    }

    public MedicineTemplate findMedicine(String medicine) {
        return medicineDao.findByName(medicine);
    }

    public long countMedicines() {
        return medicineDao.countTemplates();
    }

    public long countMedicinesMatching(String search) {
        return medicineDao.countMatches(search);
    }

    /**
     * Form-filtered matches come first, and unfiltered matches are added only while fewer than 15
     * names have been collected. For example, 4 form matches trigger the second query and give 4 +
     * n names, while 15 or more end the search. Null or empty DAO lists are skipped, and a name
     * returned by both queries is kept twice.
     */
    public ArrayList<String> searchMedicines(String label, String category) {
        // An asterisk is appended to the search text before it reaches either DAO query.
        label = label + "*";
        ArrayList<String> templateNames = new ArrayList<>();

        List<String> medTemplateNames = medicineDao.searchNamesByForm(label, category);
        if (medTemplateNames != null && medTemplateNames.size() > 0)
            templateNames.addAll(medTemplateNames);

        if (templateNames.size() < 15) {
            List<String> medTemplateNames2 = medicineDao.searchNames(label);
            if (medTemplateNames2 != null && medTemplateNames2.size() > 0)
                templateNames.addAll(medTemplateNames2);
        }
        return templateNames;
    }


    public void saveDiagnoses(ArrayList<DiagnosisC10> diagnoses) {
        try {
            diagnosisDao.insertIntoSearch(diagnoses);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    public void saveSurgeries(ArrayList<SurgeryTemplate> surgeries) {
        try {
            surgeryDao.insertAndIndex(surgeries);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * The DAO list is copied into a new ArrayList, so the caller can modify the result, and a null
     * list from the DAO would throw here.
     */
    public ArrayList<String> suggestDiagnoses(String text) {
        String query = text + "*";
        List<String> icds = diagnosisDao.searchDiagnoses(query);
        return new ArrayList<>(icds);
    }
}
