// Stand-in for the game (ProblemReporter), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.util;

/** Receives the problems met while reading saved data. */
public interface ProblemReporter {
    /** Drops every problem. */
    ProblemReporter DISCARDING = problem -> {};

    void report(Problem problem);

    interface Problem {
        String description();
    }
}
