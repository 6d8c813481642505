/*
 * Part of the stand-in server (see StandInServer): the H5 app pages that the toongine container
 * and the web openers load (under /h5/), and a picture the pages show (/h5/img/logo.png), which
 * the container saves on a long press.
 */
package com.syvero.stubs.server;

import java.util.Random;

final class ToonginePages {

    /** The picture the pages show. */
    static final String IMAGE_PATH = "/h5/img/logo.png";

    void registerOn(StandInServer server) {
        server.addPage("/h5/", "Toon H5");
        server.addFile(IMAGE_PATH, "image/png", CodeImage.png("2024", new Random(7)));
    }
}
