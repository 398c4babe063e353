package app.series.ui

/**
 * The "add image" tile that ImagePickerAdapter appends after the picked images while fewer than
 * three are picked.
 */
object ImageAddMarker
