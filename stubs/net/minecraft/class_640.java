// Stand-in for a tab list entry (class_640).
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Holds only a game profile.
 */
public record class_640(GameProfile method_2966) {
}
