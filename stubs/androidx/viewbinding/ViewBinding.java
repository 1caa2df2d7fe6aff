// Stands in for androidx.viewbinding (not served by any registry here): only what the bindings call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views, with the layout's root view. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
