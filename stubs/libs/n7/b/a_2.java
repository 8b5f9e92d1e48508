// Stand-in for the minified datatransport-runtime SynchronizationGuard critical section
// (n7.b.a): a unit of work run under the guard. Only what the project's callers use.
package n7.b;

public interface a_2 {
    Object execute();
}
