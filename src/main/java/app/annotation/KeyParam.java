/*
 * Runtime-retained parameter annotation holding one string value, which defaults to "key" when
 * left out.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface KeyParam {
	public String value() default "key";
}
