package com.quatevio.doctors.app.screens;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The doctor's profile, opened from the drawer with the extra "doctorId". Its rating and count
 * views belong to the ratings area (A11).
 */
public class ProfileView extends AppCompatActivity {
}
