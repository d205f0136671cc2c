package assistant;

/** The sampling options sent with each chat request. */
public class AiOptions {
    public final double temperature;
    public final int maxTokens;

    private AiOptions(double temperature, int maxTokens) {
        this.temperature = temperature;
        this.maxTokens = maxTokens;
    }

    /** A moderate temperature and answers of at most 1024 tokens. */
    public static AiOptions getDefault() {
        return new AiOptions(0.7, 1024);
    }
}
