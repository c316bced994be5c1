/*
 * Pairs a status code and message with an SmsData payload.
 */
package unnamed

data class SmsBean(
    val code: Int,
    val data: SmsData,
    val msg: String
)
