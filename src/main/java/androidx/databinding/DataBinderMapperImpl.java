// The app's androidx.databinding.DataBinderMapperImpl, which the data-binding compiler would
// generate: registers the mapper of every module that uses data binding, here the short-video
// library's. DataBindingUtil (stubs/) loads it by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registering the module's mapper here lets the merged mapper answer binding lookups for
        // that module's layouts.
        addMapper(new com.velsalin.fireworklibrary.FireworkDataBinderMapper());
    }
}
