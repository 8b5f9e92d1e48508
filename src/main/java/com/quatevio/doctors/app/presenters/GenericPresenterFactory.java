/*
 * Creates a GenericPresenter from a Context with no further setup.
 */
package com.quatevio.doctors.app.presenters;

import android.content.Context;

public final class GenericPresenterFactory {
    public static GenericPresenter create(Context context) {
        return new GenericPresenter(context);
    }
}
