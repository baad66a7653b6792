/*
 * Declares a runtime-retained annotation for types, carrying a required name and an id that
 * defaults to 1.
 */
package com.valbevio.rcdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnotationClass {

    // 定义注解元素
    String name();
    int id() default 1;
}
