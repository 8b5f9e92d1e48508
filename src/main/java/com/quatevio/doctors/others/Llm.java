package com.quatevio.doctors.others;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the app's lists.
 */
public class Llm extends LinearLayoutManager {

    public Llm(Context context) {
        super(context);
    }
}
