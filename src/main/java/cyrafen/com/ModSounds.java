/*
 * Declares three variable-range sound events in the mod's namespace through a DeferredRegister.
 * Each holder resolves to its SoundEvent only after SOUNDS has been registered on a mod event bus.
 * ClientEvents plays MEME_PHONK when aura reaches its maximum.
 */
package cyrafen.com;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, Subaruauramonster.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> MEME_PHONK = SOUNDS.register("meme_phonk",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Subaruauramonster.MODID, "meme_phonk")));

    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_CALL = SOUNDS.register("witch_call",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Subaruauramonster.MODID, "witch_call")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MEILI_LAUGH = SOUNDS.register("meili_laugh",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Subaruauramonster.MODID, "meili_laugh")));
}
