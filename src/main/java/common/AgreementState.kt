package common

/** Whether the login screen's agreement text has been set up (it must be before a login). */
enum class AgreementState {
    DEFAULT,
}
