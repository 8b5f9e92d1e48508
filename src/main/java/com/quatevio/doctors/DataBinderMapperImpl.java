/*
 * Resolves the app's 25 data-binding layouts to their generated ViewDataBinding classes. The
 * static layoutIds table turns a layout resource id into a case number from 1 to 25. getDataBinder
 * switches on that number, checks that the root view's tag equals the expected "layout/<name>_0"
 * string, and then constructs the binding. LayoutIds gives the reverse lookup from tag string to
 * layout id for getLayoutId. BrNames turns binding-variable ids 0–3 into names, and
 * collectDependencies returns the library's base-adapters mapper.
 */
package com.quatevio.doctors;

import kotlin.jvm.internal.Intrinsics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityMultiImagePreviewBinding;
import app.databinding.ActivityPastConsultationsBinding;
import app.databinding.ActivityRatingsReviewBinding;
import app.databinding.ActivitySingleImagePreviewBindingImpl;
import app.databinding.ActivityViewPrescriptionBinding;
import app.databinding.AddMedicineBinding;
import app.databinding.AdviceSingleLineBinding;
import app.databinding.ConsultAdviceBindingImpl;
import app.databinding.DateRangeBinding;
import app.databinding.DoctorFeedbackItemBinding;
import app.databinding.FragmentDoctorAdviceBottomSheetBinding;
import app.databinding.FragmentSchedularPromtBottomSheetBinding;
import app.databinding.FragmentScheduledCardBinding;
import app.databinding.ItemPastConsultBindingImpl;
import app.databinding.ItemRatingBindingImpl;
import app.databinding.MedicineCardBinding;
import app.databinding.MedicineItemBinding;
import app.databinding.MetricsDialogBindingImpl;
import app.databinding.MetricsSuggestionsBindingImpl;
import app.databinding.ScheduleDetailBottomSheetBindingImpl;
import app.databinding.SearchMedicineMdmBindingImpl;
import app.databinding.SingleImageBinding;
import app.databinding.SingleTextBindingImpl;
import app.databinding.SkipBottomSheetBindingImpl;
import app.databinding.ToolbarWithTitleBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.quatevio.doctors.app.params.LayoutMapPutter;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a case number from 1 to 25. SparseIntArray.get returns 0 for an
     * id that is not present, and both getDataBinder overloads read 0 as "not a layout handled
     * here".
     */
    private static final SparseIntArray layoutIds;

    /**
     * As a nested holder, this class and its map are initialised on first access, which is the
     * first getLayoutId call with a non-null tag.
     */
    private static final class LayoutIds {
        static final HashMap<String, Integer> layoutIdsByTag;

        static {
            HashMap hashMap = new HashMap(25);
            layoutIdsByTag = hashMap;
            // Each call passes the map together with two layout-id and tag pairs. Twelve calls
            // cover 24 layouts, and the 25th is added on its own below. Every tag follows the form
            // "layout/<layout name>_0", which is the same string getDataBinder compares against.
            LayoutMapPutter.put(R.layout.activity_multi_image_preview, hashMap, "layout/activity_multi_image_preview_0",
                    R.layout.activity_past_consultations, "layout/activity_past_consultations_0");
            LayoutMapPutter.put(R.layout.activity_ratings_review, hashMap, "layout/activity_ratings_review_0",
                    R.layout.activity_single_image_preview, "layout/activity_single_image_preview_0");
            LayoutMapPutter.put(R.layout.activity_view_prescription, hashMap, "layout/activity_view_prescription_0",
                    R.layout.add_medicine_fragment_mdm, "layout/add_medicine_fragment_mdm_0");
            LayoutMapPutter.put(R.layout.advice_bottom_sheet_adapter, hashMap, "layout/advice_bottom_sheet_adapter_0",
                    R.layout.consult_date_filter_bottomsheet, "layout/consult_date_filter_bottomsheet_0");
            LayoutMapPutter.put(R.layout.doctor_feedback_item, hashMap, "layout/doctor_feedback_item_0",
                    R.layout.doctor_suggestions_item, "layout/doctor_suggestions_item_0");
            LayoutMapPutter.put(R.layout.feedback_report, hashMap, "layout/feedback_report_0", R.layout.fragment_advice_bottom_sheet,
                    "layout/fragment_advice_bottom_sheet_0");
            LayoutMapPutter.put(R.layout.fragment_consultation_report_bottom_sheet, hashMap,
                    "layout/fragment_consultation_report_bottom_sheet_0", R.layout.fragment_doctor_advice_bottom_sheet,
                    "layout/fragment_doctor_advice_bottom_sheet_0");
            LayoutMapPutter.put(R.layout.fragment_schedular_promt_bottom_sheet, hashMap,
                    "layout/fragment_schedular_promt_bottom_sheet_0", R.layout.fragment_scheduled_card,
                    "layout/fragment_scheduled_card_0");
            LayoutMapPutter.put(R.layout.fragment_scheule_detail_bottom_sheet, hashMap, "layout/fragment_scheule_detail_bottom_sheet_0",
                    R.layout.item_consult_review, "layout/item_consult_review_0");
            LayoutMapPutter.put(R.layout.item_past_consult, hashMap, "layout/item_past_consult_0", R.layout.item_search_adapter,
                    "layout/item_search_adapter_0");
            LayoutMapPutter.put(R.layout.item_single_image, hashMap, "layout/item_single_image_0", R.layout.medicine_search_toolbar,
                    "layout/medicine_search_toolbar_0");
            LayoutMapPutter.put(R.layout.search_medicine_mdm_item, hashMap, "layout/search_medicine_mdm_item_0",
                    R.layout.search_medicine_mdm_new, "layout/search_medicine_mdm_new_0");
            // skip_bottom_sheet_layout is the odd 25th layout, so it is put directly instead of
            // through a paired call.
            hashMap.put("layout/skip_bottom_sheet_layout_0", Integer.valueOf(R.layout.skip_bottom_sheet_layout));
        }
    }

    private static final class BrNames {
        /**
         * Binding-variable id to name: 0 "_all", 1 "activity", 2 "fragment", 3 "viewmodel".
         */
        static final SparseArray<String> names;

        static {
                SparseArray<String> sparseArray = new SparseArray<>(4);
                names = sparseArray;
                sparseArray.put(0, "_all");
                sparseArray.put(1, "activity");
                sparseArray.put(2, "fragment");
                sparseArray.put(3, "viewmodel");
        }
    }

    static {
            SparseIntArray sparseIntArray = new SparseIntArray(25);
            layoutIds = sparseIntArray;
            // The case numbers follow the alphabetical order of the layout names and must match
            // the case labels in getDataBinder. Adding a layout needs a new number here, a tag
            // entry in LayoutIds and a new case.
            sparseIntArray.put(R.layout.activity_multi_image_preview, 1);
        sparseIntArray.put(R.layout.activity_past_consultations, 2);
        sparseIntArray.put(R.layout.activity_ratings_review, 3);
        sparseIntArray.put(R.layout.activity_single_image_preview, 4);
        sparseIntArray.put(R.layout.activity_view_prescription, 5);
        sparseIntArray.put(R.layout.add_medicine_fragment_mdm, 6);
        sparseIntArray.put(R.layout.advice_bottom_sheet_adapter, 7);
        sparseIntArray.put(R.layout.consult_date_filter_bottomsheet, 8);
        sparseIntArray.put(R.layout.doctor_feedback_item, 9);
        sparseIntArray.put(R.layout.doctor_suggestions_item, 10);
        sparseIntArray.put(R.layout.feedback_report, 11);
        sparseIntArray.put(R.layout.fragment_advice_bottom_sheet, 12);
        sparseIntArray.put(R.layout.fragment_consultation_report_bottom_sheet, 13);
        sparseIntArray.put(R.layout.fragment_doctor_advice_bottom_sheet, 14);
        sparseIntArray.put(R.layout.fragment_schedular_promt_bottom_sheet, 15);
        sparseIntArray.put(R.layout.fragment_scheduled_card, 16);
        sparseIntArray.put(R.layout.fragment_scheule_detail_bottom_sheet, 17);
        sparseIntArray.put(R.layout.item_consult_review, 18);
        sparseIntArray.put(R.layout.item_past_consult, 19);
        sparseIntArray.put(R.layout.item_search_adapter, 20);
        sparseIntArray.put(R.layout.item_single_image, 21);
        sparseIntArray.put(R.layout.medicine_search_toolbar, 22);
        sparseIntArray.put(R.layout.search_medicine_mdm_item, 23);
        sparseIntArray.put(R.layout.search_medicine_mdm_new, 24);
        sparseIntArray.put(R.layout.skip_bottom_sheet_layout, 25);
    }

    @Override // androidx.databinding.DataBinderMapper
    public final List<DataBinderMapper> collectDependencies() {
        // Returns a one-element list whose only entry is the base-adapters mapper from the
        // data-binding library.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final String convertBrIdToString(int i) {
        // SparseArray.get returns null for any id outside 0–3.
        return BrNames.names.get(i);
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        int i2 = layoutIds.get(i);
        // An unknown layout id reads as 0 and skips straight to the null return. A missing tag is
        // an error only for the 25 known layouts.
        if (i2 > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case calls equals on the string literal, so a tag that is not a String fails
            // the match and throws IllegalArgumentException rather than a ClassCastException.
            switch (i2) {
                case 1:
                    if ("layout/activity_multi_image_preview_0".equals(tag)) {
                        return new ActivityMultiImagePreviewBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_multi_image_preview is invalid. Received: ", tag));
                case 2:
                    if ("layout/activity_past_consultations_0".equals(tag)) {
                        return new ActivityPastConsultationsBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_past_consultations is invalid. Received: ", tag));
                case 3:
                    if ("layout/activity_ratings_review_0".equals(tag)) {
                        // Binding class names do not always follow the layout name.
                        // activity_ratings_review maps to RatingsReviewBindingImpl, and case 5
                        // maps activity_view_prescription to ViewPrescriptionBindingImpl.
                        return new app.databinding.RatingsReviewBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_ratings_review is invalid. Received: ", tag));
                case 4:
                    if ("layout/activity_single_image_preview_0".equals(tag)) {
                        return new ActivitySingleImagePreviewBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_single_image_preview is invalid. Received: ", tag));
                case 5:
                    if ("layout/activity_view_prescription_0".equals(tag)) {
                        return new app.databinding.ViewPrescriptionBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_view_prescription is invalid. Received: ", tag));
                case 6:
                    if ("layout/add_medicine_fragment_mdm_0".equals(tag)) {
                        return new AddMedicineBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for add_medicine_fragment_mdm is invalid. Received: ", tag));
                case 7:
                    if ("layout/advice_bottom_sheet_adapter_0".equals(tag)) {
                        // advice_bottom_sheet_adapter is bound by AdviceSingleLineBinding, and
                        // case 8 binds consult_date_filter_bottomsheet with DateRangeBinding.
                        return new AdviceSingleLineBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for advice_bottom_sheet_adapter is invalid. Received: ", tag));
                case 8:
                    if ("layout/consult_date_filter_bottomsheet_0".equals(tag)) {
                        return new DateRangeBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for consult_date_filter_bottomsheet is invalid. Received: ", tag));
                case 9:
                    if ("layout/doctor_feedback_item_0".equals(tag)) {
                        return new DoctorFeedbackItemBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for doctor_feedback_item is invalid. Received: ", tag));
                case 10:
                    if ("layout/doctor_suggestions_item_0".equals(tag)) {
                        // doctor_suggestions_item uses SingleTextBindingImpl, case 11 binds
                        // feedback_report with MetricsDialogBindingImpl, and case 12 binds
                        // fragment_advice_bottom_sheet with ConsultAdviceBindingImpl.
                        return new SingleTextBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for doctor_suggestions_item is invalid. Received: ", tag));
                case 11:
                    if ("layout/feedback_report_0".equals(tag)) {
                        return new MetricsDialogBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for feedback_report is invalid. Received: ", tag));
                case 12:
                    if ("layout/fragment_advice_bottom_sheet_0".equals(tag)) {
                        return new ConsultAdviceBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_advice_bottom_sheet is invalid. Received: ", tag));
                case 13:
                    if ("layout/fragment_consultation_report_bottom_sheet_0".equals(tag)) {
                        // fragment_consultation_report_bottom_sheet is bound by
                        // MetricsSuggestionsBindingImpl, and case 17 binds
                        // fragment_scheule_detail_bottom_sheet with
                        // ScheduleDetailBottomSheetBindingImpl.
                        return new MetricsSuggestionsBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_consultation_report_bottom_sheet is invalid. Received: ", tag));
                case 14:
                    if ("layout/fragment_doctor_advice_bottom_sheet_0".equals(tag)) {
                        return new FragmentDoctorAdviceBottomSheetBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_doctor_advice_bottom_sheet is invalid. Received: ", tag));
                case 15:
                    if ("layout/fragment_schedular_promt_bottom_sheet_0".equals(tag)) {
                        return new FragmentSchedularPromtBottomSheetBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_schedular_promt_bottom_sheet is invalid. Received: ", tag));
                case 16:
                    if ("layout/fragment_scheduled_card_0".equals(tag)) {
                        return new FragmentScheduledCardBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_scheduled_card is invalid. Received: ", tag));
                case 17:
                    if ("layout/fragment_scheule_detail_bottom_sheet_0".equals(tag)) {
                        return new ScheduleDetailBottomSheetBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_scheule_detail_bottom_sheet is invalid. Received: ", tag));
                case 18:
                    if ("layout/item_consult_review_0".equals(tag)) {
                        // item_consult_review uses ItemRatingBindingImpl, and case 20 binds
                        // item_search_adapter with MedicineItemBinding.
                        return new ItemRatingBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_consult_review is invalid. Received: ", tag));
                case 19:
                    if ("layout/item_past_consult_0".equals(tag)) {
                        return new ItemPastConsultBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_past_consult is invalid. Received: ", tag));
                case 20:
                    if ("layout/item_search_adapter_0".equals(tag)) {
                        return new MedicineItemBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_search_adapter is invalid. Received: ", tag));
                case 21:
                    if ("layout/item_single_image_0".equals(tag)) {
                        return new SingleImageBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_single_image is invalid. Received: ", tag));
                case 22:
                    if ("layout/medicine_search_toolbar_0".equals(tag)) {
                        // medicine_search_toolbar uses ToolbarWithTitleBinding, and case 23 binds
                        // search_medicine_mdm_item with MedicineCardBinding.
                        return new ToolbarWithTitleBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for medicine_search_toolbar is invalid. Received: ", tag));
                case 23:
                    if ("layout/search_medicine_mdm_item_0".equals(tag)) {
                        return new MedicineCardBinding(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for search_medicine_mdm_item is invalid. Received: ", tag));
                case 24:
                    if ("layout/search_medicine_mdm_new_0".equals(tag)) {
                        return new SearchMedicineMdmBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for search_medicine_mdm_new is invalid. Received: ", tag));
                case 25:
                    if ("layout/skip_bottom_sheet_layout_0".equals(tag)) {
                        return new SkipBottomSheetBindingImpl(view, dataBindingComponent);
                    }
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for skip_bottom_sheet_layout is invalid. Received: ", tag));
            }
        }
        // The table only holds values 1 to 25, and each of them has a case that returns or throws.
        // So this line is reached only when the layout id is not in layoutIds.
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        // This overload builds no binding. It returns null for a null or empty array, an unknown
        // layout id, or a tagged first view, and throws only when the layout is known and the
        // first view has no tag.
        if (viewArr == null || viewArr.length == 0 || layoutIds.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public final int getLayoutId(String str) {
        Integer num;
        // Returns 0 for a null tag or one not in LayoutIds. For example,
        // "layout/feedback_report_0" returns R.layout.feedback_report.
        if (str == null || (num = LayoutIds.layoutIdsByTag.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }
}
