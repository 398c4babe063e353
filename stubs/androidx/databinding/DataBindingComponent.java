// What the data-binding compiler writes into an app that declares no binding adapters: an empty
// component interface, which ViewDataBinding's constructors and the app's generated bindings name.
// This build has no data-binding compiler, so the interface stands here.
package androidx.databinding;

public interface DataBindingComponent {
}
