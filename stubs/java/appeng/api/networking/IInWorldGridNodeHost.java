// Stand-in of AE2's appeng.api.networking.IInWorldGridNodeHost: a block entity that joins an ME network.
package appeng.api.networking;

import net.minecraft.core.Direction;

public interface IInWorldGridNodeHost {
    IGridNode getGridNode(Direction dir);
}
