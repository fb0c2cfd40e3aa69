/*
 * Verifies a token's signature and audience with the auth0 JWTVerifier, built once from the shared
 * secret and the expected audience, and returns the token's claims.
 */
package com.elrolor.cjp.network;

import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.JWTVerifyException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Map;

/**
 * 校验并解析服务端签发的JWT（HS256）
 */
public class JwtDecoder {

    private final JWTVerifier verifier;

    public JwtDecoder(byte[] secret, String audience) {
        verifier = new JWTVerifier(secret, audience);
    }

    /**
     * Returns the claim map only when verification passes; any failure reaches the caller as one
     * of the declared exceptions.
     */
    public Map<String, Object> decode(String token) throws NoSuchAlgorithmException, InvalidKeyException,
            IllegalStateException, IOException, SignatureException, JWTVerifyException {
        return verifier.verify(token);
    }
}
