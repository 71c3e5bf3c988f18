/*
 * A bound, zero-argument reference to SyllabusViewModel.load on the given view model; invoking it
 * reruns the syllabus load.
 */
package io.talvatia.app.ui.syllabus

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SyllabusLoadFunction(viewModel: Any) : FunctionReferenceImpl(
    0,
    viewModel,
    SyllabusViewModel::class.java,
    "load",
    "load()V",
    0,
), () -> Any? {
    override fun invoke() {
        (receiver as SyllabusViewModel).load()
    }
}
