/*
 * Builds the jobscheduling e_2 configuration that JobSchedulerFactory consumes, with one entry
 * each for DEFAULT, HIGHEST and VERY_LOW. Each entry comes from a fresh e_2.b builder that is
 * given a value through b(...) and finished with d(). Only VERY_LOW also receives a set through
 * c(...). The TimeSource is attached last, just before builder.b() produces the result.
 */
package app.scheduling;

import clock.SchedulerTimeSourceFactory;
import clock.TimeSource;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import factory.ProviderFactory;
import transport.EventPriority;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.inject.Provider;

public final class SchedulerConfigFactory implements ProviderFactory {
    private final Provider<TimeSource> clockProvider;
	public SchedulerConfigFactory(final SchedulerTimeSourceFactory clockProvider) {
	this.clockProvider = clockProvider;
    }
    @Override
    public final Object get() {
        TimeSource clock = clockProvider.get();
        e_2.a_2 builder = new e_2.a_2();
        EventPriority defaultPriority = EventPriority.DEFAULT;
        e_2.b.a_2 defaultConfig = e_2.b.a();
        // The values given per priority are 30000L for DEFAULT, 1000L for HIGHEST and 86400000L
        // for VERY_LOW, so HIGHEST gets the smallest and VERY_LOW the largest.
        defaultConfig.b(30000L);
        defaultConfig.d();
        builder.a(defaultPriority, defaultConfig.a());
        EventPriority highestPriority = EventPriority.HIGHEST;
        e_2.b.a_2 highestConfig = e_2.b.a();
        highestConfig.b(1000L);
        highestConfig.d();
        builder.a(highestPriority, highestConfig.a());
        EventPriority veryLowPriority = EventPriority.VERY_LOW;
        e_2.b.a_2 veryLowConfig = e_2.b.a();
        veryLowConfig.b(86400000L);
        veryLowConfig.d();
        // The set holds only DEVICE_IDLE and is wrapped as unmodifiable, so any later attempt to
        // change it throws UnsupportedOperationException.
        veryLowConfig.c(Collections.unmodifiableSet(new HashSet<>(Arrays.asList(e_2.c_2.DEVICE_IDLE))));
        builder.a(veryLowPriority, veryLowConfig.a());
        builder.c(clock);
        return builder.b();
    }
}
