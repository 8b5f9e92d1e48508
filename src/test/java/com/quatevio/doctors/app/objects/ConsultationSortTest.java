/*
 * Sorts four consultations with ConsultationSort and checks the order by id, newest last message
 * first. Times 3000, 2000 and 1000 come out in descending order, and the unset time 0 comes out
 * after them.
 */
package com.quatevio.doctors.app.objects;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ConsultationSortTest {

    /**
     * Builds a consultation carrying only an id and a local last-message time, the two fields the
     * sort and the check read.
     */
    private static Consultation consultation(String id, long lastMessageTime) {
        Consultation c = new Consultation();
        c.setConsultationId(id);
        c.setLocalLastMessageTime(lastMessageTime);
        return c;
    }

    @Test
    public void theConsultationWithTheNewestMessageComesFirstAndAnUnsetTimeLast() {
        List<Consultation> list = new ArrayList<>(Arrays.asList(
                consultation("older", 1_000L),
                consultation("unset", 0L),
                consultation("newest", 3_000L),
                consultation("middle", 2_000L)));
        // Expected: newest (3000), middle (2000), older (1000), then unset (0).
        Collections.sort(list, new ConsultationSort());
        List<String> ids = new ArrayList<>();
        for (Consultation c : list) {
            ids.add(c.getConsultationId());
        }
        assertEquals(Arrays.asList("newest", "middle", "older", "unset"), ids);
    }
}
