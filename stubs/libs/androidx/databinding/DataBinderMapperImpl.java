package androidx.databinding;

/**
 * Stands in for the DataBinderMapperImpl that the data-binding compiler generates into each app,
 * which DataBindingUtil loads by this name. It hands every lookup to the app's own mapper, added by
 * name so that a build without that mapper still starts (MergedDataBinderMapper takes the
 * mapper's package and adds ".DataBinderMapperImpl" itself).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.quatevio.doctors");
    }
}
