/*
 * Provider that builds the jobscheduling.d object from a Context, the persistence d store, and the
 * e_2 configuration that SchedulerConfigFactory produces. Each get() pulls values from its
 * providers and constructs a new object. It also obtains a TimeSource from JobTimeSourceFactory.
 */
package app.scheduling;

import android.content.Context;

import clock.JobTimeSourceFactory;
import clock.TimeSource;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;
import com.google.android.datatransport.runtime.scheduling.persistence.d;

import factory.ProviderFactory;

import javax.inject.Provider;

public final class JobSchedulerFactory implements ProviderFactory {
    private final Provider<Context> contextProvider;
    private final Provider<d> storeProvider;
    private final Provider<e_2> configProvider;
    private final Provider<TimeSource> clockProvider;

    /**
     * Two parameters are typed as the concrete SchedulerConfigFactory and JobTimeSourceFactory,
     * but they are stored as plain Providers.
     */
    public JobSchedulerFactory(Provider<Context> contextProvider,
                               Provider<d> storeProvider,
			       SchedulerConfigFactory
                               configProvider,
                               JobTimeSourceFactory clockProvider) {
	this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        d store = storeProvider.get();
        e_2 config = configProvider.get();
        TimeSource clock = clockProvider.get();
        return new com.google.android.datatransport.runtime.scheduling.jobscheduling.d(context,
			store,
			config);
  }
}
