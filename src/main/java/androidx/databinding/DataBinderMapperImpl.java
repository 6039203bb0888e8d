package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads: it adds the app's mapper, whose dependencies
 * bring in the base adapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, so only classes in androidx.databinding can create it.
   */
  DataBinderMapperImpl() {
    addMapper(new com.jalbevex.volumebooster.DataBinderMapperImpl());
  }
}
