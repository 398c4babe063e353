package auth

/** The ID token a Google sign-in hands back, which the server's Google login takes. */
class GoogleAccountToken(val token: String)
