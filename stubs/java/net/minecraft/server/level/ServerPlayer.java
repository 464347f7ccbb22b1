// Stand-in of net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean resetCamera) {
        if (level != level()) setLevel(level);
        snapTo(relative.contains(Relative.X) ? getX() + x : x, relative.contains(Relative.Y) ? getY() + y : y,
                relative.contains(Relative.Z) ? getZ() + z : z, relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot,
                relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot);
        setYHeadRot(getYRot());
        return true;
    }
}
