/*
 * Scans a batch of messages, finds the local consultation each one belongs to, and flags that
 * consultation as summarized and closed when the consultation or the message qualifies. The
 * qualifying consultations are then written back in one bulk insert. The work runs on a shared
 * cached thread pool when called from the main thread, and inline on any other thread.
 */
package app.sync;

import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper that marks consultations as summarized based on message flags.
 */
public final class ConsultationSummaryUpdater {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void markSummarizedConsultations(final ArrayList<Message> messages) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (messages != null) {
                    final ArrayList<Consultation> consultations = new ArrayList<>();
                    // An id is added only after its consultation qualifies, so a message that does
                    // not qualify does not block later messages for the same id. For messages
                    // [text for A, prescription for A], the first is skipped and the second marks
                    // A; a third message for A would then be skipped as a duplicate.
                    HashSet<String> seenIds = new HashSet<>();

                    for (Message message : messages) {
                        try {
                            String id = message.getConsultationId();
                            if (TextUtils.isEmpty(id) || seenIds.contains(id)) {
                                continue;
                            }

                            Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(id);
                            if (consultation == null) {
                                continue;
                            }

                            // Any one of three tests qualifies. The stored consultation already
                            // has isSummarized equal to "1" ignoring case, or the message type is
                            // one of the four listed types, or a doctor-sent message has the topic
                            // "Cardiac Lab Analysis" ignoring case.
                            boolean isSummarized = consultation.getIsSummarized() != null && consultation.getIsSummarized().equalsIgnoreCase("1");

                            boolean isRx = message.getType() != null && (
                                    message.getType().equals(Message.Type.PRESCRIPTION)
                                            || message.getType().equals(Message.Type.DIAGNOSIS)
                                            || message.getType().equals(Message.Type.SUMMARY)
                                            || message.getType().equals(Message.Type.REPORTANALYSIS)
                            );

                            boolean isLabReport = message.getMessageFrom() != null
                                    && message.getMessageFrom().equals(Message.MessageFrom.DOCTOR)
                                    && message.getTopic() != null
                                    && message.getTopic().equalsIgnoreCase("Cardiac Lab Analysis");

                            if (!(isSummarized || isRx || isLabReport)) {
                                continue;
                            }

                            consultation.setLocalSummarized("1");
                            consultation.setLocalDoctorClose("true");
                            consultation.setDoctorClose("true");

                            seenIds.add(id);
                            consultations.add(consultation);
                        } catch (Exception e) {
                            // A failure on one message is printed and the loop moves on, so one
                            // bad entry does not stop the rest of the batch.
                            e.printStackTrace();
                        }
                    }

                    try {
                        // This call is made even when nothing qualified, in which case the list is
                        // empty.
                        ConsultationDatabaseManager.getInstance().bulkInsertConsultation(consultations);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
