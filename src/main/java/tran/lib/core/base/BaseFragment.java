package tran.lib.core.base;

import android.app.Fragment;

/**
 * The base of the SDK's fragments.
 */
public class BaseFragment extends Fragment {
}
