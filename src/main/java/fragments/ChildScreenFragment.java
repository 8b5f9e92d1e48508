package fragments;

import androidx.fragment.app.Fragment;

/**
 * A screen shown over its activity's own content; ChatClickListener's back pops it off the back
 * stack.
 */
public class ChildScreenFragment extends Fragment {
    /**
     * The code that ChatClickListener reads before it pops the screen.
     */
    public static int screenCode = 0;
}
