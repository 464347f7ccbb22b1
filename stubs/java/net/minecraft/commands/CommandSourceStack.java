// Stand-in of net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final Entity entity;
    private final PermissionSet permissions;
    public CommandSourceStack(CommandSource source, ServerLevel level, Entity entity, PermissionSet permissions) {
        this.source = source; this.level = level; this.entity = entity; this.permissions = permissions;
    }
    public PermissionSet permissions() { return permissions; }
    public CommandSourceStack withPermission(PermissionSet newPermissions) { return new CommandSourceStack(source, level, entity, newPermissions); }
    public ServerLevel getLevel() { return level; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * broadcastToAdmins is ignored here, so the message reaches only this source; Minecraft also
     * relays it to operators when the flag is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { source.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { source.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED)); }
}
