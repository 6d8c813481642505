package com.syvero.face.configs;

import com.syvero.toon.configs.CommonFilePathConfig;

/**
 * Paths of the emoji (face) packs.
 */
public class FaceConfig {

    /** The folder the emoji packs are unpacked into; a ".nomedia" marker in it keeps it. */
    public static String EMOJI_ZIP_PATH = CommonFilePathConfig.DIR_APP_NAME + "/emoji";
}
