package com.welmerix.mobil.util.model;

import java.io.Serializable;

/**
 * The user profile as older versions of the app stored it; RegisteredUserV2 took its place.
 * It is only read back, so it holds no fields that anything here uses.
 */
public class RegisteredUser implements Serializable {
}
