package androidx.databinding;

/**
 * Stands in for the DataBinderMapperImpl that the data-binding compiler generates into each app,
 * which DataBindingUtil loads by this name. It hands every lookup to the app's own mapper, added by
 * its package (MergedDataBinderMapper appends ".DataBinderMapperImpl"), so that a build without
 * that mapper still starts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.quatevio.doctors");
    }
}
