package app.users;

import android.content.Context;
import android.view.View;
import game.GameStats;

/** SKELETON: a later issue fills this. */
public class FallingBlocksFragment extends GameFragment {
    public static FallingBlocksFragment newInstance() {
        return new FallingBlocksFragment();
    }

    @Override
    public int getPageId() {
        return 11;
    }

    @Override
    protected View createContentView(Context context, GameStats stats) {
        return new View(context);
    }

    @Override
    protected String getTitleKey() {
        return "Game_Falling_Blocks";
    }

    @Override
    protected String getSymbol() {
        return "";
    }
}
