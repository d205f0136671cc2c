package game;

import android.content.Context;
import android.view.View;

/** SKELETON: a later issue fills this. */
public class GameOverView extends View {
    public GameOverView(Context context, GameStats stats, String over, String restart, String score) {
        super(context);
    }
}
