package cyrafen.com;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loaded only on the client. ClientEvents goes on the game bus, while GUI layers use the mod bus.
 */
@Mod(value = Subaruauramonster.MODID, dist = Dist.CLIENT)
public class SubaruauramonsterClient {

    // Конструктор клиентской инициализации, принимающий шину событий
    public SubaruauramonsterClient(IEventBus modEventBus) {
        // Подписываем клиентские обработчики на игровую шину событий
        NeoForge.EVENT_BUS.register(ClientEvents.class);

        modEventBus.addListener(ClientModBusEvents::registerGuiLayers);
    }
}
