// Stand-in for Gojek Courier (not served here), minified name f5.i_2:
// @Unsubscribe: the method unsubscribes from topics.
// "{name}" in a topic is replaced by the argument marked @c_2("name").
package f5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface i_2 {
    String[] topics();
}
