// Stand-in for a minified internal class of kotlinx-coroutines (a0_2: the segment of a
// segmented queue); the app only names the type.
package kotlinx.coroutines.internal;

public abstract class a0_2 {
}
