// Stand-in for the game (GoalSelector), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    public List<WrappedGoal> getAvailableGoals() { return List.copyOf(goals); }
}
