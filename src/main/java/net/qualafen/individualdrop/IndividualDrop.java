package net.qualafen.individualdrop;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.qualafen.individualdrop.register.ModDataComponents;

@Mod(IndividualDrop.MOD_ID)
public final class IndividualDrop {
    public static final String MOD_ID = "individualdrop";

    public IndividualDrop(final IEventBus modBus) {
        ModDataComponents.DATA_COMPONENTS.register(modBus);
    }
}
