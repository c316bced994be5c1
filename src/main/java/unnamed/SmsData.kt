/*
 * Holds one smsCode as an Int, so leading zeros cannot survive.
 */
package unnamed

data class SmsData(
    val smsCode: Int
)
