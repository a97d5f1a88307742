/*
 * Stand-in for the door-key JNI library libDoorKeyHelper that fun.keer.accessencryption.DoorKeyHelper loads
 * (the vendor's library can't be had). bindDoor: XTEA in ECB over 8-byte blocks, the 128-bit key made of the
 * MAC bytes repeated; mode 1 encrypts, 0 decrypts. totp: HMAC-SHA1(key, data | 8-byte time step of `minutes`
 * minutes), RFC 4226 dynamic truncation to 5 digits. Arguments the callers pass as 0 (k, s, h) are not used.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <time.h>

static void xtea(uint32_t v[2], const uint32_t k[4], int enc) {
    uint32_t v0 = v[0], v1 = v[1], d = 0x9E3779B9, sum = enc ? 0 : d * 32;
    for (int i = 0; i < 32; i++) {
        if (enc) {
            v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
            sum += d;
            v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
        } else {
            v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
            sum -= d;
            v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
        }
    }
    v[0] = v0;
    v[1] = v1;
}

JNIEXPORT jintArray JNICALL Java_fun_keer_accessencryption_DoorKeyHelper_bindDoor(
        JNIEnv *env, jclass cls, jintArray iv, jintArray k, jint l, jbyte s, jbyte h, jbyteArray salt) {
    jsize n = (*env)->GetArrayLength(env, iv), m = (*env)->GetArrayLength(env, salt), len = (n + 7) / 8 * 8;
    jint in[len], out[len];
    jbyte mac[m];
    uint32_t key[4] = {0};
    memset(in, 0, sizeof in);
    (*env)->GetIntArrayRegion(env, iv, 0, n, in);
    (*env)->GetByteArrayRegion(env, salt, 0, m, mac);
    for (int i = 0; i < 16; i++) key[i / 4] = key[i / 4] << 8 | (uint8_t) mac[i % m];
    for (int b = 0; b < len; b += 8) {
        uint32_t v[2] = {0, 0};
        for (int i = 0; i < 8; i++) v[i / 4] = v[i / 4] << 8 | (in[b + i] & 0xFF);
        xtea(v, key, l == 1);
        for (int i = 0; i < 8; i++) out[b + i] = v[i / 4] >> (24 - i % 4 * 8) & 0xFF;
    }
    jintArray result = (*env)->NewIntArray(env, len);
    (*env)->SetIntArrayRegion(env, result, 0, len, out);
    return result;
}

#define ROL(x, c) ((x) << (c) | (x) >> (32 - (c)))

static void sha1(const uint8_t *msg, size_t n, uint8_t out[20]) {
    uint32_t h[5] = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
    size_t total = (n + 9 + 63) / 64 * 64;
    uint8_t buf[total];
    memset(buf, 0, total);
    memcpy(buf, msg, n);
    buf[n] = 0x80;
    for (int i = 0; i < 8; i++) buf[total - 1 - i] = (uint8_t) ((uint64_t) n * 8 >> (i * 8));
    for (size_t c = 0; c < total; c += 64) {
        uint32_t w[80], a = h[0], b = h[1], cc = h[2], d = h[3], e = h[4];
        for (int i = 0; i < 16; i++)
            w[i] = (uint32_t) buf[c + i * 4] << 24 | buf[c + i * 4 + 1] << 16 | buf[c + i * 4 + 2] << 8 | buf[c + i * 4 + 3];
        for (int i = 16; i < 80; i++) w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        for (int i = 0; i < 80; i++) {
            uint32_t f = i < 20 ? ((b & cc) | (~b & d)) + 0x5A827999
                       : i < 40 ? (b ^ cc ^ d) + 0x6ED9EBA1
                       : i < 60 ? ((b & cc) | (b & d) | (cc & d)) + 0x8F1BBCDC
                       : (b ^ cc ^ d) + 0xCA62C1D6;
            uint32_t t = ROL(a, 5) + f + e + w[i];
            e = d; d = cc; cc = ROL(b, 30); b = a; a = t;
        }
        h[0] += a; h[1] += b; h[2] += cc; h[3] += d; h[4] += e;
    }
    for (int i = 0; i < 20; i++) out[i] = (uint8_t) (h[i / 4] >> (24 - i % 4 * 8));
}

/* HMAC-SHA1 with a key of at most 64 bytes */
static void hmac_sha1(const uint8_t *key, size_t kn, const uint8_t *msg, size_t n, uint8_t out[20]) {
    uint8_t inner[64 + n], outer[64 + 20];
    for (int i = 0; i < 64; i++) {
        uint8_t kb = i < (int) kn ? key[i] : 0;
        inner[i] = kb ^ 0x36;
        outer[i] = kb ^ 0x5C;
    }
    memcpy(inner + 64, msg, n);
    sha1(inner, 64 + n, outer + 64);
    sha1(outer, sizeof outer, out);
}

JNIEXPORT jint JNICALL Java_fun_keer_accessencryption_DoorKeyHelper_totp(
        JNIEnv *env, jclass cls, jbyteArray key, jbyteArray hmm, jchar minutes) {
    jsize kn = (*env)->GetArrayLength(env, key), dn = (*env)->GetArrayLength(env, hmm);
    uint8_t k[kn], msg[dn + 8], mac[20];
    (*env)->GetByteArrayRegion(env, key, 0, kn, (jbyte *) k);
    (*env)->GetByteArrayRegion(env, hmm, 0, dn, (jbyte *) (msg));
    uint64_t step = (uint64_t) time(NULL) / 60 / minutes;
    for (int i = 0; i < 8; i++) msg[dn + i] = (uint8_t) (step >> (56 - i * 8));
    hmac_sha1(k, kn, msg, dn + 8, mac);
    int o = mac[19] & 0x0F;
    uint32_t bin = (uint32_t) (mac[o] & 0x7F) << 24 | mac[o + 1] << 16 | mac[o + 2] << 8 | mac[o + 3];
    return (jint) (bin % 100000);
}
