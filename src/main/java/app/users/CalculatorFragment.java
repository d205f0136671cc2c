/*
 * Builds a four-by-four keypad under a display and sends each press to press. press keeps a
 * running total, the pending operator and the digits typed so far. An operator key folds the entry
 * into the total using the operator pressed before it, so 2 + 3 × 4 gives 20, not 14. Only =
 * passes the shown result to the host, which is set by setHost or else taken from the activity
 * when that implements Host.
 */
package app.users;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A small calculator: digits, + - \u00d7 \u00f7, = and clear, worked left to right. Each result of
 * = goes to the host, which unlocks the app when it is the calculator code.
 */
public class CalculatorFragment extends Fragment {
    public interface Host {
        void onCalculatorResult(String result);
    }

    /**
     * Sixteen keys, read row by row and four per row, so index row * 4 + col picks each button's
     * key.
     */
    private static final String KEYS = "789\u00f7456\u00d7123-C0=+";

    private Host host;
    private TextView display;
    private final StringBuilder entry = new StringBuilder();
    /**
     * Running result, starting at 0 and reset by C.
     */
    private double total;
    /**
     * Operator waiting for the next entry; 0 means none, so the next entry replaces the total.
     */
    private char operator;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setHost(Host host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // A host set through setHost wins, and the activity is used only when none was set.
        if (host == null && getActivity() instanceof Host) {
            host = (Host) getActivity();
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(context);
        display.setTextSize(36);
        display.setGravity(Gravity.END);
        display.setText("0");
        root.addView(display);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 4; col++) {
                final char key = KEYS.charAt(row * 4 + col);
                Button button = new Button(context);
                button.setText(String.valueOf(key));
                button.setOnClickListener(v -> press(key));
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(line);
        }
        return root;
    }

    private void press(char key) {
        if (Character.isDigit(key)) {
            entry.append(key);
            display.setText(entry);
            return;
        }
        if (key == 'C') {
            entry.setLength(0);
            total = 0;
            operator = 0;
            display.setText("0");
            return;
        }
        // With no entry, as when two operators are pressed in a row, the total stays and only the
        // pending operator changes.
        if (entry.length() > 0) {
            double value = Double.parseDouble(entry.toString());
            // Example: total 12, operator '-', entry 5 gives 7. With no operator pending, the
            // entry becomes the total. Division by zero yields infinity or NaN as a double instead
            // of throwing.
            total = operator == '+' ? total + value : operator == '-' ? total - value
                    : operator == '\u00d7' ? total * value : operator == '\u00f7' ? total / value : value;
            entry.setLength(0);
        }
        // Whole numbers show without a fraction, so a typed code such as 1234 reads "1234".
        String result = total == Math.rint(total) && !Double.isInfinite(total) ? Long.toString((long) total) : Double.toString(total);
        display.setText(result);
        // After = no operator waits, so the digits typed next start a new total.
        operator = key == '=' ? 0 : key;
        if (key == '=' && host != null) {
            host.onCalculatorResult(result);
        }
    }
}
