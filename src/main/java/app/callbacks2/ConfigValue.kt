/*
 * An immutable key and value pair whose equality, hash and string form all cover both fields.
 */
package app.callbacks2

class ConfigValue(
    val key: String,
    val value: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfigValue) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (value != other.value) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash is 31 times the key hash plus the value hash, so equal pairs always hash
        // equally.
        var hash = key.hashCode() * 31
        hash += value.hashCode()
        return hash
    }

    override fun toString(): String {
        return "ConfigValue(key=$key, value=$value)"
    }
}
