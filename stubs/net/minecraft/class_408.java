// Stand-in for the chat screen (class_408).
package net.minecraft;

public final class class_408 {
}
