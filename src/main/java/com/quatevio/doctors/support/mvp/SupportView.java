/*
 * Callback that lets the support presenter show a report's status and error text.
 */
package com.quatevio.doctors.support.mvp;

import com.quatevio.doctors.app.presenters.MvpView;

public interface SupportView extends MvpView {

    void showReportResult(int status, String error);

}
