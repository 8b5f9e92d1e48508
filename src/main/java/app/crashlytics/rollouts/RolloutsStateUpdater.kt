package app.crashlytics.rollouts

import com.google.firebase.remoteconfig.interop.rollouts.e_2
import com.google.firebase.remoteconfig.interop.rollouts.f_2
import rollouts.RolloutAssignment
import rollouts.RolloutsRepository

/**
 * Receives rollout state updates and forwards them to the repository.
 */
class RolloutsStateUpdater(private val repository: RolloutsRepository) : f_2 {

    /**
     * Converts the rollout assignments of the given state and passes them
     * to the repository, then logs the update.
     *
     * @param rolloutsState the current rollouts state
     */
    override fun a(rolloutsState: e_2) {
        // Argument order to create matters: the accessor names carry no meaning, so swapping two
        // calls would silently mismatch fields.
        val assignments = rolloutsState.b().map {
            RolloutAssignment.create(
                it.d(),
                it.b(),
                it.c(),
                it.e(),
                it.f()
            )
        }

        // An empty state still reaches the repository and is logged.
        repository.saveRolloutAssignments(assignments)
        Logger.instance.log("Updated Crashlytics Rollout State", null)
    }
}
