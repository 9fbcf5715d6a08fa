/*
 * Registers the app's own mapper, so lookups for the app's layouts resolve through the merged
 * mapper.
 */
package androidx.databinding;

/** DataBindingUtil instantiates this class by name; the build normally generates it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.daldanor.diarynote.DiaryNoteDataBinderMapper());
  }
}
