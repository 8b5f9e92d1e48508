/*
 * Empty open class with no members, extended by DerivedNode.
 */
package util.ranges

internal
open class BaseNode {}
