package login

/** What a tap on the login screen asks of the server. */
enum class LoginAction {
    GET_SMS_CODE,
    GET_EMAIL_CODE,
    PASSWORD_LOGIN,
}
