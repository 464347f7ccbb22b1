// Stand-in of net.minecraft.world.food.FoodData.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5;
    public void eat(int food, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + food);
        saturationLevel = Math.min(foodLevel, saturationLevel + food * saturationModifier * 2);
    }
}
