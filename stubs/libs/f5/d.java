// Stand-in for Gojek Courier (not served here), minified name f5.d:
// @Receive: the method returns the stream of messages on topic (subscribing is left to the caller).
// "{name}" in a topic is replaced by the argument marked @c_2("name").
package f5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface d {
    String topic();
}
