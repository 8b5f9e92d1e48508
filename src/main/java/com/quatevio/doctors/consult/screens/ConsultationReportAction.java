package com.quatevio.doctors.consult.screens;

import app.calldialog.ConsultationReportBottomSheet;

/**
 * Collects the feedback signal on the home screen: each signal opens the consultation report.
 * The signal's value is ignored.
 */
public final class ConsultationReportAction implements kotlin.jvm.functions.Function1 {
    public final HomeScreenActivity activity;

    public ConsultationReportAction(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        ConsultationReportBottomSheet.showConsultationReport(this.activity);
        return kotlin.Unit.INSTANCE;
    }
}
