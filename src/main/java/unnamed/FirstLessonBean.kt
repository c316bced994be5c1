package unnamed

/**
 * Home page response wrapping [Data] with a code and message.
 */
data class FirstLessonBean(
    val code: Int,
    val msg: String,
    val data: Data
)
