// Stand-in for Gojek Courier (not served here), minified name f5.c_2: @Path, the argument that
// replaces "{value}" in the method's topic.
package f5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface c_2 {
    String value();
}
