/*
 * A game page with page id 12 that fills its content with a game-over view and supplies a title
 * key and a symbol to its base class.
 */
package app.users;

import android.content.Context;
import android.view.View;

import game.GameOverView;
import game.GameStats;

public class GameUpFragment extends GameFragment {

    public static GameUpFragment newInstance() {
        return new GameUpFragment();
    }

    @Override
    public int getPageId() {
        return 12;
    }

    @Override
    protected View createContentView(Context context, GameStats stats) {
        // The view gets the game stats and three localized labels looked up by key.
        return new GameOverView(
            context,
            stats,
            getText("Game_Over"),
            getText("Game_Restart"),
            getText("Game_Score")
        );
    }

    @Override
    protected String getTitleKey() {
        return "Game_Up";
    }

    @Override
    protected String getSymbol() {
        return "\u2191";
    }
}
