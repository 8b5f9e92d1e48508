/*
 * Exposes the ApplicationValues object given to the constructor as the singleton Context binding;
 * the return compiles only because ApplicationValues is a Context subtype.
 */
package com.quatevio.doctors.network.module;

import android.content.Context;

import com.quatevio.doctors.common.ApplicationValues;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public final class AppContextModule {
    private final ApplicationValues applicationValues;

    public AppContextModule(ApplicationValues applicationValues) {
        this.applicationValues = applicationValues;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return applicationValues;
    }
}
