/*
 * Four constants, kept through shrinking, that a DrawerItem's itemType field can hold.
 */
package com.quatevio.doctors.app.models

import androidx.annotation.Keep

@Keep
enum class DrawerItemType {
    NORMAL, NEW, RATING, IDENTIFIER
}
