/*
 * Component factory that builds its object with the factory of the first component AbtRegistrar
 * lists, passing the container through unchanged.
 */
package abt;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class AbtComponent implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new AbtRegistrar().getComponents().get(0).getFactory().create(componentContainer);
    }
}
