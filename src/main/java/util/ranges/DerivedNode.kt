/*
 * Empty final subclass of BaseNode that adds no members.
 */
package util.ranges

internal class DerivedNode : BaseNode()
