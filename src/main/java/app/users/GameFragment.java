package app.users;

import android.content.Context;
import android.view.View;
import androidx.fragment.app.Fragment;
import game.GameStats;
import i1.Localizer;

/** SKELETON: a later issue fills this. */
public abstract class GameFragment extends Fragment {
    public interface Host {
        void onKeyTyped(char keyChar);
    }

    public abstract int getPageId();

    protected abstract View createContentView(Context context, GameStats stats);

    protected abstract String getTitleKey();

    protected abstract String getSymbol();

    protected String getText(String key) {
        return Localizer.INSTANCE.getString(key);
    }
}
