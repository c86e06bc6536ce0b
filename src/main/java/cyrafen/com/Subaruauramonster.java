package cyrafen.com;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Главный класс мода
@Mod(Subaruauramonster.MODID)
public class Subaruauramonster {
    // Текстовый идентификатор мода
    public static final String MODID = "subaruauramonster";

    // Логгер мода для вывода сообщений в консоль
    public static final Logger LOGGER = LogManager.getLogger();

    // Здесь происходит регистрация звуков.
    public Subaruauramonster(IEventBus modEventBus) {
        // Sounds played by ServerEvents come from ModSounds, whose register is attached to the mod
        // event bus here.
        LOGGER.info("Subaru Aura Monster Mod Initializing...");

        // Регистрация всех звуков
        ModSounds.SOUNDS.register(modEventBus);
    }
}
