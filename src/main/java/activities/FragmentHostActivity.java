package activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class FragmentHostActivity extends AppCompatActivity {

	/** replace puts the fragment on the back stack, so Back returns to the one it replaced. */
	public void showFragment(Fragment fragment, boolean replace, int containerId) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (replace) {
			transaction.replace(containerId, fragment);
			transaction.addToBackStack(null);
		} else {
			transaction.add(containerId, fragment);
		}
		transaction.commit();
	}
}
