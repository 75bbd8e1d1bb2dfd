/*
 * Declares an empty abstract base type with no members.
 */
package com.ralvidor.maglet;

public abstract class MagletModal {
}
