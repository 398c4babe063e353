package state

/**
 * The register screen's locale box. value is the registration locale the screen shows and
 * registers with; pendingValue is the one a register request took over, kept until its answer:
 * a success applies it, a failure clears it, and while it is set the locale dialog does not
 * replace value. kind and shared say what the box is for (the register screen passes 2 and false).
 */
class ValueHolder(val kind: Int, val shared: Boolean) {
    var value: Any? = null
    var pendingValue: Any? = null
}
