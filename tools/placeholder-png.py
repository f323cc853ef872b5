#!/usr/bin/env python3
# Writes a plain one-colour placeholder PNG: tools/placeholder-png.py NAME RRGGBB [WIDTH HEIGHT]
# The file goes to src/main/res/drawable/NAME.png.
import struct, sys, zlib

name, colour = sys.argv[1], sys.argv[2]
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
rgb = bytes.fromhex(colour)
raw = b''.join(b'\x00' + rgb * w for _ in range(h))

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
    + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
open('src/main/res/drawable/%s.png' % name, 'wb').write(png)
