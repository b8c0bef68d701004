package cobblemon.snap.tasks;

/** Once claimed, amount adds to the bonus: catch_rate, shiny, exp or friendship (0.05 is 5%). */
public record SnapTask(String description, int goal, String bonus, float amount) {
}
