package app.message.dispatch.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler keyed by the cla class name, or by its first parameter's class name when cla
 * stays NoClass.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe
{
	Class<?> cla() default NoClass.class;
}
