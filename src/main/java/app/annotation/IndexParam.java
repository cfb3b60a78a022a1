/*
 * Runtime-retained parameter annotation holding an int index that defaults to 0 and a string
 * value.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexParam {
	public int index() default 0;

	public String value() default "";

}
