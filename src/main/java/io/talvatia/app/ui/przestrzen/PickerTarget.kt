/*
 * Two picker targets, Materials or Questions; the enum carries no data.
 */
package io.talvatia.app.ui.przestrzen

internal enum class PickerTarget { Materials, Questions }
