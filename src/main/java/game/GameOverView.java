/*
 * Draws three centred lines of text: the game-over title, the score from GameStats read at every
 * draw, and the restart hint.
 */
package game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The end of a game: the game-over text, the score and how to play again, centred. */
public class GameOverView extends View {
    private final GameStats stats;
    private final String over;
    private final String restart;
    private final String score;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameOverView(Context context, GameStats stats, String over, String restart, String score) {
        super(context);
        this.stats = stats;
        this.over = over;
        this.restart = restart;
        this.score = score;
        paint.setColor(Color.DKGRAY);
        // CENTER alignment makes the x passed to drawText the middle of the text, so x = width / 2
        // centres each line.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base size is 24 scaled pixels, so it follows the user's font size. With
        // scaledDensity 2 the base is 48 px and the title is 72 px.
        float size = getResources().getDisplayMetrics().scaledDensity * 24;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setTextSize(size * 1.5f);
        // y is the text baseline. With size 48 and a view 1000 px high, the title sits at 404, the
        // score at 500 and the restart hint at 596.
        canvas.drawText(over, x, y - size * 2, paint);
        paint.setTextSize(size);
        canvas.drawText(score + ": " + stats.getScore(), x, y, paint);
        canvas.drawText(restart, x, y + size * 2, paint);
    }
}
