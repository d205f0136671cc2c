package game;

/** The score of a cover game: one point for each key played. */
public class GameStats {
    private int score;

    public void addPoint() {
        score++;
    }

    public int getScore() {
        return score;
    }
}
