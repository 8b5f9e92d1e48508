/*
 * A data record, kept through shrinking, pairing title and deeplink strings with two enum values.
 */
package com.quatevio.doctors.app.models

import androidx.annotation.Keep

@Keep
data class DrawerItem(
        val title: String,
        val itemType: DrawerItemType,
        val clickType: DrawerItems,
        val deeplink: String
)
