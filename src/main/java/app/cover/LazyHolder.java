/*
 * Holds a string built on first read by ConfigSupplier.testSuffixFactory and cached after that.
 */
package app.cover;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyHolder {
    public static final Lazy<String> environmentSuffix = LazyKt.lazy(ConfigSupplier.testSuffixFactory);
}
