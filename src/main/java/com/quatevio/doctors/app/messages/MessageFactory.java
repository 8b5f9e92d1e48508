package com.quatevio.doctors.app.messages;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the doctor's outgoing messages. A new message is NOT_SENT until the send reply marks it;
 * its local time (milliseconds) is what the chat list and the reply match it by.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    /**
     * Message of a consultation with content meta (advice, prescription, summary).
     */
    public static Message createMessage(Consultation consultation, Message.Type type, String patientId, String content,
                                        String contentMeta, String consultationId, String localConsultationId) {
        Message message = createMessage(consultationId, type, content, "", ApplicationValues.currentDoctor.getId(),
                patientId, localConsultationId);
        message.setContentMeta(contentMeta);
        if (consultation != null) {
            message.setTopic(consultation.getTopic());
        }
        return message;
    }

    public static Message createMessage(Consultation consultation, Message.Type type, String content, String patientId,
                                        String consultationId, String localConsultationId) {
        return createMessage(consultation, type, patientId, content, "", consultationId, localConsultationId);
    }

    /**
     * Message typed or picked in the chat; templateId (as meta) names the template it came from,
     * "" for none.
     */
    public static Message createMessage(String consultationId, Message.Type type, String content, String templateId,
                                        String doctorId, String patientId, String localConsultationId) {
        Message message = new Message();
        message.setType(type);
        message.setContent(content);
        if (templateId != null && !templateId.isEmpty()) {
            message.setMeta(templateId);
        }
        message.setConsultationId(consultationId);
        message.setLocalConsultationId(localConsultationId);
        message.setPatientId(patientId);
        message.setDoctorId(doctorId);
        message.setUser(doctorId);
        message.setDomain("Doctor");
        message.setMessageFrom(Message.MessageFrom.DOCTOR);
        message.setStatus(Message.Status.NOT_SENT);
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        message.setContentCreationTime(format.format(new Date(now)));
        message.setContentLocalTime(String.valueOf(now));
        return message;
    }
}
