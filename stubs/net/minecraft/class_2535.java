// Stand-in for a connection (class_2535).
package net.minecraft;

public final class class_2535 {
}
