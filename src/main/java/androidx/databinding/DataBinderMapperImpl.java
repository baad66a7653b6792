package androidx.databinding;

/**
 * Written by hand in place of the class that Android's data binding compiler generates (no such
 * compiler runs in this build): DataBindingUtil creates it by this name and asks it for bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.privetra.microtalk.databinding.MicrotalkDataBinderMapper());
    }
}
