// Stand-in of com.mojang.authlib.GameProfile.
package com.mojang.authlib;

public class GameProfile {
}
