// Stand-in for androidx.databinding.BindingAdapter (data-binding annotation, not served by Maven
// Central). Read by the data-binding compiler only.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface BindingAdapter {
    String[] value();

    boolean requireAll() default true;
}
