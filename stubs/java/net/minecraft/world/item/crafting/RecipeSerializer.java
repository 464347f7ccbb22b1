// Stand-in of net.minecraft.world.item.crafting.RecipeSerializer: a recipe kind's data codec and network codec.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = viaJson(ShapelessRecipe.CODEC);
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = viaJson(SmeltingRecipe.CODEC);
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = viaJson(ShapedRecipe.CODEC);
    static {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace("crafting_shaped"), SHAPED_RECIPE);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace("crafting_shapeless"), SHAPELESS_RECIPE);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace("smelting"), SMELTING_RECIPE);
    }
    /**
     * The network codec sends each recipe as its JSON text, unlike the game, whose serializers
     * write binary stream codecs.
     */
    private static <T extends Recipe<?>> RecipeSerializer<T> viaJson(MapCodec<T> codec) {
        return new RecipeSerializer<>(codec, StreamCodec.of(
                (buf, recipe) -> ByteBufCodecs.STRING_UTF8.encode(buf, codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().toString()),
                buf -> codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buf))).getOrThrow()));
    }
}
