/*
 * Declares an empty singleton object, marked to silence the static-field-leak lint check.
 */
package app.common

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object SharedInstance {
}
