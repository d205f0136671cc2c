package app.users;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public class CalculatorFragment extends Fragment {
    public interface Host {
        void onCalculatorResult(String result);
    }

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setHost(Host host) {
    }
}
