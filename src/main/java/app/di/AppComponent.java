/*
 * Dagger singleton component that lists NetworkModule and AppContextModule as its modules and
 * declares no methods of its own.
 */
package app.di;

import com.quatevio.doctors.network.module.AppContextModule;
import com.quatevio.doctors.network.module.NetworkModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        NetworkModule.class,
        AppContextModule.class
})
public interface AppComponent {
}
