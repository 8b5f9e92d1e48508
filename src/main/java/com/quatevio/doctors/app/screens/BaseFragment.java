package com.quatevio.doctors.app.screens;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's list fragments (the consult list tabs extend it).
 */
public abstract class BaseFragment extends Fragment {
}
