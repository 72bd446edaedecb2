package android.databinding;

/**
 * What the data binding compiler generates for the app, and DataBindingUtil loads by this name:
 * the mapper from layouts to their binding classes. Layouts it does not know give no binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
