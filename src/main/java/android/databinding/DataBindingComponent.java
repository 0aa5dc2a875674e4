package android.databinding;

/**
 * Generated beside DataBinderMapper in a full build; no layout here uses binding adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
