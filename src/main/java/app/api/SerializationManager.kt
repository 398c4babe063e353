package app.api

/**
 * What ServiceProvider's kind 0 builds (SHARED_FIRST). Nothing in this app asks it for more than
 * an instance.
 */
class SerializationManager
