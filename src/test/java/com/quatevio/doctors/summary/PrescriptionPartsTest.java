package com.quatevio.doctors.summary;

import static org.junit.Assert.assertEquals;

import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.summary.objects.RxSurgery;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Rules behind the medicine and surgery steps of the prescription wizard.
 */
public class PrescriptionPartsTest {

    /** The medicine editor refuses a duration above the unit's limit (180 days, 26 weeks, 6 months). */
    @Test
    public void durationLimitDependsOnTheUnit() {
        assertEquals(180, InputUtils.toDays("Days"));
        assertEquals(26, InputUtils.toDays("weeks"));
        assertEquals(6, InputUtils.toDays("Months"));
        assertEquals(90, InputUtils.toDays(null));
    }

    /** A surgery goes into the prescription message and comes back from it unchanged. */
    @Test
    public void surgeryKeepsNameOptionAndInstructionThroughTheMessage() throws Exception {
        RxSurgery surgery = new RxSurgery();
        surgery.setName("Appendectomy");
        surgery.setOption("Surgery required");
        surgery.setInstruction("Within a week");
        JSONObject json = surgery.toJson(1);
        assertEquals(1, json.getInt("itemNumber"));

        RxSurgery read = new RxSurgery();
        read.fromJson(new JSONObject(json.toString()));
        assertEquals("Appendectomy", read.getName());
        assertEquals("Surgery required", read.getOption());
        assertEquals("Within a week", read.getInstruction());
    }
}
