package assistant;

/** SKELETON: a later issue fills this. */
public class AiOptions {
    public static AiOptions getDefault() {
        return new AiOptions();
    }
}
