// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served by Maven
// Central). The project's bindings only pass it along.
package androidx.databinding;

public interface DataBindingComponent {
}
