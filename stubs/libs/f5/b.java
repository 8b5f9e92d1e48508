// Stand-in for Gojek Courier (not served here), minified name f5.b: @Data, the argument that is
// sent as the message.
package f5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface b {
}
