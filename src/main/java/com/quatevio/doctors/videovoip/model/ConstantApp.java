package com.quatevio.doctors.videovoip.model;

/**
 * Direction of a call screen: placed by the doctor (CALL_OUT), answered from an invitation
 * (CALL_IN), or not known yet.
 */
public class ConstantApp {
    public static final int UNKNOWN = -1;
    public static final int CALL_IN = 0;
    public static final int CALL_OUT = 1;
}
