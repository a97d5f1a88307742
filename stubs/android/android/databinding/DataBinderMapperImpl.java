// Stands in for android.databinding.DataBinderMapperImpl, which the data-binding compiler generates per app:
// DataBindingUtil resolves layouts through it, and it merges this app's mapper (with its dependencies).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renrafen.jjgj.DataBinderMapperImpl());
    }
}
