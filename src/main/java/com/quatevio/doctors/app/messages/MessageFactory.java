package com.quatevio.doctors.app.messages;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DateUtils;
import com.quatevio.doctors.common.DoctorAppUtils;

/**
 * Makes the messages the doctor sends in a consultation, ready to be stored and sent: from the
 * signed-in doctor to the patient, stamped with the (server-adjusted) local time, not yet sent.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    public static Message createMessage(Consultation consultation, Message.Type type, String content,
                                        String patientId, String consultationId, String localConsultationId) {
        Message message = new Message();
        message.setType(type);
        message.setContent(content);
        message.setPatientId(patientId);
        message.setConsultationId(consultationId);
        message.setLocalConsultationId(localConsultationId);
        if (consultation != null) {
            message.setTopic(consultation.getTopic());
        }
        String doctorId = ApplicationValues.currentDoctor.getId();
        message.setDoctorId(doctorId);
        message.setUser(doctorId);
        message.setDomain("Doctor");
        message.setMessageFrom(Message.MessageFrom.DOCTOR);
        message.setContentLocalTime(String.valueOf(DoctorAppUtils.getServerTimeMillis()));
        message.setContentCreationTime(DateUtils.getTimeStamp());
        message.setStatus(Message.Status.NOT_SENT);
        return message;
    }

    /**
     * A message with a structured part (prescription, summary, advice) in contentMeta.
     */
    public static Message createMessage(Consultation consultation, Message.Type type, String patientId,
                                        String content, String contentMeta, String consultationId,
                                        String localConsultationId) {
        Message message = createMessage(consultation, type, content, patientId, consultationId, localConsultationId);
        message.setContentMeta(contentMeta);
        return message;
    }

    /**
     * A message typed or picked in the chat; templateId (kept as meta) names the template it came
     * from, "" for none.
     */
    public static Message createMessage(String consultationId, Message.Type type, String content, String templateId,
                                        String doctorId, String patientId, String localConsultationId) {
        Message message = createMessage(null, type, content, patientId, consultationId, localConsultationId);
        message.setDoctorId(doctorId);
        message.setUser(doctorId);
        if (templateId != null && !templateId.isEmpty()) {
            message.setMeta(templateId);
        }
        return message;
    }
}
