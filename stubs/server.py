#!/usr/bin/env python3
"""Stand-in for the game server, which can't be had here (README: "Stand-ins").

It listens on a port (7707, or the first argument), prints every packet the client sends as its
type and payload bytes, and sends the packets typed on standard input, one a line:

    TYPE FIELD FIELD ...

TYPE is the packet's type byte (-128 to 255). Each FIELD is a letter and a value:
b byte, s short, i int, z boolean (1/0, true/false), u UTF string (quote it when it has spaces),
x raw bytes in hex. Example: 9 b0 b1 i42 u"hello there"

A packet goes out as its type byte, the payload length (unsigned short) and the payload.
"""
import shlex
import socket
import struct
import sys
import threading


def encode(line):
    words = shlex.split(line)
    payload = b''
    for w in words[1:]:
        kind, value = w[0], w[1:]
        if kind == 'b':
            payload += struct.pack('>b', int(value)) if int(value) < 128 else bytes([int(value)])
        elif kind == 's':
            payload += struct.pack('>h', int(value))
        elif kind == 'i':
            payload += struct.pack('>i', int(value))
        elif kind == 'z':
            payload += bytes([1 if value.lower() in ('1', 'true') else 0])
        elif kind == 'u':
            data = value.encode('utf-8')
            payload += struct.pack('>H', len(data)) + data
        elif kind == 'x':
            payload += bytes.fromhex(value)
        else:
            raise ValueError('unknown field ' + w)
    return struct.pack('>B', int(words[0]) & 0xFF) + struct.pack('>H', len(payload)) + payload


def read_exactly(conn, n):
    data = b''
    while len(data) < n:
        part = conn.recv(n - len(data))
        if not part:
            raise EOFError
        data += part
    return data


def receive(conn):
    try:
        while True:
            kind = struct.unpack('>B', read_exactly(conn, 1))[0]
            length = struct.unpack('>H', read_exactly(conn, 2))[0]
            payload = read_exactly(conn, length)
            print('received %d: %s' % (kind, ' '.join('%d' % b for b in struct.unpack('>%db' % length, payload))), flush=True)
    except (EOFError, OSError):
        print('client left', flush=True)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 7707
    server = socket.socket()
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(('127.0.0.1', port))
    server.listen(1)
    print('listening on %d' % port, flush=True)
    conn, _ = server.accept()
    print('client connected', flush=True)
    threading.Thread(target=receive, args=(conn,), daemon=True).start()
    for line in sys.stdin:
        if line.strip() and not line.startswith('#'):
            try:
                conn.sendall(encode(line))
                print('sent ' + line.strip(), flush=True)
            except (ValueError, IndexError) as e:
                print('not sent: %s' % e, flush=True)


if __name__ == '__main__':
    main()
