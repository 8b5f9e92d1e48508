package host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host: on a device Retrofit answers enqueued calls on the main thread, since it finds the Dalvik VM.
 * Here the VM is not Dalvik, so before the app starts Retrofit's platform is found once as a device's.
 */
public final class MainThreadCallbacks implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, MainThreadCallbacks.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
