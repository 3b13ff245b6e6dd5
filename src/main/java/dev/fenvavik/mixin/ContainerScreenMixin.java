/*
 * Hooks the start of class_465's method_25419 so FenvaVikClient.onScreenClosed gets the screen
 * before that method's own body runs.
 */
package dev.fenvavik.mixin;

import dev.fenvavik.FenvaVikClient;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies the duel automation when a container screen is closed.
 */
@Mixin(class_465.class)
abstract class ContainerScreenMixin {
  @Inject(method = "method_25419", at = @At("HEAD"))
  private void multiduel$closed(CallbackInfo info) {
    // Casting through Object lets this mixin class, unrelated to class_465 at compile time, pass
    // itself as that type.
    FenvaVikClient.onScreenClosed((class_465) (Object) this);
  }
}
