/*
 * Names the player backends to choose from, plus a NONE option.
 */
package player

enum class PlayerType {
    EXOPLAYER,
    MEDIA3,
    NONE
}
