/*
 * Kotlin extensions on ViewModelProvider.Factory, plus a builder that wraps ViewModelInitializer
 * instances in a factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

// Default implementations of ViewModelProvider.Factory's create methods and a factory builder.
fun ViewModelProvider.Factory.createUnsupported(modelClass: Class<out ViewModel?>): ViewModel {
    // Always throws, whatever modelClass is passed.
    throw UnsupportedOperationException(
        "Factory.create(String) is unsupported.  This Factory requires " + "`CreationExtras` to be passed into `create` method."
    )
}

fun ViewModelProvider.Factory.create(
    modelClass: Class<out ViewModel>,
    extras: CreationExtras
): ViewModel {
    // Drops extras and delegates to the single-argument create.
    return create(modelClass)
}

fun factoryOf(vararg initializers: ViewModelInitializer<*>): ViewModelProvider.Factory {
    // Spreads the vararg back into Factory.from.
    return ViewModelProvider.Factory.from(*initializers)
}
