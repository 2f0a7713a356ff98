/*
 * Declares a final class that has no fields, constructors or methods.
 */
package com.galnono.android.game.mahjong.engine;

public final class EngineHelper {
}
