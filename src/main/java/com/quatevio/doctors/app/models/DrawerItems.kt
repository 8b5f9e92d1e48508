/*
 * Twelve constants, kept through shrinking, that a DrawerItem's clickType field can hold.
 */
package com.quatevio.doctors.app.models

import androidx.annotation.Keep

@Keep
enum class DrawerItems {
    PROFILE, CALENDAR, RATING, SHARE_APP, BEST_PRACTICES,
    CONTACT_US, HISTORY, RESTART, SETTINGS, UPDATE, VERSION, DEEPLINK
}
