package game;

/** SKELETON: a later issue fills this. */
public class GameStats {
}
