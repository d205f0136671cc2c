/*
 * Base for cover games, stacking the symbol and localized title, the subclass's view in the
 * remaining height, and a text field. Each inserted character adds a point to the shared
 * GameStats. It then invalidates the game view so the view redraws from the new score, and passes
 * the character to the activity when that implements Host. The field is then cleared so it does
 * not keep text.
 */
package app.users;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import game.GameStats;
import i1.Localizer;

/**
 * A cover game page: its symbol and title, the game's own view and a key field. Every key typed
 * scores a point, redraws the game and goes to the activity, which watches for the game code.
 */
public abstract class GameFragment extends Fragment {
    public interface Host {
        void onKeyTyped(char keyChar);
    }

    /**
     * One stats object per fragment, handed to createContentView so the game view reads the same
     * score that the key field raises.
     */
    private final GameStats stats = new GameStats();

    public abstract int getPageId();

    protected abstract View createContentView(Context context, GameStats stats);

    protected abstract String getTitleKey();

    protected abstract String getSymbol();

    protected String getText(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(getSymbol() + " " + getText(getTitleKey()));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        View content = createContentView(context, stats);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        EditText keys = new EditText(context);
        keys.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every inserted character, so pasting three characters scores three points
                // and sends three keys in order.
                for (int i = start; i < start + count; i++) {
                    stats.addPoint();
                    content.invalidate();
                    if (getActivity() instanceof Host) {
                        ((Host) getActivity()).onKeyTyped(s.charAt(i));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Clearing fires onTextChanged again with count 0, which adds nothing, and the
                    // guard keeps an already empty field from being cleared again.
                    s.clear();
                }
            }
        });
        root.addView(keys);
        return root;
    }
}
