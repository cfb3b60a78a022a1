/*
 * Runtime-retained method annotation with a required string value, an isMulti flag defaulting to
 * false, and an int postType.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Post {
	public String value();

	public boolean isMulti() default false;

	public int postType() default 10;
}
