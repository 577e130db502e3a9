// Stand-in for the game (FoodProperties), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.food;

/** Hunger points and saturation an item gives when eaten. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {

    public static class Builder {
        private int nutrition;
        private float modificateur;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** Saturation given = nutrition x modifier x 2. */
        public Builder saturationModifier(float modificateur) {
            this.modificateur = modificateur;
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * modificateur * 2.0F, false);
        }
    }
}
