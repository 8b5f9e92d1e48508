package com.quatevio.doctors.consult.screens;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.StringIterator;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.search.suggest.analyzing.AnalyzingInfixSuggester;
import org.apache.lucene.store.RAMDirectory;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.PageListener;
import app.consultation.listeners.ConsultItemListener;
import home.adapters.SimpleConsultationAdapter;

/**
 * Searches the local consultations by patient name or consultation id. Every consultation is
 * indexed in an infix suggester under "name id"; SearchTextWatcher narrows the list on each
 * keystroke and a row opens the chat as the consult list does.
 */
public class SearchConsultationActivity extends AppCompatActivity implements ConsultItemListener, PageListener {
    final HashMap<String, Consultation> consultationMap = new HashMap<>();
    final ArrayList<Consultation> filteredConsultations = new ArrayList<>();
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_consultation);
        ArrayList<Consultation> consultations = new ArrayList<>(ConsultationDatabaseManager.getInstance().getConsultationForSearch());
        ArrayList<String> keys = new ArrayList<>();
        for (Consultation consultation : consultations) {
            String key = DoctorAppUtils.getDisplayName(consultation) + " " + consultation.getConsultationId();
            consultationMap.put(key, consultation);
            keys.add(key);
        }
        filteredConsultations.addAll(consultations);
        AnalyzingInfixSuggester suggester = null;
        try {
            suggester = new AnalyzingInfixSuggester(new RAMDirectory(), new StandardAnalyzer());
            suggester.build(new StringIterator(keys.iterator()));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        adapter = new SimpleConsultationAdapter(filteredConsultations, this, this);
        RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        EditText searchText = findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(this, suggester, consultations));
    }

    @Override
    public void showScreenToast() {
        Toast.makeText(ApplicationValues.appContext, "SearchConsultationScreen", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPositionChanged(int pos) {
    }

    @Override
    public void onStepChanged(int index) {
        if (index < 0 || index >= filteredConsultations.size()) return;
        Consultation consultation = filteredConsultations.get(index);
        Intent intent = new Intent(this, com.quatevio.doctors.chat.screens.ChatMessagesActivity.class);
        intent.putExtra("patientId", consultation.getPatient());
        intent.putExtra("consultationId", consultation.getConsultationId());
        intent.putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()));
        intent.putExtra("source", SearchConsultationActivity.class.getSimpleName());
        startActivity(intent);
    }
}
