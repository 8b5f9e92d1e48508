/*
 * Receives the string of a tapped row from RecentMedsAdapter.
 */
package app.clicks

interface RecentClickListener {
    fun onRecentClicked(recent: String)
}
