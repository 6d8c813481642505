/*
 * Part of the stand-in server (see StandInServer): draws picture codes as real PNG images, with
 * its own small digit font so that no desktop graphics are needed.
 */
package com.syvero.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CodeImage {

    static final int WIDTH = 100;
    static final int HEIGHT = 40;
    private static final int SCALE = 3;

    /** 5x7 digit glyphs, one string of 7 rows of 5 bits per digit. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110",
            "00100011000010000100001000010001110",
            "01110100010000100010001000100011111",
            "11110000010000101110000010000111110",
            "00010001100101010010111110001000010",
            "11111100001111000001000011000101110",
            "00110010001000011110100011000101110",
            "11111000010001000100010000100001000",
            "01110100011000101110100011000101110",
            "01110100011000101111000010001001100",
    };

    private CodeImage() {
    }

    /** A PNG of the digits in code on a light background, with some noise. */
    static byte[] png(String code, Random random) {
        int[] rgb = new int[WIDTH * HEIGHT];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xF0F0E8;
        }
        for (int n = 0; n < 60; n++) {
            rgb[random.nextInt(rgb.length)] = 0x9090A0;
        }
        int x = 8;
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            int y0 = 6 + random.nextInt(6);
            int color = 0x202060 + random.nextInt(0x60) * 0x10000;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) == '1') {
                        fill(rgb, x + col * SCALE, y0 + row * SCALE, SCALE, color);
                    }
                }
            }
            x += 5 * SCALE + 7;
        }
        return encode(rgb);
    }

    private static void fill(int[] rgb, int x, int y, int size, int color) {
        for (int dy = 0; dy < size; dy++) {
            for (int dx = 0; dx < size; dx++) {
                if (x + dx < WIDTH && y + dy < HEIGHT) {
                    rgb[(y + dy) * WIDTH + x + dx] = color;
                }
            }
        }
    }

    private static byte[] encode(int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < HEIGHT; y++) {
                deflater.write(0);
                for (int x = 0; x < WIDTH; x++) {
                    int p = rgb[y * WIDTH + x];
                    deflater.write(p >> 16 & 0xFF);
                    deflater.write(p >> 8 & 0xFF);
                    deflater.write(p & 0xFF);
                }
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(WIDTH);
            h.writeInt(HEIGHT);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
