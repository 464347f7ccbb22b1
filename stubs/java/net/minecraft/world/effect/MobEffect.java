// Stand-in of net.minecraft.world.effect.MobEffect.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {}
    private final MobEffectCategory category;
    private final List<Template> modifiers = new ArrayList<>();
    /**
     * The colour is discarded here, whereas Minecraft keeps it for getColor.
     */
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; }
    public MobEffectCategory getCategory() { return category; }
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        modifiers.add(new Template(attribute, id, amount, operation));
        return this;
    }
    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        for (Template t : modifiers) out.accept(t.attribute(), new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
    }
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }
}
