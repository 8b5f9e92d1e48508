/*
 * Provider that assembles a BackendEventScheduler from five injected providers. Each get() asks
 * every provider for its current value and builds a new scheduler. Whether the parts are shared
 * therefore depends on those providers, not on this class.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.backends.e_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.o_2;
import com.google.android.datatransport.runtime.scheduling.persistence.d;

import factory.ProviderFactory;
import worker.TaskRunner;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class BackendEventSchedulerFactory implements ProviderFactory {
    private final Provider<Executor> executorProvider;
    private final Provider<e_2> backendRegistryProvider;
    private final Provider<o_2> jobSchedulerProvider;
    private final Provider<d> eventStoreProvider;
    private final Provider<TaskRunner> synchronizerProvider;

    /**
     * The job scheduler dependency must be a JobSchedulerFactory rather than any Provider, so this
     * factory is tied to the object that class's get() returns.
     */
    public BackendEventSchedulerFactory(Provider<Executor> executorProvider,
	     Provider<e_2> backendRegistryProvider,
	     JobSchedulerFactory jobSchedulerProvider,
	     Provider<d> eventStoreProvider,
	     Provider<TaskRunner> synchronizerProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.jobSchedulerProvider = jobSchedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.synchronizerProvider = synchronizerProvider;
    }

    @Override
    public final Object get() {
        // Arguments follow the BackendEventScheduler constructor order: executor, registry, job
        // scheduler, store, synchronizer.
        return new BackendEventScheduler(executorProvider.get(),
        backendRegistryProvider.get(),
        jobSchedulerProvider.get(),
        eventStoreProvider.get(),
        synchronizerProvider.get());
    }
}
