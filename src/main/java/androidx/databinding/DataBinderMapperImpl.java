package androidx.databinding;

/**
 * The application's root mapper, which DataBindingUtil creates: it hands every layout to the app
 * module's mapper, which collects the mappers of the libraries it uses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The only mapper registered; every layout lookup goes through it.
    addMapper(new io.lorralor.android.DataBinderMapperImpl());
  }
}
