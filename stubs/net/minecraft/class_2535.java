// Stand-in for a connection (class_2535): only its identity is used.
package net.minecraft;

public final class class_2535 {
}
