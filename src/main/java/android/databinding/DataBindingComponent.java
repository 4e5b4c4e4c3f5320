package android.databinding;

/**
 * The binding adapters' component. The project's bindings use only static adapters, so it has
 * no members.
 */
public interface DataBindingComponent {
}
