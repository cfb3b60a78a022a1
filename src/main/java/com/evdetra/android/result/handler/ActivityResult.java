/*
 * Marks a public method as the handler for one activity request code, read at runtime by
 * ActivityResultHandler.register.
 */
package com.evdetra.android.result.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityResult {
    int value();
}
