/*
 * A cover game whose view draws one filled cell per point in the shared GameStats. The cells fill
 * an 8-by-12 grid from the bottom up, and GameFragment redraws the view after each key.
 */
package app.users;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import game.GameStats;

/** The falling blocks game: each key played drops a block, filling the board row by row. */
public class FallingBlocksFragment extends GameFragment {
    private static final int COLUMNS = 8;
    private static final int ROWS = 12;

    public static FallingBlocksFragment newInstance() {
        return new FallingBlocksFragment();
    }

    @Override
    public int getPageId() {
        return 11;
    }

    @Override
    protected View createContentView(Context context, GameStats stats) {
        return new View(context) {
            private final Paint paint = new Paint();

            /** A full board starts empty again. */
            @Override
            protected void onDraw(Canvas canvas) {
                float w = getWidth() / (float) COLUMNS;
                float h = getHeight() / (float) ROWS;
                // The board has 96 cells, so a score of 100 shows 4 blocks.
                int blocks = stats.getScore() % (COLUMNS * ROWS);
                paint.setColor(Color.rgb(63, 81, 181));
                for (int i = 0; i < blocks; i++) {
                    // Block i sits in column i % 8 and in row i / 8 counted from the bottom, so i
                    // = 9 is column 1 of the second row up.
                    float left = i % COLUMNS * w;
                    float top = getHeight() - (i / COLUMNS + 1) * h;
                    // A one-pixel inset on each side leaves gaps between the blocks.
                    canvas.drawRect(left + 1, top + 1, left + w - 1, top + h - 1, paint);
                }
            }
        };
    }

    @Override
    protected String getTitleKey() {
        return "Game_Falling_Blocks";
    }

    @Override
    protected String getSymbol() {
        return "\u25A0";
    }
}
