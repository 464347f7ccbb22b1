/*
 * Client-side setup for the tools mod. It registers entity and block entity renderers, menu
 * screens, item tint sources and model properties, and the molten glass fluid model on the mod
 * bus. It adds FOV, enchantment tooltip and block outline handlers on the game bus, plus arm pose
 * and armor layer extensions for the crossbow and armor items. Every tint resolves a material name
 * from the stack to a color through Materials and forces full alpha, and tool tints use layers()
 * to turn a tint layer into a part index. All listeners are attached in init, so it must run
 * before the registration events it listens for are posted.
 */
package dev.zalvadex.tools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client setup. */
final class ClientTools {
    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private ClientTools() {}

    /** Client wiring. */
    static void init(IEventBus modBus) {
        // Tint sources and model properties are registered first, through their own mod-bus
        // events, so item model JSON that names them can be decoded.
        models(modBus);
        modBus.addListener(ClientTools::fluidModels);
        // read pending material sources on client tick
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> Materials.readSourcesIfPending());
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            // The shuriken reuses the vanilla thrown-item renderer, while the spear gets the
            // custom SpearRenderer below.
            e.registerEntityRenderer(PFTools.SHURIKEN_ENTITY.get(), ThrownItemRenderer::new);
            e.registerEntityRenderer(PFTools.SPEAR_ENTITY.get(), SpearRenderer::new);
            e.registerBlockEntityRenderer(Smithing.ANVIL_BE.get(), ClientSmith.AnvilRenderer::new);
            e.registerBlockEntityRenderer(Smithing.FORGE_BE.get(), ClientSmith.PressRenderer::new);
        });
        // GUIs
        modBus.addListener((RegisterMenuScreensEvent e) -> {
            e.register(Smithing.FORGE_MENU.get(), ClientForge.ForgeScreen::new);
            e.register(Smithing.ANVIL_MENU.get(), ClientSmith.AnvilScreen::new);
            e.register(Smithing.BENCH_MENU.get(), ClientBench.BenchScreen::new);
        });
        // Both extension registrations use RegisterClientExtensionsEvent, which is posted on the
        // mod bus; the next three handlers are game events and go on NeoForge.EVENT_BUS.
        modBus.addListener(ClientTools::armPoses);
        modBus.addListener(ClientTools::armorLayers);
        NeoForge.EVENT_BUS.addListener(ClientTools::bowFov);
        NeoForge.EVENT_BUS.addListener(ClientTools::enchantTooltip);
        NeoForge.EVENT_BUS.addListener(ClientTools::areaOutline);
        // Gives Effects a supplier it can call to read the client's shift state without calling
        // Minecraft itself.
        Effects.shiftDown = () -> net.minecraft.client.Minecraft.getInstance().hasShiftDown();
    }

    private static Identifier mc(String id) {
        return Identifier.withDefaultNamespace(id);
    }

    /**
     * Only the crossbow tool item gets this extension. Returning null leaves the arm pose to the
     * default logic.
     */
    private static void armPoses(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(
                    LivingEntity entity, InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
                // the crossbow hold only applies once charged and while not swinging
                return !entity.swinging && Weapons.charged(stack) ? HumanoidModel.ArmPose.CROSSBOW_HOLD : null;
            }
        }, PFTools.TOOLS.get(ToolType.CROSSBOW).get());
    }

    /**
     * Zooms the view while a bow-type ToolItem is being drawn. f is the drawn fraction, squared
     * below full draw and capped at 1, and the FOV is scaled by up to 15%. For example, with
     * drawTicks 20 and 10 ticks used, f = 0.5 → 0.25 and the modifier is multiplied by 0.9625. At
     * 25 ticks, f = 1.25 is capped to 1, giving ×0.85.
     */
    private static void bowFov(net.neoforged.neoforge.client.event.ComputeFovModifierEvent e) {
        net.minecraft.world.entity.player.Player p = e.getPlayer();
        net.minecraft.world.item.ItemStack use = p.getUseItem();
        if (p.isUsingItem() && use.getItem() instanceof ToolItem t && t.type() == ToolType.BOW) {
            float f = (float) p.getTicksUsingItem() / Weapons.drawTicks(use);
            f = f > 1.0f ? 1.0f : f * f;
            e.setNewFovModifier(e.getNewFovModifier() * (1.0f - f * 0.15f));
        }
    }

    /** Part indices ordered by render layer: handle, head, then extras and armor. */
    static List<Integer> layers(ToolType type) {
        // Starts from the identity order 0..n-1 and sorts it by role rank. ArrayList.sort is
        // stable, so parts with equal rank keep their declared order. For parts [HEAD, HANDLE,
        // EXTRA] the result is [1, 0, 2]. Tint layer k then maps to part index result.get(k).
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < type.parts().size(); i++) idx.add(i);
        idx.sort(java.util.Comparator.comparingInt(i -> {
            PartType part = type.parts().get(i);
            return switch (part.role()) {
                case HANDLE -> 0;
                case HEAD -> 1;
                case EXTRA, ARMOR -> 2;
            };
        }));
        return idx;
    }

    /**
     * Material colors are ORed with 0xFF000000 so the returned ARGB value is always opaque,
     * whatever alpha bits the material color holds.
     */
    private static int color(String material) {
        return 0xFF000000 | Materials.get(material).color();
    }

    /** Gray description line for an enchantment, or null when no translation exists. */
    static Component describe(Holder<Enchantment> e) {
        // Builds a key of the form "enchantment.<namespace>.<path>.desc" from the holder's
        // registry key. A holder with no key yields null, and that gives no description.
        String key = e.unwrapKey()
                .map(k -> "enchantment." + Compat.key(k).getNamespace() + "."
                        + Compat.key(k).getPath() + ".desc")
                .orElse(null);
        // I18n.exists checks the client's loaded language, so a missing translation returns null
        // instead of showing the raw key.
        return key != null && net.minecraft.client.resources.language.I18n.exists(key)
                ? Component.translatable(key).withStyle(ChatFormatting.GRAY) : null;
    }

    /** Add the description under each enchantment line (applied or stored). */
    private static void enchantTooltip(ItemTooltipEvent event) {
        // Handles applied and stored enchantments the same way. Each enchantment that has a
        // description is matched against the tooltip by comparing plain text with its full name
        // including the level. The indented description is inserted right after the first matching
        // line. If no line matches, for example when the enchantment line is hidden, nothing is
        // added. The break stops the loop after one insertion, so shifted indices never match the
        // new line.
        ItemStack stack = event.getItemStack();
        List<Component> lines = event.getToolTip();
        for (ItemEnchantments list : new ItemEnchantments[] {
                stack.get(DataComponents.ENCHANTMENTS),
                stack.get(DataComponents.STORED_ENCHANTMENTS)}) {
            // stack.get returns null when the component is absent, e.g. a plain tool has no
            // STORED_ENCHANTMENTS.
            if (list == null) continue;
            for (var entry : list.entrySet()) {
                Component desc = describe(entry.getKey());
                if (desc == null) continue;
                String name = Enchantment.getFullname(entry.getKey(), entry.getIntValue()).getString();
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getString().equals(name)) {
                        lines.add(i + 1, Component.literal("  ").append(desc));
                        break;
                    }
                }
            }
        }
    }

    /** Tinted by the stack's material. */
    record MaterialTint() implements ItemTintSource {
        /**
         * A unit codec has no fields and always decodes to this one instance.
         */
        static final MapCodec<MaterialTint> CODEC = MapCodec.unit(new MaterialTint());

        @Override
        public int calculate(ItemStack stack, ClientLevel level, LivingEntity owner) {
            // The tint comes from the single material stored on a part stack.
            return color(PartItem.material(stack));
        }

        @Override
        public MapCodec<MaterialTint> type() {
            return CODEC;
        }
    }

    /** Tinted by the accent color of the stack's material. */
    record AccentTint() implements ItemTintSource {
        static final MapCodec<AccentTint> CODEC = MapCodec.unit(new AccentTint());

        @Override
        public int calculate(ItemStack stack, ClientLevel level, LivingEntity owner) {
            // Uses the material's accent color instead of its main color, again with forced full
            // alpha.
            return 0xFF000000 | ToolItem.accentOf(PartItem.material(stack));
        }

        @Override
        public MapCodec<AccentTint> type() {
            return CODEC;
        }
    }

    /** A tool part layer; the layer after the parts is the accent layer. */
    record ToolLayerTint(int layer) implements ItemTintSource {
        /**
         * Model JSON must supply an integer "layer" field.
         */
        static final MapCodec<ToolLayerTint> CODEC =
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.fieldOf("layer").forGetter(ToolLayerTint::layer)
                ).apply(i, ToolLayerTint::new));

        @Override
        public int calculate(ItemStack stack, ClientLevel level, LivingEntity owner) {
            // -1 is opaque white in ARGB, which leaves the texture untinted; non-tool stacks get
            // it.
            if (!(stack.getItem() instanceof ToolItem tool)) return -1;
            List<Integer> order = layers(tool.type());
            List<String> mats = ToolItem.parts(stack);
            // For a tool with 3 parts, layers 0–2 are parts and layer 3 is the accent. An
            // unaccented stack falls through to the range check below, fails it, and gets -1.
            if (layer == order.size() && AccentRecipe.accented(stack))
                return 0xFF000000 | ToolItem.accent(stack);
            // The second bound guards stacks that store fewer materials than the tool type has
            // parts. Such layers stay untinted instead of throwing.
            return layer >= 0 && layer < order.size() && order.get(layer) < mats.size()
                    ? color(mats.get(order.get(layer))) : -1;
        }

        @Override
        public MapCodec<ToolLayerTint> type() {
            return CODEC;
        }
    }

    /** One plate of an armor piece. */
    record PlateTint(int plate) implements ItemTintSource {
        static final MapCodec<PlateTint> CODEC =
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.fieldOf("plate").forGetter(PlateTint::plate)
                ).apply(i, PlateTint::new));

        @Override
        public int calculate(ItemStack stack, ClientLevel level, LivingEntity owner) {
            // Plate index p tints from the p-th stored plate material. Out-of-range plates return
            // -1, which is untinted.
            List<String> mats = ArmorPiece.plates(stack);
            return plate >= 0 && plate < mats.size() ? color(mats.get(plate)) : -1;
        }

        @Override
        public MapCodec<PlateTint> type() {
            return CODEC;
        }
    }

    /** Draw progress, or charge progress for an uncharged crossbow. */
    record Pull() implements RangeSelectItemModelProperty {
        static final MapCodec<Pull> CODEC = MapCodec.unit(new Pull());

        @Override
        public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
            // Returns 0 unless a living owner is currently using this exact stack instance. The !=
            // is an identity check, so an equal copy does not count.
            LivingEntity e = owner == null ? null : owner.asLivingEntity();
            if (e == null || e.getUseItem() != stack) return 0;
            // Elapsed ticks are the use duration minus the remaining ticks. For example, with
            // 72000 duration and 71990 remaining, 10 ticks have elapsed; with chargeTicks 25 that
            // gives 0.4. A charged crossbow reports 0, and neither branch caps the result at 1.
            if (Effects.type(stack) == ToolType.CROSSBOW) {
                return Weapons.charged(stack) ? 0f
                        : (float) (stack.getUseDuration(e) - e.getUseItemRemainingTicks())
                                / Weapons.chargeTicks(stack);
            }
            // Other drawn weapons divide the same elapsed ticks by drawTicks instead.
            return (float) (stack.getUseDuration(e) - e.getUseItemRemainingTicks())
                    / Weapons.drawTicks(stack);
        }

        @Override
        public MapCodec<Pull> type() {
            return CODEC;
        }
    }

    /** A crossbow's charge state. */
    record Charged() implements ConditionalItemModelProperty {
        static final MapCodec<Charged> CODEC = MapCodec.unit(new Charged());

        @Override
        public boolean get(ItemStack stack, ClientLevel level, LivingEntity owner,
                int seed, ItemDisplayContext ctx) {
            // Depends only on the stack, not on the holder or display context.
            return Weapons.charged(stack);
        }

        @Override
        public MapCodec<Charged> type() {
            return CODEC;
        }
    }

    /**
     * The "pftools" identifiers registered here are the type names item model JSON must use to
     * reference these tints and properties.
     */
    private static void models(IEventBus modBus) {
        // custom tint sources and model properties must be registered before models load
        modBus.addListener((net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.ItemTintSources e) -> {
            e.register(
                Identifier.fromNamespaceAndPath("pftools", "material"), MaterialTint.CODEC);
            e.register(
                Identifier.fromNamespaceAndPath("pftools", "tool_layer"), ToolLayerTint.CODEC);
            e.register(
                Identifier.fromNamespaceAndPath("pftools", "plate"), PlateTint.CODEC);
            e.register(
                Identifier.fromNamespaceAndPath("pftools", "accent"), AccentTint.CODEC);
        });
        modBus.addListener(
            (RegisterRangeSelectItemModelPropertyEvent e) ->
                e.register(Identifier.fromNamespaceAndPath("pftools", "pull"), Pull.CODEC));
        modBus.addListener(
            (RegisterConditionalItemModelPropertyEvent e) ->
                e.register(Identifier.fromNamespaceAndPath("pftools", "charged"), Charged.CODEC));
    }

    /**
     * Per-frame snapshot filled in extractRenderState and read in submit: the resolved item model
     * plus interpolated yaw and pitch in degrees.
     */
    static final class SpearState extends net.minecraft.client.renderer.entity.state.EntityRenderState {
        final net.minecraft.client.renderer.item.ItemStackRenderState item =
                new net.minecraft.client.renderer.item.ItemStackRenderState();
        float yRot, xRot;
    }

    static final class SpearRenderer extends EntityRenderer<Weapons.SpearEntity, SpearState> {
        /**
         * Taken from the renderer context and used each frame to resolve the spear's item model
         * into the state.
         */
        private final net.minecraft.client.renderer.item.ItemModelResolver items;

        SpearRenderer(EntityRendererProvider.Context ctx) {
            super(ctx);
            this.items = ctx.getItemModelResolver();
        }

        @Override
        public SpearState createRenderState() {
            return new SpearState();
        }

        @Override
        public void extractRenderState(
                Weapons.SpearEntity e, SpearState s, float pt) {
            // The base class fills shared fields such as lightCoords and outlineColor, which
            // submit passes on to the item.
            super.extractRenderState(e, s, pt);
            s.yRot = e.getYRot(pt);
            s.xRot = e.getXRot(pt);
            // Resolves the spear's carried item with the FIXED display context, so the model is
            // drawn with its fixed-frame transform.
            items.updateForNonLiving(s.item, e.item(),
                    ItemDisplayContext.FIXED, e);
        }

        @Override
        public void submit(
                SpearState s, com.mojang.blaze3d.vertex.PoseStack pose,
                net.minecraft.client.renderer.SubmitNodeCollector out,
                net.minecraft.client.renderer.state.level.CameraRenderState camera) {
            // The push/pop pair keeps the rotations and 1.6× scale local to the item, so
            // super.submit draws with the untouched pose. The item is turned by yaw − 90° around Y
            // and pitch − 45° around Z.
            pose.pushPose();
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(s.yRot - 90.0f));
            pose.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(s.xRot - 45.0f));
            pose.scale(1.6f, 1.6f, 1.6f);
            s.item.submit(pose, out, s.lightCoords,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                    s.outlineColor);
            pose.popPose();
            super.submit(s, pose, out, camera);
        }
    }

    /** Wireframe the blocks a mining tool will break. */
    private static void areaOutline(net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent e) {
        // Skips the overlay when there is no player or level, when the player sneaks, when the
        // main hand holds no ToolItem with a positive radius, when the target is air, or when the
        // tool is broken.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.player.isShiftKeyDown()) return;
        ItemStack stack = mc.player.getMainHandItem();
        if (!(stack.getItem() instanceof ToolItem tool) || tool.type().radius() <= 0) return;
        net.minecraft.world.phys.BlockHitResult hit = e.getHitResult();
        BlockPos pos = hit.getBlockPos();
        BlockState center = mc.level.getBlockState(pos);
        if (center.isAir() || ToolItem.broken(stack)) return;
        // The tool computes the affected positions from the hit block and the clicked face, the
        // same inputs it gets for mining.
        List<BlockPos> area = tool.area(stack, mc.level, center, pos, hit.getDirection());
        // Shapes are captured once at extraction and kept index-aligned with area, so the render
        // callback reads shapes.get(i) for area.get(i).
        List<net.minecraft.world.phys.shapes.VoxelShape> shapes = new ArrayList<>();
        for (BlockPos p : area)
            shapes.add(mc.level.getBlockState(p).getShape(mc.level, p,
                    net.minecraft.world.phys.shapes.CollisionContext.of(mc.player)));
        // The line width is read now and captured by the callback below.
        float width = mc.gameRenderer.getGameRenderState().windowRenderState.appropriateLineWidth;
        e.addCustomRenderer((state, buffers, pose, translucent, levelState) -> {
            // Draws only in the non-translucent pass and returns false in both cases.
            if (translucent) return false;
            net.minecraft.world.phys.Vec3 cam = levelState.cameraRenderState.pos;
            com.mojang.blaze3d.vertex.VertexConsumer lines =
                    buffers.getBuffer(net.minecraft.client.renderer.rendertype.RenderTypes.lines());
            for (int i = 0; i < area.size(); i++) {
                BlockPos p = area.get(i);
                // Offsets are taken relative to the camera because the pose is camera-relative.
                // 0x66000000 is black at partial alpha.
                net.minecraft.client.renderer.ShapeRenderer.renderShape(pose, lines, shapes.get(i),
                        p.getX() - cam.x, p.getY() - cam.y, p.getZ() - cam.z, 0x66000000, width);
            }
            return false;
        });
    }

    /** Molten glass renders with the molten textures. */
    private static void fluidModels(RegisterFluidModelsEvent event) {
        // The still and flowing sprites come from the mod's molten textures. The tint source
        // returns one fixed opaque color for every fluid state.
        net.minecraft.client.renderer.block.FluidModel.Unbaked model =
                new net.minecraft.client.renderer.block.FluidModel.Unbaked(
                        new net.minecraft.client.resources.model.sprite.Material(Identifier.fromNamespaceAndPath(
                                "pftools", "block/molten_still")),
                        new net.minecraft.client.resources.model.sprite.Material(Identifier.fromNamespaceAndPath(
                                "pftools", "block/molten_flow")),
                        null,
                        new net.neoforged.neoforge.client.fluid.FluidTintSource() {
                            @Override
                            public int color(net.minecraft.world.level.material.FluidState state) {
                                return 0xFFFFA040;
                            }
                        });
        // One model covers both the source and the flowing fluid.
        event.register(model, Smithing.MOLTEN_GLASS, Smithing.MOLTEN_GLASS_FLOWING);
    }

    /** Armor textures and tints per plate. */
    private static void armorLayers(RegisterClientExtensionsEvent event) {
        // Registered for every item in PFTools.ARMOR.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public int getDefaultDyeColor(ItemStack stack) {
                // -1 as the default dye is opaque white, so undyed layers keep their texture
                // colors.
                return -1;
            }

            @Override
            public int getArmorLayerTintColor(ItemStack stack,
                    EquipmentClientInfo.Layer layer,
                    int layerIdx, int fallbackColor) {
                // one tint per plate; layers past the plates get 0
                List<String> mats = ArmorPiece.plates(stack);
                // The layer index doubles as the plate index, so layer 1 takes the second plate's
                // material.
                return layerIdx >= 0 && layerIdx < mats.size() ? color(mats.get(layerIdx)) : 0;
            }

            @Override
            public Identifier getArmorTexture(ItemStack stack,
                    EquipmentClientInfo.LayerType type,
                    EquipmentClientInfo.Layer layer,
                    Identifier fallback) {
                // Non-ArmorPiece stacks return null.
                if (!(stack.getItem() instanceof ArmorPiece piece)) return null;
                // Reads the single decimal digit right after "plate_" in the layer's texture path,
                // so ".../plate_2" gives 2. A missing marker or a non-digit character gives -1.
                // The index is clamped to the last part, so plate 5 on a three-part armor uses
                // index 2.
                String path = layer.textureId().getPath();
                int at = path.indexOf("plate_");
                int i = at < 0 ? -1 : Character.digit(path.charAt(at + 6), 10);
                // layers without a plate index return null
                return i < 0 ? null
                        : ArmorPiece.plateTexture(piece.armor(),
                                Math.min(i, piece.armor().parts().size() - 1));
            }
        }, PFTools.ARMOR.values().stream()
                .map(d -> d.get())
                .toArray(net.minecraft.world.item.Item[]::new));
    }
}
