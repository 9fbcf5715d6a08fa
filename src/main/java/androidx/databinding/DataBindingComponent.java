package androidx.databinding;

/**
 * The data-binding compiler generates this per app (one getter per class holding instance
 * binding adapters); the runtime AAR only refers to it. With only static adapters it is empty.
 */
public interface DataBindingComponent {}
