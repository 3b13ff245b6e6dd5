package dev.fenvavik.mixin;

import java.util.Comparator;

import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the comparator the tab list uses to order its player entries.
 */
@Mixin(class_355.class)
public interface PlayerTabOverlayAccessor {
  @Accessor("field_2156")
  static Comparator<class_640> fenvaVik$playerComparator() {
    // Mixin replaces this body when applied; the throw runs only if it was not.
    throw new AssertionError("PlayerTabOverlay mixin is unavailable");
  }
}
