/*
 * Declares an annotation for types, kept at runtime so it can be read by reflection, whose uses
 * must give a name and an age.
 */
package com.valbevio.rcdk.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestAnnotation {

    String name();
    int age();
}
